/*
 * Counts the script includes WebPageUtil.parseScriptIncludes finds in each search result's
 * rendered HTML and stores the number in the result's data map under this plugin's key. The
 * constructor sets the metadata and then calls init(). process() walks CoraData.serp and stops
 * early when the shared abort flag is set.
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

import java.util.List;

public class OnPageNumberOfJavaScriptIncludes extends CoraBasePlugin {

	public OnPageNumberOfJavaScriptIncludes() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
		this.setNewDisplayName("Number of JavaScript Includes");
		this.setCode("CP432");
		this.setDisplayName("Number of JavaScript Includes");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("JavaScript includes");
		this.setZone("web page HTML source");
		this.setUnitType(1);
		// Flagged inversely proportional, as is the combined include count (CP429).
		this.setInverselyProportional(true);
		this.setDocumentation("This factor correlates the number of script src= includes found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// An exception on any page ends the loop; results already processed keep their counts.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				// Uses the rendered HTML, whereas the combined include count parses the HTML
				// without scripts, so the two script counts can differ for the same page.
				String html = r.getWebPage().getRenderedHtml();
				
				List<String> tags = WebPageUtil.parseScriptIncludes(html);
				
				// An empty list stores 0, so a page without script includes still gets an entry.
				Integer count = tags.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
