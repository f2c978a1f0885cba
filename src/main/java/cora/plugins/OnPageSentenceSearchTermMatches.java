/*
 * Counts how often the exact search term appears in each search result's sentences of at least
 * four words, and stores each page's total in that result's data under the plugin key. The
 * constructor sets an exact-match classification and display settings, then calls init(). process
 * builds one case-insensitive regex from the search term. For each page it then parses the
 * script-free body into sentences, filters them, and counts regex hits per sentence. Unlike the
 * variation factors, it does not use the search's match words. Aborts, diagnostic logging to
 * CoraContext.zoneDetails and factor-dump records in CoraData.factorDumpData work the same way as
 * in the other on-page plugins.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.QuestionUtil;
import cora.util.SentenceUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts the exact search term matches found in the sentences of each web page.
 */

public class OnPageSentenceSearchTermMatches extends CoraBasePlugin {

    public OnPageSentenceSearchTermMatches() {

        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Exact Matches in Sentences");
        setStory("Tune Content");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP469a");
        setDisplayName("Search Terms in Sentences");
        setZoneUrl("");
        setBasic();
        setZoneLabel("Sentence");
        setMatchType("Search Term Match");
        useInZones(true);
        setSupportsFactorDump();
        setOnPageFactor();
        setUnits("matches");
        setZone("web page sentences");
        setUnitType(1);
        setDocumentation("This factor correlates the number of search term matches in sentences (in the HTML source) with rankings.");
        setBetterDescription("The matches include only those that exacly match the target search terms.");
        // Called last, once the classification and every definition value are set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so zoneDetails never carries text from an earlier
        // plugin.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // The pattern is compiled once and reused for every page. Each whitespace character is
            // replaced separately, so "red shoes" becomes "(?:red.?shoes)" and matches "red
            // shoes", "redshoes" and "Red-Shoes". Under DOTALL the optional character may also be
            // a line break. The rest of the term is quoted, so any regex metacharacters in it match
            // literally. If the pattern does not compile, the exception is caught below and no
            // result gets a value.
            CoraContext.zoneDetails = "";
            // whitespace in the search term matches any single optional character
            String pat = "(?:" + Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q") + ")";
            // CASE_INSENSITIVE | MULTILINE | DOTALL | UNICODE_CHARACTER_CLASS
            Pattern p = Pattern.compile(pat, 298);
            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked per result; an abort leaves earlier pages with their counts and later
                // pages with no entry.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> sentences = QuestionUtil.parseSentences(html);
                // Only sentences meeting the 4-word minimum are searched, so a term inside a
                // three-word sentence is not counted.
                sentences = SentenceUtil.filterSentencesByMinimumWordCount(sentences, 4);
                // Starts at 0 for each page, so a page where the term never appears stores 0.
                Integer count = 0;
                for (String sentence : sentences) {
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "sentence: " + sentence + "\n";
                    }
                    Matcher m;

                    // A dump happens only when it is enabled, the configured factor equals "Exact
                    // Matches in Sentences" ignoring case, and the page URL contains the dump URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
                        // A new matcher is made for each sentence because a Matcher keeps its
                        // search position. Passing it to the dump counter means the dump uses the
                        // same compiled pattern as the plain count.
                        m = p.matcher(sentence);
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(sentence, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // The full sentence is stored as the dump text without changes.
                        fdd.text = sentence;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        m = p.matcher(sentence);
                        if (PrefsUtil.getEnableFactorDump()
                                && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                                && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
                            FactorDumpData fdd = MatchUtil.countFactorDumpMatches(sentence, m);
                            count += fdd.count;
                            fdd.URL = r.getWebPage().getRequestUrl();
                            fdd.text = sentence;
                            CoraData.factorDumpData.add(fdd);
                        } else {
                            // find() resumes after the previous hit, so matches never overlap. For
                            // the term "red shoes", the sentence "Red shoes and red-shoes sell
                            // well" gets two hits, adding 2.
                            while (m.find()) {
                                count++;
                            }

                        }
                    }

                }
                // Stored only after every sentence of the page has been searched.
                r.getData().put(getKey(), count);
                idx++;
            }
        } catch (Exception e) {
            // Any exception, including one from compiling the pattern, ends processing; results
            // already stored keep their counts.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
