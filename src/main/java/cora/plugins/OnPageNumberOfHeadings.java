/*
 * Counts the heading tags h1 through h6 in each search result's script-free body and stores the
 * total under this plugin's key in that result's data map. The constructor fills in the factor
 * classification and display metadata, then calls init(). process() walks CoraData.serp's results
 * in order and checks the shared CoraContext.aborted flag before starting and before each result.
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

/**
 * Factor: number of heading tags (h1 to h6)
 * 
 */
public class OnPageNumberOfHeadings extends CoraBasePlugin {
	
	public OnPageNumberOfHeadings() {
	
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// Unit type 1 marks the stored value as a whole-number count, which matches the Integer
		// total that process() puts for each result.
		this.setNewDisplayName("Number of Heading Tags");
		this.setCode("CPXR003");
		this.setDisplayName("Number of Heading Tags");
		this.setOnPageFactor();
		this.setUnits("Headings");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number heading tags found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			 return;
		}

		try {
			// The try wraps the whole loop, so an exception on one result is logged and ends the
			// run. Results handled before it keep their counts, and later ones get no entry for
			// this key.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					 return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				// Each heading level is parsed separately from the same html and the six list
				// sizes are added. A page with two h1, three h2 and one h4 therefore stores 6.
				List<String> h1tags = WebPageUtil.parseH1Tags(html);
				List<String> h2tags = WebPageUtil.parseH2Tags(html);
				List<String> h3tags = WebPageUtil.parseH3Tags(html);
				List<String> h4tags = WebPageUtil.parseH4Tags(html);
				List<String> h5tags = WebPageUtil.parseH5Tags(html);
				List<String> h6tags = WebPageUtil.parseH6Tags(html);
								
				//
				// This is a count (i.e. the result count is a whole number) so we
				// create an Integer type...
				//
				Integer count = h1tags.size() + h2tags.size() +
								h3tags.size() + h4tags.size() + 
								h5tags.size() + h6tags.size();
			
				r.getData().put (this.getKey(), count);
				
			}//--for
		}//--try
		catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
				
    }//--process()

}
