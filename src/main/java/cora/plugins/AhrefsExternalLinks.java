/*
 * Copies the Ahrefs "links_external" metric for each result URL into that result's data map under
 * this plugin's key. Construction only sets descriptive fields on the base plugin and ends with
 * the base init. process reads the shared SERP and CoraContext and stops early once the shared
 * abort flag is set.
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

//CP007
public class AhrefsExternalLinks extends CoraBasePlugin {

   /**
    * This plugin is classified as a web-page link factor rather than an off-page one, and it sets
    * no story. As in the other plugins, super.init() comes after all setters.
    */
   public AhrefsExternalLinks() {

  	super();
//////////////////////////////////////////////////
// Factor Classification details 
//////////////////////////////////////////////////

      // Common Factor Classification
      getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
      getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
      getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
      getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
      getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
      getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
      getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
      getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
      getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
////////////////////////////////////////////////////
// Plugin details
////////////////////////////////////////////////////      
     setNewDisplayName("Ahrefs External Links");
     setCode("CP007");
     setDisplayName("Ahrefs External Links");
     setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");

     setOffPageFactor();
     setUnits("external links");
     setZone("Ahrefs");
     setUnitType(1);

////////////////////////////////////////////////////
// Documentation
//////////////////////////////////////////////////// 
// Traditional Plugin Documentation
	  setDocumentation("This factor correlates the number of external links found on page reported by Ahrefs with Google's ranking positions.");

// Enhanced Documentation
	  setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");

////////////////////////////////////////////////////
// Inits Plugin
////////////////////////////////////////////////////
     super.init();
   }

   @Override
  	public void process(Search s, CoraPluginCache cache) {
      if ( CoraContext.aborted ) return;
      try {	
       		 for ( SearchResult r : CoraData.serp.getSearchResults() ) {
       	    // The flag is read again for every result. An abort during a long list returns at the
       	    // next result and leaves the later results without this key.
       	    if ( CoraContext.aborted ) return;
       	    // A null entry or a null URL skips only that result. Its data map gets no entry for
       	    // this key, which is not the same as an entry holding null.
       	    if ( r != null && r.getUrl() != null ) {
       		  		Double count = CoraContext.getUrlFactor(r.getUrl(), "links_external");
                // The value is stored exactly as CoraContext returns it; this method substitutes
                // no default when a URL has no count.
                r.getData().put(getKey(), count);
       	    }
        }
      }
      catch ( Exception e ) {
        // Any exception ends the whole loop, for example one thrown because the SERP is null. It
        // is logged with this class name and not rethrown.
        LogUtil.error(this.getClass().getName() + ".process() Error", e);
      }  
   }
}
