/*
 * Copies each domain's LinkedIn traffic value from the preloaded Data For SEOs map onto every
 * matching result in CoraData.serp, keyed by getKey(). All setup is in the constructor:
 * classification, code DFS015, linkedin traffic units and a domain zone, followed by init. process
 * loops once over the results and uses 0.0 for domains with no data.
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

public class DataForSEOsLinkedInTraffic  extends CoraBasePlugin	{
    public DataForSEOsLinkedInTraffic()	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Data For SEOs LinkedIn Traffic");
		displayMatchTypes();
		setCode("DFS015");
		setDisplayName		("Data For SEOs LinkedIn Traffic");
		setZoneUrl			("");  
		setUnits			("linkedin traffic");  
		setBasic                                        ();
		setZoneLabel		("Domain"); 
		setMatchType		(""); 
		useInZones                                      (false);
		setZone						("domain");
		setUnitType					(1);
		setDocumentation		("This factor correlates the linkedin traffic according to Data For SEOs with rankings.");
		setBetterDescription("Requires Data For SEOs API access.");
		init                                            ();
	}

	public void process(Search searchInstance, CoraPluginCache cache) 	{
		if (CoraContext.aborted) return;
		try	{
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				// Abort is checked for each result so a long list can stop early; results after
				// that point keep no value.
				if (CoraContext.aborted) return;

				String domain = r.getWebPage().getDomainName();
				Double count = 0.0;

						// containsKey is checked first, so get never runs for a domain without an
						// entry.
						if (CoraData.dataForSEOsAPIData.containsKey(domain)) {
							DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
							count = data.getLinkedinTrafficValue().doubleValue();
						}


				r.getData().put(getKey(), count);
			}

  		}	catch (Exception e)	{
    	// Any exception from any result lands here, which ends processing for the rest of the
    	// list.
    	LogUtil.error(getClass().getName() + ".process() Error",e);
  		}
	} // method
} //class
