/*
 * Reports the SEMRush text-backlink count for each search result as an off-page backlink factor.
 * The constructor fills in the classification, story and display metadata and finishes with
 * init(). process then copies, for every result with a URL, the count CoraContext keeps for that
 * URL into the result's data map under this plugin's key.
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

public class SEMRushTextBacklinks extends CoraBasePlugin {

	public SEMRushTextBacklinks(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Text Backlinks");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP503c");
		setDisplayName("SEMRush Text Backlinks");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(1);
		setOffPageFactor();
		setUnits("text backlinks");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of text backlinks ( texts_num ) reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");

        // init() is the last call, after all metadata is set, so new setters belong above it.
        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Abort is tested before the loop and before each result, so a stopped run leaves the
		// remaining results without this factor.
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				if(r!=null && r.getUrl()!=null){
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_texts_num");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// The exception is logged and not rethrown, so results already done keep their counts.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
