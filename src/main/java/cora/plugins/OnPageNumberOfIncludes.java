/*
 * Counts the CSS link includes plus script includes in each search result's HTML and stores the
 * total in that result's data map under this plugin's key. The constructor sets the classification
 * and display metadata and then calls init(). process() walks every result in CoraData.serp and
 * reads the shared CoraContext abort flag; it does not use its Search or cache arguments.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfIncludes extends CoraBasePlugin {

	public OnPageNumberOfIncludes() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Includes");
		this.setCode("CP429");
		this.setDisplayName("Number of Includes");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("includes");
		this.setZone("web page HTML source");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of link href and script scr includes found (in the HTML source) with rankings.");
		this.setInverselyProportional(true);
		this.setBetterDescription("This factor does not involve any match counts.");
	
		// init() runs after every setter, so anything it builds from the code and metadata sees
		// their final values.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// A single try covers the whole loop, so an exception on any page stops the rest: earlier
		// results keep their counts and later ones get no entry.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getHtmlNoScripts();
				
				List<LinkTag> tags = WebPageUtil.parseCssIncludes(html);
				List<String> scripts = WebPageUtil.parseScriptIncludes(html);
				
				// The count is the sum of both lists: for example, 3 stylesheet link tags and 2
				// script includes store 5.
				Integer count = tags.size() + scripts.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
