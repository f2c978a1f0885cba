/*
 * Writes the "refdomains" URL factor from CoraContext into every non-null result of the shared
 * CoraData.serp, keyed by this plugin's key. The constructor only assigns classification, story
 * and display metadata before init(), and process reads the global result list and the abort flag
 * and fills in each result's data map.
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

public class AhrefsReferringDomains extends CoraBasePlugin{
	
	public AhrefsReferringDomains(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.DOMAINS);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Referring Domains");
		setStory("More Backlinks");
		setCode("CP062");
		setDisplayName("Ahrefs Referring Domains");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("referring domains");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of referring domains to the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// All setters run before init(), which closes construction.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// The abort check is repeated per result, so a run stopped midway fills only the
				// earlier results.
				if (CoraContext.aborted) return;
				// A null result or a null URL is skipped and gets no entry under this key.
				if (r != null && r.getUrl() != null) 
				{
					// The lookup result is stored as is, with no default when it is missing.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "refdomains");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// The whole loop sits in this try, so the first failure is logged and the later
			// results stay unfilled.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
