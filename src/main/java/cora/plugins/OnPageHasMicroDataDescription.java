/*
 * Stores 1 for each search result when SchemaUtil.hasMicroDataItemPropDescription returns true for
 * its page's getBodyNoScripts() text, and 0 otherwise. The constructor fills in classification and
 * display metadata and then calls init(). process() iterates the shared CoraData.serp list and
 * writes the value under this plugin's key. It stops as soon as it sees the shared
 * CoraContext.aborted flag set.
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

public class OnPageHasMicroDataDescription extends CoraBasePlugin {
	
	public OnPageHasMicroDataDescription() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Has MicroData Description");
		this.setStory("Tune Schema");
		this.setDisplayName("Has MicroData Description");
		this.setCode("CP247");
		this.setZoneUrl("http://schema.org/description");
		this.setOnPageFactor();		
		this.setUnits("microdata description");
		this.setZone("web page HTML source");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a micro data description (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
				
		// Called last, once the classification and all labels above are in place.
		this.init();
		
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
						
		// If the abort flag is already set before this run starts, no result gets a value for this
		// factor.
		if( CoraContext.aborted ) {
			return; 
		}
		
		try {
			
		    for(SearchResult r : CoraData.serp.getSearchResults() ) {
				if( CoraContext.aborted ) {
					return; 
				}
		    	
				 String html=r.getWebPage().getBodyNoScripts();
				 
				 // A true or false outcome is stored as an Integer, so a page matching twice still
				 // scores 1.
				 Integer count=0;
				 if( SchemaUtil.hasMicroDataItemPropDescription(html)==true ) {
					 count=1;
				 }
				 
				 r.getData().put(this.getKey(), count);
		    }
		    	
			
		} catch (Exception e) {
			// Logs and swallows any failure; results after the failing one get no entry.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	
	}
	

	}
