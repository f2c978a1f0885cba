/*
 * Marks each result in the shared SERP with 1 when its rendered HTML holds a JSON-LD
 * TelevisionStation block and 0 otherwise, keyed by this plugin's key in the result's data map.
 * The constructor sets the factor's classification, code CPJLD250 and its display strings before
 * process runs over the results. The global CoraContext.aborted flag is read before the loop and
 * again for each result, so a cancellation stops work between pages.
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

public class OnPageHasJSONLDTelevisionStation extends CoraBasePlugin {

	/**
	 * The classification and naming setters all run before init, which is the final call, so init
	 * sees the finished settings.
	 */
	public OnPageHasJSONLDTelevisionStation() {
		super();

		// metrics :
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Has JSON-LD TelevisionStation");
		setStory("Tune Meta Data");
		setCode("CPJLD250");
		setBasic();
		setDisplayName("Has JSON-LD TelevisionStation");
		setOnPageFactor();
		setUnits("JSON-LD TelevisionStation");
		setZone("web page");

		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD TelevisionStation (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted)
			return;

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted)
					return;

				String html = r.getWebPage().getRenderedHtml();
				
				Integer count = 0;
				// Lowercasing here means the TelevisionStation check is always given case-folded
				// text; if the rendered HTML were null, toLowerCase would throw and the catch
				// would end the pass.
				html = html.toLowerCase();
				if(JSONLDUtil.hasJSONLDTelevisionStation(html)) {
					count = 1;
				}
				// Presence is stored as Integer 1 or 0, never a count: two matching blocks on one
				// page still give 1.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// Since the try surrounds the whole loop, an exception on one result skips every
			// result after it, while values already written stay; the error is logged with the
			// class name.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}

}
