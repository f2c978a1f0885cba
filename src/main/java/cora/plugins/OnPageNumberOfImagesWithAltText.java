/*
 * Counts, for each search result, the img tags in the script-free body whose alt attribute holds
 * text, and stores that count under this plugin's key. The constructor sets the classification,
 * the "Tune Images" story and the basic flag, then calls init(). process() visits CoraData.serp's
 * results in order and checks CoraContext.aborted before starting and between results.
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
public class OnPageNumberOfImagesWithAltText extends CoraBasePlugin {
	
	public OnPageNumberOfImagesWithAltText() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		
		this.setNewDisplayName("Number of Images with ALT Text");
		this.setStory("Tune Images");
		this.setCode("CP427");
		this.setDisplayName("Number of Images with Alt Text");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_img.asp");
		this.setOnPageFactor();
		this.setBasic();
		this.setUnits("image tags with alt text");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of image tags with alt text found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process (Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
        

		if (CoraContext.aborted) {
			 return;
		}

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// A set abort flag returns straight away, which leaves this result and all later
				// ones without a value for this key.
				if (CoraContext.aborted) {
					 return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				List<Image> images = WebPageUtil.parseImageTags(html);
								
				Integer count = 0;
				for (Image image : images) {
					// Whitespace-only alt counts as missing. Of images with alt "logo", alt " "
					// and no alt, only the first counts, so 1 is stored. This test is the exact
					// negation of the one in OnPageNumberOfImagesWithoutAltText, so on the same
					// page the two counts add up to the image count.
					if (image.getAlt() != null && !image.getAlt().trim().isEmpty()) {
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
