/*
 * Stores, under this plugin's key, the length of each search result's meta description, parsed
 * from its head without scripts; match words play no part. The constructor registers the
 * classification and display metadata. process checks the shared abort flag before the run and
 * before each result.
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
import cora.util.WebPageUtil;

/**
 * 380. Meta Description Length
 *
 */
public class OnPageMetaDescriptionLength extends CoraBasePlugin {

	public OnPageMetaDescriptionLength() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Meta Description Length");

		setCode("CP380");
		setStory("Tune Meta Data");
		setDisplayName("Meta Description Length");
		setOnPageFactor();
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setUnits("characters");
		setZone("web page meta description");
		setUnitType(4);
		setDocumentation("This factor correlates the length in characters of the meta description with "
				+ "rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		// The shared zone text is cleared even though this plugin writes nothing to it.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String text = WebPageUtil.parseMetaDescription(html);
				// length counts UTF-16 code units: "Fast shoes" gives 10, and an emoji outside the
				// Basic Multilingual Plane adds 2.
				Integer count = text.length();
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Any exception is logged and stops the loop, so results after the failing one get no
			// value for this key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
