/*
 * Scores each search result by how many match words sit at the start of a line in its H1, H2 and
 * H3 headings. process compiles one start-anchored, case-insensitive alternation of the quoted
 * words. For each result it gathers the three heading levels from the script-free body, counts
 * anchored matches per heading and stores the page sum under getKey() in the result's data map.
 * When the factor dump is active for this factor and the URL contains the configured fragment,
 * MatchUtil does the counting and a record per heading goes into CoraData.factorDumpData. Abort is
 * checked before starting and before each result.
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

public class OnPageH1ToH3LeadingVariations extends CoraBasePlugin {

    /**
     * Only sets metadata; init() runs once all setters are done.
     */
    public OnPageH1ToH3LeadingVariations() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);
        setNewDisplayName("Leading Variations in H1, H2, and H3 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP156");
        setBasic();
        setDisplayName("Leading Keywords in H1, H2, and H3 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("variations");
        setZone("web page H1 to H3 tags");
        setUnitType(1);
        setDocumentation("This factor correlates the presence of leading variations in H1,H2, and H3 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that appear at the beginning of the targeted zone.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared even when the call returns at once on abort.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // alternation of all match words, anchored at the start
            String pat = "^(?:";
            int x = 0;
            for (String word : search.getMatchWords()) {
                if (x > 0) {
                    pat += "|";
                }
                // Example: words "red" and "shoes" give "^(?:\Qred\E|\Qshoes\E)". Words are quoted,
                // and with no words "^(?:)" matches empty text at each line start.
                pat += Pattern.quote(word);
                x++;
            }
            pat += ")";
            // MULTILINE makes ^ match after each line break inside a heading as well as at its
            // start. Words have no end boundary, so "red" also matches "Redwood".
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                //get body
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH1Tags(html);
                tags.addAll(WebPageUtil.parseH2Tags(html));
                // All three levels go into the list returned for H1, in order H1, H2, H3, so that
                // list must accept additions.
                tags.addAll(WebPageUtil.parseH3Tags(html));
                // Reset for each page; a page without H1 to H3 headings stores 0.
                Integer count = 0;
                for (String tag : tags) {
                    if (CoraContext.isDiagnosticRun) {
                        // Accumulates over all results, since zoneDetails is only cleared at the
                        // top of process.
                        CoraContext.zoneDetails += "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher(tag);
                    // The dump path requires the dump enabled, the configured factor name equal to
                    // this display name ignoring case, and the URL containing the configured
                    // fragment.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        // Every matching line start counts, not just one per heading. A heading
                        // "Red\nShoes" with words red and shoes adds 2, while a one-line heading
                        // adds at most 1.
                        while (m.find()) {
                            count++;
                        }
                    }
                }
                // The page total is stored under this plugin's key in the result's data map.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
