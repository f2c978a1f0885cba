/*
 * Registers a score-type authority factor, measured as a rating, and copies a per-URL value stored
 * under "ahrefs_top" into each search result. The constructor sets the metadata and then calls
 * init(). process loops over the shared SERP results and writes each value under getKey().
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

public class AhrefsTop extends CoraBasePlugin {
	public AhrefsTop() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		// This factor is marked as a score rather than a count, unlike the backlink factors built
		// the same way.
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Top");
		setCode("CP005b");
		setDisplayName("Ahrefs Top");
		setZoneUrl("https://ahrefs.com/api/documentation/domain-rating");
		setOffPageFactor();
		setUnits("rating");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the Ahrefs Top reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Domain Rating (200 API rows per file) must be checked in the Settings.");
		init();
	}


	@Override
	public void process(Search search, CoraPluginCache cache) {
		// The abort flag is read before the loop and again for each result, so a cancel takes
		// effect between URLs.
		if (CoraContext.aborted) return;

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;

				// Null results and results with a null URL are skipped; every other result gets an
				// entry.
				if (r == null || r.getUrl() == null) continue;

				// Only the stored "ahrefs_top" value is read here, and it is written as is, with
				// no conversion.
				Double count = CoraContext.getUrlFactor(r.getUrl(), "ahrefs_top");
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
