/*
 * Tests the getBodyNoScripts() text of each search result's web page with
 * SchemaUtil.hasMicroDataItemPropExifData and stores the outcome as 1 or 0 under this plugin's
 * key. The constructor sets the boolean schema classification and display text and finishes with
 * init(). process() then loops over the shared CoraData.serp results. It quits early when the
 * shared CoraContext.aborted flag is set or when any exception is thrown.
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

public class OnPageHasMicroDataExifData extends CoraBasePlugin {
	
	public OnPageHasMicroDataExifData() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
				
		this.setNewDisplayName("Has MicroData Exif Data");
		this.setStory("Tune Schema");
		this.setCode("CP250");
		this.setDisplayName("Has MicroData Exif Data");
		this.setZoneUrl("https://schema.org/exifData");
		this.setOnPageFactor();
		this.setUnits("microdata EXIF data");
		this.setZone("web page HTML source");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a micro data exif data (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
				
		// Runs after the classification and every setter above.
		this.init();
		
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
						
		// An early exit before the loop means an aborted run writes nothing for this factor.
		if( CoraContext.aborted ) {
			return; 
		}
		
		try {
			
		    for(SearchResult r : CoraData.serp.getSearchResults() ) {
				if( CoraContext.aborted ) {
					return; 
				}
		    	
				 String html=r.getWebPage().getBodyNoScripts();
				 
				 Integer count=0;
				 // A true result turns the default 0 into 1; the number of matches is never
				 // counted.
				 if( SchemaUtil.hasMicroDataItemPropExifData(html)==true ) {
					 count=1;
				 }
				 
				 // Stored for every result reached, so a 0 means checked and not found, while a
				 // missing entry means the walk never got there.
				 r.getData().put(this.getKey(), count);
		    }
		    	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	
	}
	

	}
