/*
 * Scores each search result by how many times the whole search phrase occurs in the page's H1
 * headings. process compiles one regex from the search text. For each result it parses the H1
 * texts from the script-free body, counts matches per heading and stores the page total under
 * getKey() in the result's data map. When the factor dump is switched on for this factor and the
 * page URL contains the configured fragment, MatchUtil does the counting and each heading's record
 * is added to the shared CoraData.factorDumpData list. CoraContext.aborted is checked before any
 * work and again before each result.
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
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageH1ExactMatches extends CoraBasePlugin {

    /**
     * Only sets metadata: every classification and display setter runs first, and init() is called
     * last.
     */
    public OnPageH1ExactMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Exact Matches in H1 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP150a");
        setBasic();
        setDisplayName("Search Terms in H1 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setZoneLabel("H1 Tag");
        setMatchType("Search Term Match");
        useInZones(true);
        setUnits("exact matches");
        setZone("web page H1 tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of exact matches in H1 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches include only those that exactly match the target search terms.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so zoneDetails never keeps text from an earlier call,
        // even when this one returns at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // whitespace in the search may be matched by any single character or none
            String[] parts = search.getSearch().split("\\s", -1);
            for (int i = 0; i < parts.length; i++) {
                // Quoting makes regex symbols in the search, such as "." or "+", match literally.
                parts[i] = Pattern.quote(parts[i]);
            }
            // Example: "red shoes" gives "(?:\Qred\E.?\Qshoes\E)", which finds "red shoes",
            // "red-shoes" and "redshoes"; with DOTALL the joining character may also be a line
            // break.
            String pat = "(?:" + String.join(".?", parts) + ")";
            // UNICODE_CHARACTER_CLASS also turns on Unicode case folding, so non-ASCII letters
            // match in any case. An empty search compiles to an empty pattern that matches at
            // every position, so a heading of n characters counts n+1.
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                //get body
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH1Tags(html);
                // Reset for each page, so a page with no H1 headings still stores 0.
                Integer count = 0;
                for (String tag : tags) {
                    if (CoraContext.isDiagnosticRun) {
                        // Appends across all results, since zoneDetails is only cleared at the
                        // start of process.
                        CoraContext.zoneDetails += "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher(tag);
                    // All three must hold: the dump is enabled, the configured factor name equals
                    // this display name ignoring case, and the page URL contains the configured
                    // fragment.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        // find resumes after the previous match, so occurrences never overlap:
                        // "red shoes red shoes" counts 2.
                        while (m.find()) {
                            count++;
                        }
                    }
                }
                r.getData().put(getKey(), count);
                idx++;
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
