/*
 * Turns each search result's domain into a visit-count factor, using per-domain figures already
 * held in the shared CoraData.dataForSEOsAPIData map. The constructor sets the factor's
 * classification and display metadata once. process then walks the shared SERP result list, looks
 * up each result's domain name in that map, and writes the visit number under this plugin's key.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.DFSCompetitorData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class DataForSEOsVisits extends CoraBasePlugin {
	
	
	public DataForSEOsVisits() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);

		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
	    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Data For SEOs Visits");
		this.setStory("Tune Content");
		this.displayMatchTypes();
	    setCode("DFS001");
	    setDisplayName("Number of Visits");
	    setZoneUrl("");
	    setUnits("visits");
	    setBasic();
	    setZoneLabel("Domain");
	    setMatchType("");
	    useInZones(false);
	    setZone("domain");
	    setUnitType(1);
	    setDocumentation("This factor correlates the number of visits to the domain according to Data For SEOs with rankings.");
	    setBetterDescription("Requires Data For SEOs API access.");
	    
	    init();
	}
	 
	/**
	 * Works only from shared static state; the search and cache arguments are ignored. The abort
	 * flag is checked before the loop and again for each result, so an aborted run leaves earlier
	 * results filled and later ones without a value.
	 */
	public void process(Search search,CoraPluginCache cache) {
		if(CoraContext.aborted) return;
	       try {
	    	   
	    	   for(SearchResult r : CoraData.serp.getSearchResults()) {
	    		   if(CoraContext.aborted) return;
	    		   String domain = r.getWebPage().getDomainName();
	    		   
	    		   // A domain with no entry in the map gets 0.0, so missing data and a real zero
	    		   // look the same to later steps.
	    		   Double count = 0.0;
	    		   if(CoraData.dataForSEOsAPIData.containsKey(domain)) {
	    			   DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
	    			   count = data.getAudienceVisits().doubleValue();
	    		   }
	    		   // The value is stored as a Double, for example 1200 visits in the map becomes
	    		   // 1200.0 under getKey().
	    		   r.getData().put(getKey(), count);

	           }
	             	           
	       }
	       catch(Exception e) {
	    	   // One try wraps the whole loop, so an exception on any result, such as a null visit
	    	   // figure, ends the loop for all later results and is only logged.
	    	   LogUtil.error(this.getClass().getName() + ".process() Error",e);
	       }   
	    }

	 
}
