/*
 * Declares a social-interaction count factor and fills it in from per-URL data stored under
 * "total_shares". The constructor sets the classification (social type, counted in social
 * interactions) and display text before init(). process walks every result of the shared SERP and
 * stores the looked-up value on each result under this plugin's key.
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

public class AhrefsTotalShares extends CoraBasePlugin {
	public AhrefsTotalShares() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Total Shares");
		setStory("More Social Signals");
		setCode("CP068");
		setDisplayName("Ahrefs Total Shares");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("shares");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the total share count reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		init();
	}


	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Stops before the loop when the run is already aborted. The per-result check below covers
		// an abort that arrives mid-pass.
		if (CoraContext.aborted) return;

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;

				// Skipping here keeps a null URL out of the lookup. For example, with results A,
				// null and C, only A and C receive a value.
				if (r == null || r.getUrl() == null) continue;

				Double count = CoraContext.getUrlFactor(r.getUrl(), "total_shares");
				// The value goes into the result's data under getKey(), which is how this factor's
				// column is found later.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
