/*
 * Flags each search result 1 or 0 according to whether its rendered HTML, lowercased, passes
 * JSONLDUtil's primary-care JSON-LD check. Metadata is set once in the constructor. process reads
 * the results held in CoraData.serp and stores each flag in the result's data map under getKey().
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDPrimaryCare extends CoraBasePlugin {

    public OnPageHasJSONLDPrimaryCare() {
        
        // The BOOLEAN metric type matches the values process writes, which are only 0 and 1.
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has JSON-LD PrimaryCare");
        setStory( "Tune Meta Data");
        // This code differs from the neighbouring plugins' codes, which run from CPJLD207 upward.
        setCode( "CPJLD208");
        setBasic();
        setDisplayName("Has JSON-LD PrimaryCare");
        setOnPageFactor();
        setUnits("JSON-LD PrimaryCare");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD PrimaryCare (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
        
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // The static abort flag is read here and once per result. Stopping midway leaves only the
        // results already visited holding a value.
        if (CoraContext.aborted) return;
        
        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                if (CoraContext.aborted) return;
                    
                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                
                // Lowercasing first means the check works on case-folded text for every page.
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDPrimaryCare(lHtml)){
                    count = 1;
                }
                
                
                
                // The stored value is always 0 or 1, regardless of how often the type appears on
                // the page.
                r.getData().put( getKey(), count);

            }
            
        } catch (Exception e) {
            // A single failing result, such as a null page or HTML, aborts the rest of the loop.
            // The error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }

    }
        

    
}
