/*
 * Gives each search result a 1 or 0 for whether SchemaUtil finds a microdata telephone property in
 * the page body from getBodyNoScripts(). The constructor fills in the factor classification,
 * display fields and code, then calls init(). process() loops through CoraData.serp's results and
 * saves each flag in the result's data map under getKey(). It checks CoraContext.aborted before
 * starting and at each result so the run can be stopped.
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
import cora.util.SchemaUtil;

public class OnPageHasMicroDataTelephone extends CoraBasePlugin {
	public OnPageHasMicroDataTelephone() {
		// factor
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY); 
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		// Fits the stored values: presence gives 1 and absence gives 0, with no count of numbers.
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has MicroData Telephone");
		setStory("Tune Schema");
		setCode("CP279");
		setDisplayName("Has MicroData Telephone");
		setZoneUrl("http://schema.org/telephone");
		this.setOnPageFactor();
		setUnits("microdata telephone");
		setZone("web page HTML source");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a micro data telephone (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// Runs after all setters so construction ends here.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pageCache) {
		// Skips the whole result list when the run is already aborted.
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Rechecked per page; once set, remaining results are left with no telephone flag.
				if (CoraContext.aborted) {
					return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				Integer count = 0;
				if (SchemaUtil.hasMicroDataItemPropTelephone(html)) {
					count = 1;
				}
				// Example: a page with two microdata telephone properties gets 1, the same as a
				// page with one.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// A single thrown exception halts the loop for all later pages and is logged without
			// being rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
