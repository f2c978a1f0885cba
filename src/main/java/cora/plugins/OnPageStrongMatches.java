/*
 * For each search result, pulls the strong tags from the page body with scripts removed, counts
 * match-word hits in each tag's text with MatchUtil, and stores the page total under this plugin's
 * key. The constructor sets classification and display metadata and ends by calling init(). In
 * diagnostic runs every tag's text is appended to the shared CoraContext.zoneDetails string. When
 * the factor-dump preferences select this plugin and page, each tag is counted by MatchUtil's dump
 * routine and one dump entry per tag is added to CoraData.factorDumpData.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageStrongMatches extends CoraBasePlugin {

	/**
	 * Sets metadata and calls init() last; the new display name set here is what process()
	 * compares with the factor-dump preference.
	 */
	public OnPageStrongMatches() {
		// get factor classification
		this.getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
		this.getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
		this.getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
		this.getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
		this.getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
		this.getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
		this.getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
		this.getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );	
		this.getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );	
		// set properties in standard models
		this.setNewDisplayName( "Variations in Strong Tags" );
		this.setStory( "Tune Content Formatting" );
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		// EOF: set properties in standard models
    	this.setCode("CP473");		
    	this.setDisplayName("Keywords in Strong Tags");
    	this.setZoneUrl("https://www.w3schools.com/tags/tag_strong.asp");
    	this.setOnPageFactor();
        this.setUnits("matches");
        this.setBasic();
        this.setZoneLabel("Strong Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page strong tags");
        this.setUnitType(1);
    	this.setDocumentation("This factor correlates the number of keyword " +
    			"matches in strong tags (in the HTML source) with rankings.");
    	this.setBetterDescription("The matches counted include any of the " +
    			"relevant hits highlighted by Google in the search results.");
    	this.init();
    }

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Reset once per run; during a diagnostic run it then gathers the strong tags of every
		// processed result in order.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) return;
		try {
			//.. track match counts for each search result for this plugin
	        for (SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort returns at once; results not yet reached get no stored count.
				if (CoraContext.aborted) return;				
	        	String html = r.getWebPage().getBodyNoScripts(); // get body without scripts!
	        	String webpageUrl = r.getWebPage().getRequestUrl();
	        	// Tags are counted one by one and summed, so three strong tags with one hit each
	        	// store 3.
	        	List<String> texts = WebPageUtil.parseStrongTags(html);
	        	Integer count = 0;
	        	for (String text : texts) {
	    			if (CoraContext.isDiagnosticRun)
	    				CoraContext.zoneDetails += "tag: " + text + "\n";
	        		// Evaluated per tag, so a selected page produces one dump entry for each
	        		// strong tag, carrying that tag's text.
	        		if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
		        		FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
		        		count += fdd.count;
		        		fdd.URL = r.getWebPage().getRequestUrl();
		        		fdd.text = text;
		        		CoraData.factorDumpData.add(fdd);
	        		} else {
	        			count += MatchUtil.countMatches(text, search.getMatchWords());
	        		}
	        	}
	        	// Stored even when no strong tags exist, as 0.
	        	r.getData().put(getKey(), count);
	        }		
		} catch (Exception e) {
			// Results processed before an exception keep their counts; the rest get none.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
