/*
 * Copies the CoraContext URL factor named "refips" into each non-null search result of the shared
 * CoraData.serp, under this plugin's key. The constructor sets classification, story and labels
 * and calls init() last, and process performs the lookup for each result and exits early when the
 * global abort flag is set.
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

public class AhrefsReferringIps extends CoraBasePlugin{
	
	public AhrefsReferringIps(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Referring IP Addresses");
		setStory("More Backlinks");
		setCode("CP063");
		setDisplayName("Ahrefs Referring IP Addresses");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("referring IP addresses");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of referring IP addresses to the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// init() is the final constructor step and runs only after every field above has been
		// assigned.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// Read on every iteration, so an abort leaves results after the stopping point
				// without this key.
				if (CoraContext.aborted) return;
				// Skips null results and results whose URL is null, which get no entry.
				if (r != null && r.getUrl() != null) 
				{
					// The Double is stored without change or conversion.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "refips");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// Errors are logged and not propagated, and any results not yet handled keep no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
