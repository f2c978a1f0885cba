/*
 * Supplies the SEMRush referring-domain count for each search result as an off-page backlink
 * factor. The constructor sets classification, story and metadata, then calls init(). process goes
 * through CoraData.serp and, for each result with a URL, puts the count CoraContext holds for that
 * URL into the result's data map under this plugin's key.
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

public class SEMRushReferringDomains extends CoraBasePlugin {

	public SEMRushReferringDomains(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.DOMAINS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Referring Domains");
		setStory("More Backlinks");
		
		// Meta data about Plugin
		setCode("CP522");
		setDisplayName("SEMRush Referring Domains");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(1);
		setOffPageFactor();
		setUnits("domains");
		setZone("SEMRush");
		setDocumentation("This factor correlates the number of referring domains reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Checked once up front and again before each result, so an abort stops the work once the
		// current result is done.
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				if(r!=null && r.getUrl()!=null){
					// The value is stored as getUrlFactor returns it, and no default or rounding
					// is applied here.
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_domains_num");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// Errors are logged with the class name and not rethrown, so one failing lookup ends
			// this factor's run without stopping the caller.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
