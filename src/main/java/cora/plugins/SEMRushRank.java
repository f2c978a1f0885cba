/*
 * Exposes the SEMRush domain rank as a per-result ranking factor, marked inversely proportional
 * and scored as a rank rather than a count. The constructor records classification and metadata
 * before init(). process reads the rank CoraContext holds for each SERP result URL and stores it
 * in the result's data map under this plugin's key.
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

public class SEMRushRank extends CoraBasePlugin {

	public SEMRushRank(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Rank");
		
		// Meta data about Plugin
		setCode("CP521");
		setDisplayName("SEMRush Rank");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(3);
		setOffPageFactor();
		setInverselyProportional(true);
		setUnits("rank");
		setZone("SEMRush");
		setDocumentation("This factor correlates the amount of Rank reported by SEMRush with Google's ranking positions. The SEMrush rating of the website's popularity based on organic traffic coming from Google's top 20 organic search results.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Domain Ranks (1000 API units per file) must be checked in the Settings.");

        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if(CoraContext.aborted) return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				// A null result or one with no URL is skipped, so in a list of ten with one
				// missing URL, nine results get a rank entry.
				if(r!=null && r.getUrl()!=null){
					// The lookup key has to match the name under which the rank was stored in
					// CoraContext, and the value is passed on as returned, without conversion.
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_rank");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// Logged and swallowed: an exception part way through leaves earlier results with
			// their rank and later ones with none.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
