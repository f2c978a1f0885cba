/*
 * Gives each search result the "image" backlink figure held for its URL in CoraContext. The
 * constructor sets the backlink classification, the "More Backlinks" story, labels, units and help
 * text, and only then calls init(). process() reads the global result list in CoraData.serp rather
 * than its arguments, looks up each URL and puts the value into that result's data under getKey().
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.FactorClass;
import cora.util.FactorClassification.FactorDifficulty;
import cora.util.FactorClassification.FactorDifficultyReason;
import cora.util.FactorClassification.FactorMatchType;
import cora.util.FactorClassification.FactorMetricType;
import cora.util.FactorClassification.FactorNote;
import cora.util.FactorClassification.FactorType;
import cora.util.FactorClassification.FactorUnits;
import cora.util.FactorClassification.FactorZone;
import cora.util.LogUtil;

public class AhrefsImageBacklinks extends CoraBasePlugin {

	public AhrefsImageBacklinks() {
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.BACKLINKS);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Ahrefs Image Backlinks");
		// The story groups this factor with the other backlink plugins that set the same "More
		// Backlinks" text.
		setStory("More Backlinks");
		setCode("CP048");
		setDisplayName("Ahrefs Image Backlinks");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("image backlinks");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the number of backlinks with image anchors reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		// init() runs last, after all the properties above are in place.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cpc) {

		// If an abort is already set, nothing is written.
		if (CoraContext.aborted) return;

		try {			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Rechecking per result lets an abort stop the loop partway, and the remaining
				// results get no value.
				if (CoraContext.aborted) return;
				// A null result or URL is skipped, because the URL is the lookup key.
				if (null == r || null == r.getUrl()) continue;
				Double count = CoraContext.getUrlFactor(r.getUrl(), "image");
				// Stored under the plugin's own key, not under "image": a URL holding 30.0 under
				// "image" gets 30.0 at getKey().
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// A failure is logged under the class name, and the loop stops at that point.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
