/*
 * Gives every result in CoraData.serp a 0/1 value that records whether its page HTML passes the
 * p-author microformat check. The constructor records classification and display metadata, then
 * calls init(). process() goes through the shared result list one result at a time and re-reads
 * CoraContext.aborted before each result so a cancelled run stops without finishing the list.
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

public class OnPageHasMicroFormatPAuthor extends CoraBasePlugin {

    public OnPageHasMicroFormatPAuthor() {
        
        // CLASSIFICATION - RELEVANCY | SCHEMA
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN metric: a page with several author properties still stores just 1.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has MicroFormat P-Author");
        setStory("Tune Schema");
        setCode("CP295");
        setDisplayName("Has MicroFormat P-Author");
        setZoneUrl("http://microformats.org/wiki/h-entry");
        setOnPageFactor();
        setUnits("microformat p-author");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("p-author");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() comes last in the constructor, so any setting added later should sit above it.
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
                
                // When an abort is seen here, the results processed so far keep their flags and
                // the remaining results stay without this key.
                if (CoraContext.aborted) return;
                
                String html = r.getWebPage().getBodyNoScripts();
                // A failed check leaves 0 in place. For four results where the third has the
                // markup, the stored values are 0, 0, 1, 0.
                Integer count = 0;
                
                if (SchemaUtil.hasMicroFormatPAuthor(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
                
            }
            
        }
        catch (Exception e) {
            // Because one try block wraps the whole loop, a single failing page ends the pass. The
            // error is logged, and the rest of the results get nothing.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
