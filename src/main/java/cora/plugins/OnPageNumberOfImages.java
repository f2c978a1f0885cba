/*
 * Counts the img tags parsed from each search result's script-free body and stores that count
 * under this plugin's key in the result's data map. The constructor sets the classification, the
 * "Tune Images" story and the basic flag, then calls init(). process() runs over CoraData.serp's
 * results and checks the shared CoraContext.aborted flag before starting and before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Image;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * This is a CORA factor.
 * 
 * 
 * 
 */
public class OnPageNumberOfImages extends CoraBasePlugin {
	
	public OnPageNumberOfImages() {
	
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Images");
		this.setStory("Tune Images");
		this.setCode("CP426");
		this.setDisplayName("Number of Images");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_img.asp");
		this.setOnPageFactor();
		this.setBasic();
		this.setUnits("image tags");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of image tags found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process (Search search, CoraPluginCache cache) {

		// The shared static zoneDetails is reset before any result value is stored, which replaces
		// whatever an earlier plugin left there.
		CoraContext.zoneDetails = "";
        

		if (CoraContext.aborted) {
			 return;
		}

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					 return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				List<Image> images = WebPageUtil.parseImageTags(html);
								
				Integer count = 0;
				// Every parsed image adds one, so the stored count equals the size of the list
				// that WebPageUtil.parseImageTags returns, and an empty list stores 0.
				for (Image image : images) {
					count += 1;
				}
			
				r.getData().put (this.getKey(), count);
				
			}//--for
		}//--try
		catch (Exception e) {
			// Any exception inside the loop lands here and is only logged, so results after the
			// failing one get no value for this key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
		
				
    }//--process()

}
