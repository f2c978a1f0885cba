/*
 * Counts the mailto targets WebPageUtil.parseMailToTargets returns for each search result's body
 * HTML without scripts and stores that number in the result's data map under this plugin's key.
 * The constructor marks the factor basic and sets its classification and metadata before calling
 * init(). process() walks CoraData.serp and stops early when the shared abort flag is set.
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

public class OnPageNumberOfMailToLinks extends CoraBasePlugin {

	public OnPageNumberOfMailToLinks() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
		this.setNewDisplayName("Number of MailTo Links");
		this.setStory("Trust");
		this.setDisplayName("Number of MailTo Links");
		this.setCode("CP436");
		this.setZoneUrl("https://en.wikipedia.org/wiki/Mailto");
		this.setOnPageFactor();
		this.setUnits("mailto links");
		this.setBasic();
		this.setZone("web page links");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of mailto: links found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Reset first, so zone detail text from an earlier run in the shared context does not
		// attach to this factor.
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// A failure on one page ends the loop after logging; results already handled keep their
		// counts.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				
				List<String> pages = WebPageUtil.parseMailToTargets(html);
				
				// There is one entry per parsed target, so a page whose parser result lists the
				// same address twice stores 2; none stores 0.
				Integer count = pages.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
