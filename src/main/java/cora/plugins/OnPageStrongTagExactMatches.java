/*
 * Counts, for each search result, the strong tags whose text is exactly one of the search's match
 * words, ignoring case, and stores the count under this plugin's key. process() builds one
 * anchored alternation pattern from the match words before the loop. It then parses strong tags
 * from each page's script-free body and runs the pattern over each tag's text. Diagnostic runs
 * append every tag to the shared CoraContext.zoneDetails. When the factor-dump preferences select
 * this plugin and page, MatchUtil counts through the same matcher and adds one dump entry per tag
 * to CoraData.factorDumpData.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageStrongTagExactMatches extends CoraBasePlugin {

    /**
     * Sets metadata and calls init() last; the new display name set here is what process()
     * compares with the factor-dump preference.
     */
    public OnPageStrongTagExactMatches() {
		// get factor classification
		this.getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
		this.getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
		this.getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
		this.getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
		this.getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
		this.getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
		this.getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
		this.getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );	
		this.getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.MAKING_WHOLE_TAGS );	
		// set properties in standard models
		this.setNewDisplayName( "Variations Making Whole Strong Tags" );
		this.setStory( "Tune Content Formatting" );
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		// EOF: set properties in standard models
    	this.setCode("CP474");			
    	this.setDisplayName("Keywords making whole Strong Tags");
    	this.setZoneUrl("https://www.w3schools.com/tags/tag_strong.asp");
    	this.setOnPageFactor();
        this.setBasic();
        this.setZoneLabel("Strong Tag");
        this.setMatchType("Exact Match");
        this.useInZones(true);
        this.setUnits("exact matches");
        this.setZone("web page strong tags");
        this.setUnitType(1);
    	this.setDocumentation("This factor correlates the number of exact " +
    			"matches in strong tags (in the HTML source) with rankings.");
    	this.setBetterDescription("The matches counted include any of the " +
    			"relevant hits highlighted by Google in the search results " +
    			"that exactly match the whole content of the zone.");
    	this.init();
    }

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Reset once per run, so diagnostic tag text from all results accumulates here in order.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) return;
		
		try {
			//.. track match counts for each search result for this plugin
			String pat = "^(?:";
			// x places a "|" before each word but the first. With words "blue hat" and "hat" the
			// pattern becomes ^(?:\Qblue hat\E|\Qhat\E)$. An empty word list leaves ^(?:)$, which
			// matches only empty text or empty lines.
			int x=0;
			for (String word : search.getMatchWords()) {
				if (x>0)
					pat += "|";
				pat += Pattern.quote(word);
				x++;
			}
			pat += ")$";
	        // MULTILINE makes ^ and $ match at line breaks, so a tag "new\nblue hat" counts 1 for
	        // its second line, while "a blue hat" counts 0.
	        Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE);
	        int idx = 0;
	        for (SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort returns at once; later results get no stored count.
				if (CoraContext.aborted) return;	        	
	        	String html = r.getWebPage().getBodyNoScripts(); // get body without scripts!
	        	String webpageUrl = r.getWebPage().getRequestUrl();
	        	List<String> tags = WebPageUtil.parseStrongTags(html);
	        	Integer count = 0;
	        	// Every strong tag is tested on its own, so the page total is how many tags (or
	        	// lines within them) are whole matches.
	        	for (String tag : tags) {
	    			if (CoraContext.isDiagnosticRun)
	    				CoraContext.zoneDetails += "tag: " + tag + "\n";
	    			Matcher m = p.matcher(tag);
	        		// Dump mode requires dumping enabled, the dump factor equal to this plugin's
	        		// new display name ignoring case, and a page URL containing the dump URL.
	        		if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
		        		FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
		        		count += fdd.count;
		        		fdd.URL = r.getWebPage().getRequestUrl();
		        		fdd.text = tag;
		        		CoraData.factorDumpData.add(fdd);	    		
	        		} else {		        		
					    // The anchors allow at most one match per line, so a single-line tag adds
					    // 0 or 1.
					    while (m.find())
					        count++;
	        		}        	
	        	}
	        	// Stored even when no strong tags were found, as 0.
	        	r.getData().put(getKey(), count);
	        	idx++;
	        }
		} catch (Exception e) {
			// Results processed before an exception keep their counts; the rest get none.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}

}
