/*
 * Adds a social share-count factor and populates it with per-URL values stored under "twitter".
 * The constructor sets classification and display metadata, then calls init(). process goes
 * through the shared SERP results, looks up each URL's value and writes it into the result's data
 * under this plugin's key.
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

public class AhrefsTwitterShares extends CoraBasePlugin {
	public AhrefsTwitterShares() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Twitter Shares");
		setCode("CP069");
		setDisplayName("Ahrefs Twitter Shares");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("twitter shares");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the twitter share count reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		init();
	}


	@Override
	public void process(Search search, CoraPluginCache cache) {
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// In this plugin the abort flag is read only inside the loop. With an empty result
				// list nothing is read or written, and an abort stops the pass before the next
				// lookup.
				if (CoraContext.aborted) return;

				if (CoraContext.aborted) return;

				// Results that are null or have a null URL are skipped and receive no entry.
				if (r == null || r.getUrl() == null) continue;

				Double count = CoraContext.getUrlFactor(r.getUrl(), "twitter");
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
