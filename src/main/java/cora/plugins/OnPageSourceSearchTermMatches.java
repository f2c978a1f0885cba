/*
 * Counts how often the whole search phrase occurs in each search result's rendered HTML and stores
 * that count in the result's data map under this plugin's key. The constructor only records
 * classification and display metadata before calling init(), so all the work happens in process().
 * That method compiles one case-insensitive pattern from the phrase and reuses it for each result.
 * When the factor-dump preferences select this plugin and the current page, counting goes through
 * MatchUtil instead, and a dump entry is appended to the shared CoraData.factorDumpData list.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageSourceSearchTermMatches extends CoraBasePlugin {

	/**
	 * Sets classification and display metadata and calls init() only after all of it is in place;
	 * the new display name set here is also the name process() compares with the factor-dump
	 * preference.
	 */
	public OnPageSourceSearchTermMatches() {
		// get factor classification
		this.getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
		this.getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
		this.getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
		this.getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
		this.getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
		this.getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.EXACT_MATCH );
		this.getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
		this.getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.EXACT_MATCHES );
		this.getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );
		// set properties in standard models
		this.setNewDisplayName( "Exact Matches in the HTML Tag" );
		this.setStory( "Tune Content" );
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		// EOF: set properties in standard models
    	this.setCode("CP470a");
        this.setBasic();
    	this.setDisplayName("Search Terms in the HTML Tag");
    	this.setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
    	this.setOnPageFactor();
        this.setZoneLabel("HTML Tag");
        this.setMatchType("Search Term Match");
        this.useInZones(true);
        this.setUnits("search term matches");
        this.setZone("web page HTML source");
        this.setUnitType(1);
    	this.setDocumentation("This factor correlates the number of search " +
    			"term matches (in the HTML source) with rankings.");
    	this.setBetterDescription("The matches include only those that exacly " +
    			"match the target search terms.");
    	this.init();
    }

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Reset at the start of each run; this plugin writes nothing into it afterwards.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) return;
		
		
		try {
			//.. track match counts for each search result for this plugin
			String pat = Pattern.quote(search.getSearch()).replaceAll("\\s+", "\\\\E\\\\s+\\\\Q");
	        // UNICODE_CHARACTER_CLASS lets \s match Unicode whitespace and makes CASE_INSENSITIVE
	        // fold case the Unicode way.
	        Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE);
	        
	        for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Checked for each result so an abort stops at once; results not yet reached get
				// no entry under this key.
				if (CoraContext.aborted) return;
	        	String html = r.getWebPage().getRenderedHtml();
	        	String webpageUrl = r.getWebPage().getRequestUrl();
	        	// A page with no rendered HTML keeps 0 and still has that count stored.
	        	Integer count = 0;
        		if (html != null) {
	        		Matcher m = p.matcher(html);
	        		// Dump mode needs all three: dumping enabled, the chosen dump factor equal to
	        		// this plugin's new display name ignoring case, and a page URL containing the
	        		// configured dump URL.
	        		if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
		        		FactorDumpData fdd = MatchUtil.countFactorDumpMatches(html, m);
		        		count += fdd.count;
		        		fdd.URL = r.getWebPage().getRequestUrl();
		        		// The dump entry gets empty text rather than the whole page source.
		        		fdd.text = "";
		        		CoraData.factorDumpData.add(fdd);
	        		} else {
		        		// find() resumes after the previous match, so matches never overlap: "red
		        		// shoes red shoes" counts 2.
		        		while (m.find())
		        			count++;
	        		}
        		}
	        	r.getData().put(getKey(), count);
	        }
	        
		} catch (Exception e) {
			// An exception ends the whole loop; results finished before it keep their counts, and
			// later ones get none.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}

}
