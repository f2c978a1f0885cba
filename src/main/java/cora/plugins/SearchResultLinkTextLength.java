/*
 * Records the length of each result's link text as a numeric factor. The constructor fills in the
 * classification and display metadata and calls init(). process walks the shared result list from
 * CoraData.serp and stores each length in the result's data map under this plugin's key. It stops
 * as soon as CoraContext.aborted is set.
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

public class SearchResultLinkTextLength extends CoraBasePlugin {

    public SearchResultLinkTextLength() {        
        
        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Link Text Length");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP096");
        setDisplayName("Search Result Link Text Length");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("characters");
        setZone("Search result link text");
        setZoneImage("link_text.png");
        setUnitType(4);
        setDocumentation("This factor correlates the length of the result link text (result title) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // The flag is checked before the loop as well as for each result, so an abort set before
        // the call writes nothing.
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // String.length() counts UTF-16 code units, so "Best Pizza" gives 10 and a
                // character outside the Basic Multilingual Plane, such as many emoji, adds 2.
                // Calling it on a null link text throws.
                Integer len = r.getLinkText().length();
                if (len == null) len = -1;

                r.getData().put(this.getKey(), len);

            }
                
        } catch (Exception e) {
            // The exception is logged and the loop ends, so results after the failing one get no
            // length.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
