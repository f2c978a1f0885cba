/*
 * Counts keyword matches inside the P tags of each result page and stores the total for each
 * result. For every page, process() parses the P tag texts from the body without scripts and sums
 * MatchUtil's count of the search's match words over all of them. When the factor dump is enabled
 * for this factor and this page, counting goes through MatchUtil.countFactorDumpMatches, and each
 * tag's record is appended to CoraData.factorDumpData. Diagnostic runs add each tag text to
 * CoraContext.zoneDetails, which is cleared on every call.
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

/**
 * CP465 - Keywords in P Tags
 * 
 */

public class OnPagePMatches extends CoraBasePlugin {

    /**
     * Besides the classification and labels, setBasic() is called here. The new display name also
     * serves as the value the factor-dump preference must equal for the dump branch to run.
     */
    public OnPagePMatches() {
        //  set new factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in P Tags");               
        displayMatchTypes();
        setStory("Tune Content Formatting");
        setSupportsFactorDump();
        setDisplayName("Keywords in P Tags");
        setCode("CP465");
        setZoneUrl("https://www.w3schools.com/tags/tag_p.asp");
        setOnPageFactor();
        setBasic();
        setZoneLabel("P Tag");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("web page P tags");
        setUnitType(1); // 1 - Count
        setDocumentation("This factor correlates the number of keyword matches in P tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // calculate this plugin for each web page and store the results into 
        // each corresponding (current) SearchResult.data object like so:
        // r.getData().put(this.key, <this plugin's calculation>);
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        // The try covers the whole loop, so an exception on one page is logged and all later pages
        // are left without a value.
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parsePTags(html);
                Integer count = 0;
                // Matches from all P tags of the page accumulate into one count; a page with no P
                // tags gives 0.
                for (String text : texts) {
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }                    
                    // All three must hold for the dump branch: the dump is enabled, the configured
                    // factor name equals this factor's new display name ignoring case, and the
                    // page URL contains the configured URL.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {                        
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count = count + fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // Collapses each run of newlines to one space so the dumped paragraph text
                        // sits on a single line; for example, "a\n\nb" becomes "a b". The count
                        // already taken is unaffected.
                        fdd.text = text.replaceAll("\\n+", " ");
                        CoraData.factorDumpData.add(fdd);
                    } else {                          
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
