/*
 * Adds the number of referring IP addresses that SEMRush reports as a backlink factor for each
 * search result. Classification and metadata are set in the constructor ahead of init(). During
 * process the plugin reads each SERP result's URL, looks up the figure held in CoraContext under a
 * fixed key and writes it into that result's data map under this plugin's own key.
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

public class SEMRushReferringIps extends CoraBasePlugin {

	public SEMRushReferringIps(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Referring IP Addresses");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP523");
		setDisplayName("SEMRush Referring IP Addresses");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(1);
		setOffPageFactor();
		setUnits("IP addresses");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of referring IP addresses reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				// Skipping null results and null URLs means such results carry no entry for this
				// factor rather than causing an error.
				if(r!=null && r.getUrl()!=null){
					// The lookup key must match the name used when the IP count was stored in
					// CoraContext.
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_ips_num");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// A thrown exception stops the remaining results and is only logged.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
