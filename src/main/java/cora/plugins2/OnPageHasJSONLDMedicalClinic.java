/*
 * Gives each search result a 0/1 value for whether its rendered HTML, lowercased, holds a JSON-LD
 * MedicalClinic as judged by JSONLDUtil. The constructor fills in classification and labels and
 * finishes with init(). process() loops over CoraData.serp's results and puts each flag into the
 * result's data under getKey(). It returns early when CoraContext.aborted is set.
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

public class OnPageHasJSONLDMedicalClinic extends CoraBasePlugin {
	
	public OnPageHasJSONLDMedicalClinic() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD MedicalClinic");
		setStory("Tune Meta Data");
		setCode("CPJLD143");
		setBasic();
		setDisplayName("Has JSON-LD MedicalClinic");
		setOnPageFactor();
		setUnits("JSON-LD MedicalClinic");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD MedicalClinic (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// Runs after every setter, so the code, labels and classification are all set when it
		// executes.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted == true) {
			return;
		}
		
		try {
			for (final SearchResult r : CoraData.serp.getSearchResults()) {
				// Checked for each result, so an abort midway keeps the flags already stored and
				// skips the rest.
				if (CoraContext.aborted == true) {
					return;
				}
				
				String html = r.getWebPage().getRenderedHtml();
			
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDMedicalClinic(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Logs any exception with the class name. Results after the failing page are left
			// without a flag.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
