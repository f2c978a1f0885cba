/*
 * Takes the URL factor stored as "refclass_c" from CoraContext and writes it into each non-null
 * search result of the shared CoraData.serp under this plugin's key. The constructor fills in
 * classification, story, labels and documentation and then calls init(), and process does the
 * per-result copy, honouring the global abort flag before and during the loop.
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

public class AhrefsReferringClassC extends CoraBasePlugin{
	
	public AhrefsReferringClassC(){
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Referring Class C Addresses");
		setStory("More Backlinks");
		setCode("CP061");
		setDisplayName("Ahrefs Referring Class C Addresses");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("referring class C addresses");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of referring class C addresses to the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// init() comes only after every setter, as the last step of construction.
		init();
	}
	
	public void process(Search search, CoraPluginCache pluginCache) 
	{
		if (CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults()) 
			{
				// Checking again here lets an abort stop the loop between results, and those not
				// yet reached stay unset.
				if (CoraContext.aborted) return;
				// Null results and those without a URL are skipped and receive no value.
				if (r != null && r.getUrl() != null) 
				{
					// The Double is put in the result's data exactly as returned.
					Double count = CoraContext.getUrlFactor(r.getUrl(), "refclass_c");
					r.getData().put(getKey(), count);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is logged rather than rethrown, so the caller continues and the
			// unprocessed results keep no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
