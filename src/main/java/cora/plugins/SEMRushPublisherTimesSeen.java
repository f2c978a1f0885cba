/*
 * Turns the SEMRush publisher times-seen figure into a per-result ranking factor. The constructor
 * sets the factor classification and display metadata and then calls init(). process walks the
 * SERP in CoraData.serp and copies the value CoraContext holds for each result URL into that
 * result's data map under this plugin's key. Nothing is fetched here, so the figure has to be in
 * CoraContext before process runs.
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

public class SEMRushPublisherTimesSeen extends CoraBasePlugin {

	public SEMRushPublisherTimesSeen(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Publisher Times Seen");
		
		// Meta data about Plugin
		setCode("CP520");
		setDisplayName("SEMRush Publisher Times Seen");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(1);
		setOffPageFactor();
		setUnits("count");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of times the publisher has been seen reported by SEMRush with Google's ranking positions. The number of times SEMrush saw a display ad.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Publisher Rank (1000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// An aborted run returns before any result is touched. The same check runs before each
		// result, so with five results and an abort after the second, the last three get no entry.
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				// Null results and results without a URL are skipped and get no entry for this
				// key.
				if(r!=null && r.getUrl()!=null){
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_pub_times_seen");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// Any exception ends the loop and is only logged, so results handled before it keep
			// their values.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
