/*
 * Defines a size factor counted in words, whose classification places it in on-page text content.
 * Its values are not computed from page text but read per URL from data stored under "words". The
 * constructor sets this metadata and then calls init(). process copies each URL's value into the
 * matching search result under getKey().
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

public class AhrefsWordCount extends CoraBasePlugin {
	public AhrefsWordCount() {
		// The size, easy and on-page classification here differs from the off-page authority
		// settings used by the neighbouring factors.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Word Count");
		setStory("Long Form Content");
		setCode("CP070");
		setDisplayName("Ahrefs Word Count");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("words");
		setZone("Ahrefs");
		setUnitType(1);
		setDocumentation("This factor correlates the word count reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		init();
	}


	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Returns early on an aborted run. The flag is rechecked for each result so a cancel takes
		// effect mid-list.
		if (CoraContext.aborted) return;

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;

				// A null result or null URL is skipped, so that result has no word-count entry.
				if (r == null || r.getUrl() == null) continue;

				Double count = CoraContext.getUrlFactor(r.getUrl(), "words");
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
