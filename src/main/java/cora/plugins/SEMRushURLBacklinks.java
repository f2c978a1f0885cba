/*
 * Gives each search result its SEMRush URL-backlink count as an off-page backlink factor. The
 * constructor sets classification, story and display metadata before init(). process walks
 * CoraData.serp and, for each result with a URL, writes the count CoraContext holds for that URL
 * into the result's data map under this plugin's key.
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

public class SEMRushURLBacklinks extends CoraBasePlugin {

	public SEMRushURLBacklinks(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush URL Backlinks");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP503a");
		setDisplayName("SEMRush URL Backlinks");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(1);
		setOffPageFactor();
		setUnits("URL backlinks");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of URL backlinks ( urls_num ) reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Returning on abort here and again before each result means a cancelled run may leave
		// only the first few results filled in.
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				if(r!=null && r.getUrl()!=null){
					// The value is taken as CoraContext returns it, with no default or rounding,
					// and the key must match the name it was stored under.
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_urls_num");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// Logged with the class name and swallowed, so the caller carries on.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
