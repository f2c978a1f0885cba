/*
 * Adds the SEMRush count of US backlinks as a per-result backlink factor. After the constructor
 * records classification and metadata and calls init(), process reads each result in
 * CoraData.serp. It looks up the US backlink figure CoraContext holds for that result's URL and
 * stores it in the result's data map under this plugin's key.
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

public class SEMRushUSBacklinks extends CoraBasePlugin {

	public SEMRushUSBacklinks(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush US Backlinks");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP525");
		setDisplayName("SEMRush US Backlinks");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(3);
		setOffPageFactor();
		setUnits("us backlinks");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of US backlinks reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Geo Backlinks (4000-40000 API units per file) must be checked in the Settings.");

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
				// A null result or missing URL is skipped rather than raising an error, and that
				// result gets no entry.
				if(r!=null && r.getUrl()!=null){
					// The key must match the name the figure was stored under in CoraContext,
					// since nothing is fetched here.
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_us_backlinks");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// An exception ends the loop and is only logged, so results handled before it keep
			// their values.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
