/*
 * Stores an indexed-page count for each ranked result: process() walks the shared CoraData.serp
 * list, reads the count held on each result's web page and puts it in the result's data map under
 * getKey(), with a missing count stored as 0. The constructor sets classification and labels and
 * then calls init().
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

public class OffPageBingPageCount extends CoraBasePlugin  
{
    /**
     * All setters precede init(), the constructor's last call.
     */
    public OffPageBingPageCount() 
    {
        //set classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Bing Page Count");
        setCode("CP115");
        setDisplayName("Bing Page Count");
        setZoneUrl("");
        setOffPageFactor();
        setUnits("pages");
        setZone("bing site search for hostname");
        setUnitType(1);
        setDocumentation("This factor correlates the number of indexed pages reported by Bing with Google's ranking positions.");
        setBetterDescription("This factor does not involve any match counts.");
        init();               
    }   
    
    @Override
    public void process(Search search, CoraPluginCache cache) 
    {
        // If the run is already aborted, no result gets a value.
        if (CoraContext.aborted)
            return;

        try 
        {
            //foreach page in the serp
            for (SearchResult r : CoraData.serp.getSearchResults()) 
            {
                // Checked each pass: an abort seen at result four of ten leaves three filled.
                if (CoraContext.aborted)
                    return;

                Integer count = r.getWebPage().getBingPageCount();
                // A null count becomes 0, so every result reached gets an entry; a page with no
                // count is stored the same as one reporting zero pages.
                if (count == null)
                {
                    count = 0;    
                }
                // Stored as an Integer, not a Double.
                r.getData().put(getKey(), count); 
            }
        } 
        catch (Exception e) 
        {
            // An exception ends the loop and is logged; earlier entries remain.
            LogUtil.error(this.getClass().getName() + ".process() Error" , e);
        }
    }
}
