/*
 * Records, for each result in CoraData.serp, a 1 if the page's HTML passes the p-category
 * microformat check and a 0 if it fails. The constructor sets fixed classification and display
 * metadata and finishes with init(). process() reads the shared result list in order, writes under
 * getKey(), and stops early when CoraContext.aborted is set before or during the loop.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.SchemaUtil;

public class OnPageHasMicroFormatPCategory extends CoraBasePlugin {

    public OnPageHasMicroFormatPCategory() {
        
        // CLASSIFICATION - RELEVANCY | SCHEMA
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN since process() stores presence alone. A page with one category and a page with
        // many both store 1.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has MicroFormat P-Category");
        setCode("CP297");
        setStory("Tune Schema");
        setDisplayName("Has MicroFormat P-Category");
        setZoneUrl("http://microformats.org/wiki/h-product");
        setOnPageFactor();
        setUnits("microformat p-category");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a micro format p-category (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() is called only after every setter above, so metadata changes belong before this
        // line.
        init();
    }

    /*
     *********************************************************************
     * ON PAGE FACTORS
     *********************************************************************
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                // An abort found here leaves the flags already written in place and skips the
                // remaining results entirely.
                if (CoraContext.aborted) return;
                
                String html = r.getWebPage().getBodyNoScripts();
                // Starting at 0 means a failed check still produces a stored 0. For five results
                // where only the fourth and fifth match, the values are 0, 0, 0, 1, 1.
                Integer count = 0;
                
                if (SchemaUtil.hasMicroFormatPCategory(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
                
            }
            
        }
        catch (Exception e) {
            // Any exception inside the loop ends it. It is logged with the class name and not
            // rethrown, so results not yet reached keep no value for this factor.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
