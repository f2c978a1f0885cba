/*
 * Stores, for each non-null result of the shared CoraData.serp, the CoraContext URL factor named
 * "redirect" under this plugin's key. The constructor sets the classification, labels and
 * documentation before init(), and process walks the global result list once and stops early if
 * CoraContext.aborted is raised.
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

public class AhrefsRedirects extends CoraBasePlugin{
	
	public AhrefsRedirects(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.BACKLINKS);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Redirects");
		setCode("CP060");
		setDisplayName("Ahrefs Redirects");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("redirects");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of redirected URLs to the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");		
		// init() is kept after the setters so the classification and labels it may use are already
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
				// The flag is checked on every pass, so an abort partway through leaves the
				// remaining results without this key.
				if (CoraContext.aborted) return;
				// Results that are null or have a null URL are left without an entry.
				if (r != null && r.getUrl() != null) 
				{
					// The returned value is stored unchanged.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "redirect");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// A failure is logged and swallowed, which also ends the loop for every result still
			// to come.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
