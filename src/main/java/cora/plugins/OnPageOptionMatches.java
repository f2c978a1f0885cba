/*
 * Counts keyword matches inside the option tags of each result page and stores the total for each
 * result. process() parses the option tag texts from the page body without scripts, then adds up,
 * tag by tag, the matches of the search's match words as counted by MatchUtil. When the factor
 * dump is enabled for this factor and this page, each tag is counted through
 * MatchUtil.countFactorDumpMatches instead, and the returned record is appended to the shared
 * CoraData.factorDumpData list. Diagnostic runs also collect every tag text into
 * CoraContext.zoneDetails, which is cleared at the start of each call.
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
*
 * CP456 - Keywords in Option Tags
 * 
 */
public class OnPageOptionMatches extends CoraBasePlugin {

    /**
     * Sets the factor's classification and display metadata. The name given to setNewDisplayName
     * is the one process() compares with the factor-dump preference, so changing it changes which
     * dump setting selects this factor.
     */
    public OnPageOptionMatches() {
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
        setNewDisplayName("Variations in Option Tags");               
        displayMatchTypes();
        setStory("Tune Forms");
        setDisplayName("Keywords in Option Tags");
        setCode("CP456");
        setZoneUrl("https://www.w3schools.com/tags/tag_option.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setZoneLabel("Option Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page option tags");
        setUnitType(1); // 1 - Count
        setDocumentation("This factor correlates the number of keyword matches in option tags (in the HTML source) with rankings.");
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
        try {
            // Results are handled in list order. The abort flag is rechecked for each page so a
            // long run stops between pages, leaving later results unset.
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getBodyNoScripts();                                
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseOptionTags(html);
                // Sum over all option tags of this page; a page with no option tags stores 0.
                Integer count = 0;
                for (String text : texts) {
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }                    
                    // The dump branch applies only when all three hold: the dump is enabled, the
                    // configured factor name equals this factor's new display name ignoring case,
                    // and the page URL contains the configured URL as a substring. Each tag then
                    // adds one record carrying the page URL and the tag text.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {                        
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count = count + fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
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
