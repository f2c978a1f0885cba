/*
 * Looks up the "pinterest" URL factor in CoraContext for each result of the shared CoraData.serp
 * and stores it in that result's data under this plugin's key. The constructor only records
 * classification, story and display labels, and process carries out the per-result copy and stops
 * on the global abort flag.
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

public class AhrefsPinterestShares extends CoraBasePlugin{
	
	public AhrefsPinterestShares(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.SOCIAL_INTERACTIONS);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Pinterest Shares");
		setStory("More Social Signals");
		setCode("CP058");
		setDisplayName("Ahrefs Pinterest Shares");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("pinterest shares");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the pinterest share count reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		// The setters must precede init(), since it is the final step of construction.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// Rechecked inside the loop, so an abort mid-run leaves a mix of filled and
				// unfilled results.
				if (CoraContext.aborted) return;
				// Results that are null or have a null URL are passed over without an entry.
				if (r != null && r.getUrl() != null) 
				{
					// The Double from getUrlFactor is put into the map as is.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "pinterest");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// The catch covers the whole loop, so one failure is logged and the rest of the
			// results are left without a value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
