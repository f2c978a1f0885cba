/*
 * Sets a 0-or-1 value on each search result for whether its rendered page contains a JSON-LD
 * Movie. The constructor supplies classification, code, units and documentation, and calls init()
 * last. process() iterates CoraData.serp's results, stops on CoraContext.aborted, and writes each
 * value into the result's data under getKey().
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

/**
 * 
 * This factor correlates the presence of a JSON-LD Movie (in the HTML source)
 * with rankings.
 *
 * @see cora.CoraBasePlugin
 * @see FactorClassification
 * 
 */
public class OnPageHasJSONLDMovie extends CoraBasePlugin {

	public OnPageHasJSONLDMovie() {

		super();

		// The classification goes onto the object from getFactorClassifiction(). Its BOOLEAN
		// metric type fits the 0-or-1 value that process() stores.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction()
				.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction()
				.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD Movie");
		setStory("Tune Meta Data");
		setCode("CPJLD159");
		setBasic();
		setDisplayName("Has JSON-LD Movie");
		setOnPageFactor();
		setUnits("JSON-LD Movie");
		setZone("web page");
		setUnitType(2);
		setDocumentation(
				"This factor correlates the presence of a JSON-LD Movie (in the HTML source) with rankings.");
		setBetterDescription(
				"This factor correlates the presence of the factor on page and not the amount of that factor.");
		// Runs only after the metadata above has been set.
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// An aborted run returns before the first page, so no result gets this key.
		if (CoraContext.aborted)
			return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {

				if (CoraContext.aborted)
					return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				String lHtml = html.toLowerCase();

				// Presence, not quantity: one Movie block and five Movie blocks both give 1.
				if (JSONLDUtil.hasJSONLDMovie(lHtml)) 
					count = 1;

				r.getData().put(getKey(), count);

			}
		} catch (Exception e) {
			// One failure ends the loop, so results after the page that threw stay without a value
			// for this factor.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
