/*
 * Copies the site-link count already held on each result into that result's factor data. The
 * constructor fills in classification and display metadata and calls init(). process walks the
 * shared result list from CoraData.serp and stores the number in each result's data map under this
 * plugin's key. It returns early if CoraContext.aborted is set before the loop or before any
 * result.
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

public class SearchResultNumberOfSiteLinks extends CoraBasePlugin {

    public SearchResultNumberOfSiteLinks() {        
        
        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Number of Site Links");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP100");
        setDisplayName("Search Result Number of Site Links");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("site links");
        setZone("Search result");
        setZoneImage("site_links.png");
        setUnitType(1);
        setDocumentation("This factor correlates the number of site links appear in the Search result with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // The number is read from the result as already stored; this plugin counts nothing
                // itself.
                Integer num = r.getNumberOfSiteLinks();
                // A missing count is recorded as 0, so a result with no site-link information
                // scores the same as one with no site links, and every result processed gets a
                // numeric value.
                if (num == null) num = 0;

                r.getData().put(this.getKey(), num);

            }
                
        } catch (Exception e) {
            // Any exception is logged, and the results after it are left without a value under
            // this key.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
