/*
 * Copies the per-URL metric stored under "size" from CoraContext into each non-null result of the
 * shared CoraData.serp, under this plugin's key. The constructor only sets classification and
 * display metadata, and process does the lookup and copy.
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

public class AhrefsPageSize extends CoraBasePlugin{
	
	public AhrefsPageSize(){
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.SIZE);
		getFactorClassifiction().setFactorUnits(FactorUnits.BYTES);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Page Size");
		setCode("CP057");
		setDisplayName("Ahrefs Page Size");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("bytes");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the page size in bytes reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		// init() runs after every setter above, so anything it reads from them is already in
		// place.
		init();
	}

	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// The abort flag is checked again for each result, so an abort partway through
				// leaves earlier results filled and later ones without this key.
				if (CoraContext.aborted) return;
				// Null results and results with no URL are skipped and get no entry.
				if (r != null && r.getUrl() != null) 
				{
					// The Double is stored exactly as returned, with no conversion or default
					// value.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "size");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// An exception ends the loop, is logged and is not rethrown, so the results after the
			// failing one stay unfilled.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
