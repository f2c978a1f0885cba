/*
 * Records, for each search result, the YouTube traffic percentage of its domain as held in the
 * shared CoraData.dataForSEOsAPIData map. The constructor sets classification and display
 * metadata, including percent as the unit. process walks the SERP results, looks up each domain,
 * and writes the percentage under this plugin's key, or 0.0 when the domain has no entry.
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

public class DataForSEOsYouTubeTrafficPercent extends CoraBasePlugin {
	
	
	public DataForSEOsYouTubeTrafficPercent() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);

		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
	    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Data For YouTube Traffic Percent");
		this.displayMatchTypes();
	    setCode("DFS014b");
	    setDisplayName("Data For SEOs YouTube Traffic Percent");
	    setZoneUrl("");
	    setUnits("percent");
	    setBasic();
	    setZoneLabel("Domain");
	    setMatchType("");
	    useInZones(false);
	    setZone("domain");
	    setUnitType(1);
	    setDocumentation("This factor correlates the youtube traffic percent according to Data For SEOs with rankings.");
	    setBetterDescription("Requires Data For SEOs API access.");
	    
	    init();
	}
	 
	/**
	 * Both parameters go unused; the result list and the per-domain data are read from CoraData.
	 * An abort stops the loop at the next result, leaving later results without this key.
	 */
	public void process(Search search,CoraPluginCache cache) {
		if(CoraContext.aborted) return;
	       try {
	    	   
	    	   for(SearchResult r : CoraData.serp.getSearchResults()) {
	    		   if(CoraContext.aborted) return;
	    		   String domain = r.getWebPage().getDomainName();
	    		   
	    		   // Missing domains default to 0.0. A domain with no data therefore cannot be
	    		   // told apart from one whose share is zero.
	    		   Double count = 0.0;
	    		   if(CoraData.dataForSEOsAPIData.containsKey(domain)) {
	    			   DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
	    			   // The percentage is passed through as the map holds it, with no rescaling,
	    			   // and only converted to a double.
	    			   count = data.getYoutubeTrafficPercent().doubleValue();
	    		   }
	    		   r.getData().put(getKey(), count);

	           }
	             	           
	       }
	       catch(Exception e) {
	    	   // A single try covers the whole loop. An exception on any result, such as a null
	    	   // percentage, ends processing for the rest and is only logged.
	    	   LogUtil.error(this.getClass().getName() + ".process() Error",e);
	       }   
	    }

	 
}
