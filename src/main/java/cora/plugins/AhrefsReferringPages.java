/*
 * Puts the URL factor stored as "refpages" in CoraContext into the data of each non-null result of
 * the shared CoraData.serp, under this plugin's key. The constructor records classification, story
 * and display labels before init(), and process loops over the global result list once, checking
 * the abort flag before each copy.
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

public class AhrefsReferringPages extends CoraBasePlugin{
	
	public AhrefsReferringPages(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.PAGES);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Referring Pages");
		setStory("More Backlinks");
		setCode("CP064");
		setDisplayName("Ahrefs Referring Pages");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("referring pages");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of referring pages reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// init() runs after all the setters, so the metadata is complete by the time it is called.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// With the check repeated per result, an abort can stop the loop midway and leave
				// later results unset.
				if (CoraContext.aborted) return;
				// Null results and results with no URL are passed over.
				if (r != null && r.getUrl() != null) 
				{
					// The value from getUrlFactor goes into the map exactly as returned.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "refpages");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, so the caller sees no failure and the
			// remaining results are left without a value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
