/*
 * Puts each search result's Ahrefs .edu backlink count into that result's data map under this
 * plugin's key, looking the count up by URL under the "edu" metric. The constructor registers the
 * classification, labels and documentation, then runs the base init. process walks the shared SERP
 * and checks the abort flag before each result.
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

//CP006
public class AhrefsEduBacklinks extends CoraBasePlugin {

   /**
    * Every value is set through a base-class setter. super.init() is called only after all of
    * them, so moving it above the setters would run it before any of these values exist.
    */
   public AhrefsEduBacklinks() {

  	super();
//////////////////////////////////////////////////
// Factor Classification details 
//////////////////////////////////////////////////

      // Common Factor Classification
      getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
      getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
      getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
      getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
      getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
      getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
      getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
      getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
      getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

      setStory("More Backlinks");

////////////////////////////////////////////////////
// Plugin details
////////////////////////////////////////////////////      
     setNewDisplayName("Ahrefs EDU Backlinks");
     setCode("CP006");
     setDisplayName("Ahrefs Edu Backlinks");
     setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");

     setOffPageFactor();
     setUnits(".edu backlinks");
     setZone("Ahrefs");
     setUnitType(1);

////////////////////////////////////////////////////
// Documentation
//////////////////////////////////////////////////// 
// Traditional Plugin Documentation
	  setDocumentation("This factor correlates the number of .edu backlinks reported by Ahrefs with Google's ranking positions.");

// Enhanced Documentation
	  setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");

////////////////////////////////////////////////////
// Inits Plugin
////////////////////////////////////////////////////
     super.init();
   }

   @Override
  	public void process(Search s, CoraPluginCache cache) {
      // The flag is read once before the loop and again for each result. An abort raised mid-run
      // therefore stops work at the next result instead of at the end of the list.
      if ( CoraContext.aborted ) return;
      try {	
       		 for ( SearchResult r : CoraData.serp.getSearchResults() ) {
       	    if ( CoraContext.aborted ) return;
       	    if ( r != null && r.getUrl() != null ) {
       		  		Double count = CoraContext.getUrlFactor(r.getUrl(), "edu");
                // The Double from the lookup is stored as returned, with no zero put in its place.
                // Example: with 10 results and the abort flag set while the fourth is handled,
                // results 1 to 4 get a value and results 5 to 10 get none.
                r.getData().put(getKey(), count);
       	    }
        }
      }
      catch ( Exception e ) {
        // The error is logged and swallowed, so the caller sees a normal return. Results after the
        // one that failed keep no value for this key.
        LogUtil.error(this.getClass().getName() + ".process() Error", e);
      }  
   }
}
