/*
 * Counts, for each search result, the img tags in the script-free body that lack usable alt text,
 * and stores that count under this plugin's key. The constructor fills in the classification, the
 * "Tune Images" story and the basic flag, then calls init(). process() walks CoraData.serp's
 * results and stops as soon as it sees the shared CoraContext.aborted flag set.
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
public class OnPageNumberOfImagesWithoutAltText extends CoraBasePlugin {
	
	public OnPageNumberOfImagesWithoutAltText() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		
		this.setNewDisplayName("Number of Images without ALT Text");
		this.setStory("Tune Images");
		this.setCode("CP428");
		this.setDisplayName("Number of Images without Alt Text");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_img.asp");
		this.setOnPageFactor();
		this.setUnits("image tags without alt text");
		this.setZone("web page");
		this.setBasic();
		// Unit type 1 marks the value as a whole-number count, which matches the Integer that
		// process() stores.
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of image tags without alt text found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process (Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
        

		if (CoraContext.aborted) {
			 return;
		}

		// One try covers the whole loop, so an exception on any result is logged below and
		// processing stops there, while earlier results keep their stored counts.
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
						 return;
				}
    
				String html = r.getWebPage().getBodyNoScripts();
				List<Image> images = WebPageUtil.parseImageTags(html);
				
        Integer count = 0;
        for (Image image : images) {
          // An image counts when its alt is null or blank after trimming, so alt " " is treated
          // the same as no alt. For images with alt "logo", alt " " and no alt, 2 is stored.
          if (image.getAlt() == null || image.getAlt().trim().isEmpty()) {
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
