/*
 * Declares an off-page backlink-count factor and populates it from per-URL data loaded earlier in
 * the run. The constructor only sets classification and display metadata, with init() called after
 * all of it. process copies the stored "sitewide" value for each ranking URL into that result's
 * data under getKey(), so other code can read it by this plugin's key.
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

public class AhrefsSitewideBacklinks extends CoraBasePlugin {
	public AhrefsSitewideBacklinks() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Sitewide Backlinks");
		setStory("More Backlinks");
		setCode("CP066");
		setDisplayName("Ahrefs Sitewide Backlinks");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("sitewide backlinks");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of sitewide (i.e. footer) backlinks reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// init() is the last constructor step, so it runs after every classification and display
		// setting above has been made.
		init();
	}


	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Checking the abort flag inside the loop lets a cancel stop the pass between
				// results. Entries already written for earlier results stay in place.
				if (CoraContext.aborted) return;

				if (r == null || r.getUrl() == null) continue;

				// The lookup is by URL plus the factor name, so changing "sitewide" changes which
				// stored value is read.
				Double count = CoraContext.getUrlFactor(r.getUrl(), "sitewide");
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
