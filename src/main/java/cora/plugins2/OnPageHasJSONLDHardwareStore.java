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
 * The Class OnPageHasJSONLDHardwareStore.
 */
public class OnPageHasJSONLDHardwareStore extends CoraBasePlugin {

	/**
	 * Instantiates a new on page has json ld hardware store.
	 */
	public OnPageHasJSONLDHardwareStore() {
		// Set Factor Classification data
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		// BOOLEAN here and unit type 2 below both describe the 0/1 value that process() stores.
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// Set Plugin information
		setNewDisplayName("Has JSON-LD HardwareStore");
		setStory("Tune Meta Data");
		setCode("CPJLD101");
		setBasic();									// True = BASIC plugin, False = EXPERT plugin
		setDisplayName("Has JSON-LD HardwareStore");
		setOnPageFactor();							// True = OnPage, False = OffPage
		setUnits("JSON-LD HardwareStore");
		setZone("web page");
		setUnitType(2);								// 0 = Discrete (whole counting numbers),
													// 1 = Continuous (rational numbers),
													// 2 = Binary Condition
		setDocumentation("This factor correlates the presence of a "
				+ "JSON-LD HardwareStore (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

		// Do not remove!
		init();
	}

	/* (non-Javadoc)
	 * @see cora.CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Check for abort
		if (CoraContext.aborted)
			return;


		// #########################################
		// ### Plugin Implementation starts here ###

		try {
			// Every result gets a value under this plugin's key unless an abort is seen first;
			// then the method returns and later results get none.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Check for abort
				if (CoraContext.aborted)
					return;
				// A null web page or null rendered HTML throws here. The catch sits outside the
				// loop, so one failing result ends scoring for every result after it.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;


				// Set the counting variables
				String lHtml = html.toLowerCase();


				// Count HTML occurrences
				// --------------------- Operate on Rendered HTML from here down ---------------------
				if (JSONLDUtil.hasJSONLDHardwareStore(lHtml)) {
					// Presence alone sets 1, however many matches there are; the check is given
					// the lower-cased copy.
					count = 1;
				}
				// Only 0 or 1 is ever stored.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Logged, not rethrown; values already stored stay.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
