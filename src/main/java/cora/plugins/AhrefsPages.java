/*
 * Fills each search result in the shared CoraData.serp with the URL factor stored under "pages",
 * keyed by this plugin's key. The constructor sets only classification and labels, and process
 * reads the global serp and CoraContext state and writes into each result's data map.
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

public class AhrefsPages extends CoraBasePlugin{
	
	public AhrefsPages(){
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.SITE_LEVEL);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.PAGES);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Pages");
		setCode("CP056");
		setDisplayName("Ahrefs Pages");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("pages");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of pages reported by Ahrefs with Google's ranking positions.");
		// init() is called last, after all classification fields and labels have been assigned.
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");		
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// This check repeats per result, so an abort stops the copy midway and the
				// remaining results get no value.
				if (CoraContext.aborted) return;
				// A null result or a null URL is skipped rather than given an entry.
				if (r != null && r.getUrl() != null) 
				{
					// The looked-up value goes into the map unchanged and is not defaulted or
					// rounded.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "pages");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// Failures are logged and swallowed, and any results not yet reached keep no value for
			// this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
