/*
 * Exposes the SEMRush count of US referring domains as a backlink factor for each search result.
 * The constructor sets classification and metadata and finishes with init(). process goes through
 * CoraData.serp and copies the figure CoraContext holds for every result URL into that result's
 * data map under this plugin's key.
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

public class SEMRushUSDomains extends CoraBasePlugin {

	public SEMRushUSDomains(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.DOMAINS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush US Domains");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP526");
		setDisplayName("SEMRush US Domains");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(3);
		setOffPageFactor();
		setUnits("us domains");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of US domains reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Geo Backlinks (4000-40000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Abort is checked before the loop and before each result, so with ten results and an
		// abort during the fourth, results five to ten get no entry.
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				// Null results and results without a URL are skipped and carry no entry for this
				// key.
				if(r!=null && r.getUrl()!=null){
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_us_domains");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// The error is only logged and does not reach the caller.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
