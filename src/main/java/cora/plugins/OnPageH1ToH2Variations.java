/*
 * Scores each search result by how many match-word hits appear in its H1 and H2 headings. process
 * parses both heading levels from the script-free body into one list, asks MatchUtil to count the
 * search's match words in each text, and stores the page sum under getKey() in the result's data
 * map. When the factor dump is active for this factor and the page URL contains the configured
 * fragment, MatchUtil's dump counter is used instead and a record per heading is added to
 * CoraData.factorDumpData. Abort is checked before starting and before each result.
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

public class OnPageH1ToH2Variations extends CoraBasePlugin {

    /**
     * Only sets metadata; init() comes after every setter.
     */
    public OnPageH1ToH2Variations() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in H1 and H2 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP153");
        setBasic();
        setDisplayName("Keywords in H1 and H2 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("variations");
        setZone("web page H1-H2 tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword variations in H1 and H2 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so no earlier diagnostic text is left behind.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                //get body
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseH1Tags(html);
                // addAll appends the H2 texts to the list returned for H1, so that list must
                // accept additions; H1 texts come first, then H2.
                texts.addAll(WebPageUtil.parseH2Tags(html));
                // Sum over every H1 and H2 text of the page; 0 when it has none.
                Integer count = 0;
                for (String text : texts) {
                    if (CoraContext.isDiagnosticRun) {
                        // Gathers headings from all results, since zoneDetails is only reset at
                        // the start of process.
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }
                    // Needs all three: the dump enabled, the factor name equal to this display
                    // name ignoring case, and the URL containing the configured fragment.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // This overload takes the word list rather than a Matcher, so no pattern
                        // is compiled in this class.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        // Example: if MatchUtil finds 2 hits in an H1 and 1 in an H2, the page
                        // stores 3.
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
