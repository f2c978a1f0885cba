/*
 * Copies the URL factor stored as "ahrefs_rank" into every non-null result of the shared
 * CoraData.serp, under this plugin's key. Construction sets score-type classification and labels
 * and then calls init(), while process performs the copy and returns early once
 * CoraContext.aborted is set.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.*;
import cora.util.LogUtil;

public class AhrefsRank extends CoraBasePlugin{
	
	public AhrefsRank(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.SCORE);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Rank");
		setCode("CP059");
		setDisplayName("Ahrefs Rank");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("ahrefs_rank");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the ahrefs_rank to the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Rank (200 API rows per file) must be checked in the Settings.");
		// init() follows every setter, so it runs on the completed metadata.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// Because the abort flag is read per result, stopping midway leaves later results
				// without this key.
				if (CoraContext.aborted) return;
				// Null entries and entries with no URL are skipped.
				if (r != null && r.getUrl() != null) 
				{
					// Whatever Double the lookup yields is stored without a fallback or
					// conversion.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "ahrefs_rank");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// The exception is logged and not rethrown, and results after the failure point remain
			// unfilled.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
