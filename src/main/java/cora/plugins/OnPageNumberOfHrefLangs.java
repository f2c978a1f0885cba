/*
 * Counts the hreflang declarations among the link tags in the head of each search result and
 * stores that number under this plugin's key in the result's data map. The constructor sets the
 * classification and display metadata, then calls init(). process() goes through CoraData.serp's
 * results and stops early when CoraContext.aborted is set.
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

/**
 * This is a CORA factor.
 * 
 * Factor: number of hrefLangs in html source
 * 
 * 
 */
public class OnPageNumberOfHrefLangs extends CoraBasePlugin {
	
	public OnPageNumberOfHrefLangs() {
	
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		// Rated difficult for a web-development reason, unlike the easy on-page counts such as the
		// heading and image factors.
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of HREF Lang Tags");
		this.setCode("CP424");
		this.setDisplayName("Number of HREF Lang Tags");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("hreflangs");
		this.setZone("web page HTML source");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of hreflang declarations found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
        

		if (CoraContext.aborted) {
			 return;
		}

		// An exception anywhere in the loop is logged once and ends processing, which leaves the
		// later results without a value.
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					 return;
				}
				
								
				// The script-free head is parsed here rather than the body, so only link tags in
				// the head section are seen.
				String html = r.getWebPage().getHeadNoScripts();
				List<LinkTag> linkTags = WebPageUtil.parseLinkTags(html);
								
				Integer count = 0;
				// A tag counts only when its hreflang is non-null and not blank after trimming.
				// With tags hreflang="en", hreflang="  " and one with no hreflang, the stored
				// count is 1.
				for (LinkTag link : linkTags) {
					if (link.getHrefLang() != null && !link.getHrefLang().trim().isEmpty()) {
						count += 1;
					}
				}
			
				r.getData().put (this.getKey(), count);
				
			}//--for
		}//--try
		catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
		
				
    }//--process()

}
