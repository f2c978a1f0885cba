/*
 * Carries the SEMRush trust score over to each search result as a trust factor, typed as a score
 * rather than a count. The constructor sets classification and metadata and ends with init().
 * process loops over the results in CoraData.serp and stores, for each one with a URL, the score
 * CoraContext holds for that URL in the result's data map under this plugin's key.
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

public class SEMRushTrustScore extends CoraBasePlugin {

	public SEMRushTrustScore(){
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("SEMRush Trust Score");
		setStory("Trust");
		
		// Meta data about Plugin
		setCode("CP524");
		setDisplayName("SEMRush Trust Score");
		setZoneUrl("https://www.semrush.com/api-analytics/");
		setUnitType(3);
		setOffPageFactor();
		setUnits("trust score");
		setZone("SEMRush");
		setDocumentation("This factor correlates the amount of trust score reported by SEMRush with Google's ranking positions.");
		setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");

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
				// Results that are null or lack a URL are passed over: with eight results and two
				// missing URLs, six receive a score.
				if(r!=null && r.getUrl()!=null){
					Double count = CoraContext.getUrlFactor(r.getUrl(),"semr_trust_score");
					r.getData().put(this.getKey(), count);
				}
			}
		} catch (Exception e)
		{
			// A failure part way through is only logged, so earlier results keep their scores and
			// later ones get none.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
