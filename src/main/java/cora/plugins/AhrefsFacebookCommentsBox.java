/*
 * Writes each search result's Ahrefs "facebook_comments_box" metric, read from CoraContext by URL,
 * into the result's data map under this plugin's key. The constructor sets the classification,
 * story and labels and then the base init. process iterates the shared SERP and checks the shared
 * abort flag before each result, returning at once when it is set.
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

//CP011
public class AhrefsFacebookCommentsBox extends CoraBasePlugin {

   /**
    * The constructor only records descriptive values on the base class. super.init() comes after
    * all of them, so none is missing when it runs.
    */
   public AhrefsFacebookCommentsBox() {

  	super();
//////////////////////////////////////////////////
// Factor Classification details 
//////////////////////////////////////////////////

      // Common Factor Classification
      getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
      getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
      getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
      getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
      getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
      getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
      getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
      getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
      getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

      // Sharing this story with the other Facebook plugins places them in the same social-signal
      // group.
      setStory("More Social Signals");

////////////////////////////////////////////////////
// Plugin details
////////////////////////////////////////////////////      
     setNewDisplayName("Ahrefs Facebook Comments Box");
     setCode("CP011");
     setDisplayName("Ahrefs Facebook Comments Box");
     setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");

     setOffPageFactor();
     setUnits("facebook comments box");
     setZone("Ahrefs");
     setUnitType(1);

////////////////////////////////////////////////////
// Documentation
//////////////////////////////////////////////////// 
// Traditional Plugin Documentation
	  setDocumentation("Todo... needs definition");

// Enhanced Documentation
	  setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");

////////////////////////////////////////////////////
// Inits Plugin
////////////////////////////////////////////////////
     super.init();
   }

   @Override
  	public void process(Search s, CoraPluginCache cache) {
      // An abort set before the call skips all work and writes nothing.
      if ( CoraContext.aborted ) return;
      try {	
       		 for ( SearchResult r : CoraData.serp.getSearchResults() ) {
       	    if ( CoraContext.aborted ) return;
       	    // A null result or URL is skipped, so that result's data map receives no key at all,
       	    // rather than a key mapped to null.
       	    if ( r != null && r.getUrl() != null ) {
       		  		Double count = CoraContext.getUrlFactor(r.getUrl(), "facebook_comments_box");
                // No default is applied; the stored value is whatever getUrlFactor returns.
                // Example: with 5 results and the abort set during the second, only results 1 and
                // 2 are written.
                r.getData().put(getKey(), count);
       	    }
        }
      }
      catch ( Exception e ) {
        // Any exception ends the loop early. It is logged with this class name, and process still
        // returns normally.
        LogUtil.error(this.getClass().getName() + ".process() Error", e);
      }  
   }
}
