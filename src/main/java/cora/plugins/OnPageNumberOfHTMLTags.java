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
 * This is a CORA factor.
 * 
 * Factor: number of html tags
 * 
 */
public class OnPageNumberOfHTMLTags extends CoraBasePlugin {
	
	/**
	 * Registers classification and display settings. For each search result, the factor stores the
	 * number of entries that parseHTMLTags returns.
	 */
	public OnPageNumberOfHTMLTags(){
		//
		// Provide all the information needed to be classified within the CORA mindmap....
		//
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		
		
		//
		// Identify your plugin by providing a plugin factor alias that will show up in the CorPL.
		// 
		// This is what your factor will be called in the CORA factor library.
		// It should be a descriptive title of the factor.
		//
		
		this.setNewDisplayName("Number of HTML Tags");
		
		//
		// This needs to be a 7 character alphanumeric.  It is used in printouts. 
		//
		this.setCode("CPXX888");
		
		
		//
		// This is the short name for your factor.
		// It is used in the CORA GUI and in printouts.
		//
		this.setDisplayName("Number of HTML Tags");
		
		//
		// Most plugins are "on page factors" so the next call will make sense.
		//
		this.setOnPageFactor();
		
		//
		// This describes the units of the factors result.  If the result
		// is a count, for example, then this would be "words" or "chars".
		//
		this.setUnits("HTML Tags");
		
		
		//
		// The zone of the page the factor is measured in.
		//
		this.setZone("web page");
		
		//
		// This field must be an integer value.
		// 1 = integer or count type values
		//
		// Setting this ensures that floats and counts are rounded correctly in report.
		//
		this.setUnitType(1);
		
		
		//
		// This is a description of the factor and how it is calculated or implemented.
		//
		this.setDocumentation("This factor correlates the number HTML tags found (in the HTML source) with rankings.");
		//
		// This is a longer description of the factor.  It is used in documentation "better description"
		//
		this.setBetterDescription("This factor does not involve any match counts.");
		
		
		// Stays the last constructor step so it sees the finished settings above.
		this.init();
	}

	
    /**
     * Stores an Integer tag count for every search result under getKey(). The search and cache
     * arguments are ignored here.
     */
    @Override
    public void process (Search search, CoraPluginCache cache) {

		//
		// This must be set before setting the plugin results, but it applies to the
		// plugin as a whole.  So it is placed as the first line of the plugin here...
		//
		CoraContext.zoneDetails = "";
        
		// Returning here writes no value for any result.
		if (CoraContext.aborted) {
			 return;
		}

		// One failing result, for instance one with a null web page, stops the loop for every
		// result after it. The error is logged and swallowed.
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort mid-loop keeps the counts already stored and leaves the later results
				// without one.
				if (CoraContext.aborted) {
					 return;
				}
								
				String html = r.getWebPage().getBodyNoScripts();
				// The input is the getBodyNoScripts text, so the value depends on what
				// parseHTMLTags treats as a tag.
				List<String> tags = WebPageUtil.parseHTMLTags(html);
								
				//
				// This is a count (i.e. the result count is a whole number) so we
				// create an Integer type...
				//
				Integer count = tags.size();
			
				//
				// Put your result into the data point for the result set.
				//
				// You must save your factor count using the key that CORA supplies, using the above declared "count"
				// variable.
				//
				r.getData().put (this.getKey(), count);
				
			}//--for
		}//--try
		catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
				
    }//--process()

}
