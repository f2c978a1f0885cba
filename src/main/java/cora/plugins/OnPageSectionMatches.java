/*
 * Counts keyword-variation matches inside the section tags of each search result's page and stores
 * each page's total in that result's data under the plugin key. The constructor sets the factor
 * classification and display settings and ends with init(). process reads each page's body with
 * scripts removed, parses the section tags with WebPageUtil, and adds MatchUtil's count of the
 * search's match words from every tag. CoraContext.aborted can stop it between pages. Diagnostic
 * runs log every tag to CoraContext.zoneDetails, and when the factor-dump preferences select this
 * plugin and page, per-tag records go to CoraData.factorDumpData.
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
 * Counts the keyword matches found in the section tags of each web page.
 */

public class OnPageSectionMatches extends CoraBasePlugin {

    public OnPageSectionMatches() {
        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Variations in Section Tags");
        displayMatchTypes();
        setStory("Tune Content");
        setSupportsFactorDump();
        setCode("CP467");
        setDisplayName("Keywords in Section Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_section.asp");
        setOnPageFactor();
        setUnits("matches");
        setZoneLabel("Section Tag");
        setMatchType("Match");
        useInZones(true);
        setBasic();
        setZone("web page section tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in section tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        // Called last, after every classification and definition value has been set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort check, so only this plugin's tag text is left in zoneDetails.
        CoraContext.zoneDetails = "";
        if(CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked per result, so an abort leaves the pages already processed with their
                // counts and later pages with no entry.
                if(CoraContext.aborted) return;
                // The body without scripts is parsed here, unlike the script-tag factor, which
                // reads the rendered HTML.
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseSectionTags(html);
                // Starts at 0, so a page with no section tags stores 0.
                Integer count = 0;
                for(String text: texts){
                    if( CoraContext.isDiagnosticRun )
                        CoraContext.zoneDetails += "tag: "+text+"\n";
                    // A dump happens only when it is enabled, the configured factor equals
                    // "Variations in Section Tags" ignoring case, and this page's URL contains the
                    // configured dump URL.
                    if ( PrefsUtil.getEnableFactorDump() &&
                        PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                        (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) ) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        // The dump count still adds to the page total, so the stored value
                        // includes dumped tags.
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // The tag text is not kept in the dump record; only the URL and the count
                        // are filled in.
                        fdd.text = "";
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception stops the loop; earlier results keep their counts and the remaining
            // ones get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
