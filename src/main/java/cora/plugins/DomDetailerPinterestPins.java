/*
 * Attaches a per-URL social count to each ranked result: process() reads the shared CoraData.serp
 * list, looks up each URL's value under "dd_pinterest_pins" via CoraContext, and stores it in the
 * result's data map under getKey(). The constructor sets classification, story and labels before
 * init().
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

public class DomDetailerPinterestPins extends CoraBasePlugin 
{
    public DomDetailerPinterestPins() 
    {
        //set classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Typed as a count of social interactions, not a score.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        //configure
        setNewDisplayName("DomDetailer Pinterest Pins");
        setCode("DD019");
        setStory("More Social Signals");
        setDisplayName("DomDetailer Pinterest Pins");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Pinterest Pins");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the number of Pinterest Pins reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // Called last, after every classification and label setter has run.
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) 
    {
        // Returns with no result touched if the run is already aborted.
        if (CoraContext.aborted)
            return;

        try 
        {
            //foreach page in the serp
            for (SearchResult r : CoraData.serp.getSearchResults()) 
            {
                // Checked per result, so an abort seen at the sixth of ten leaves five results
                // filled.
                if (CoraContext.aborted)
                    return;

                // Null results and results without a URL are skipped and get no entry.
                if ((r != null) && (r.getUrl() != null))
                {
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_pinterest_pins");
                    // The looked-up Double is stored unchanged; no zero is substituted here.
                    r.getData().put(getKey(), count);
                }
            }
        } 
        catch (Exception e) 
        {
            // Any exception ends the loop and is logged; entries already written are kept.
            LogUtil.error(this.getClass().getName() + ".process() Error" , e);
        }
    }
}
