/*
 * Counts how many times the search's variation words appear in the text of each result's rendered
 * page, within its first 30000 characters. For each SERP result, process truncates the HTML and
 * collects alt text. It then blanks out head, script, style, comments and other non-text elements
 * using the shared static patterns, and appends the alt text. That text goes to
 * MatchUtil.countMatches with search.getMatchWords(), and the count is written under this plugin's
 * key. The cleaning steps are the same as in the exact-match density factor; only the matched
 * terms differ.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Pattern;

public class GoogleDensityVariations extends CoraBasePlugin {
	
	public GoogleDensityVariations() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);

		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
	    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
	    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Variation Count in Top 30KB");
		
		this.setStory("Tune Content");
	    setCode("GD003");
	    setBasic();
	    setDisplayName("Google Density Variations");
        setOnPageFactor();
	    setZoneLabel("Google Density Variations");
	    setMatchType("Match");
	    useInZones(true);
	    setUnits("percent");
	    setZone("top 30KB of web page");
	    setUnitType(1);
	    setDocumentation("This factor correlates the number of Variations found with rankings.");
	    setBetterDescription("GKD: Variation Count that Google appears to be using for Keyword Density.");
	    init();
	  }
	 
	/**
	 * Flags 2|8|32|256 mean CASE_INSENSITIVE, MULTILINE, DOTALL and UNICODE_CHARACTER_CLASS, so
	 * <HEAD> matches like <head>, and a block may span many lines. Each pattern stops at the first
	 * closing tag after its opening tag.
	 */
	private static final Pattern headP = Pattern.compile("<head(?:\\s[^>]*)?>.*?<\\/head>", 2|8|32|256);
	private static final Pattern scriptP = Pattern.compile("<script(?:\\s[^>]*)?>.*?<\\/script>", 2|8|32|256);
	private static final Pattern styleP = Pattern.compile("<style(?:\\s[^>]*)?>.*?<\\/style>", 2|8|32|256);
	private static final Pattern commentP = Pattern.compile("<!--.*?-->", 2|8|32|256);
	private static final Pattern audioP = Pattern.compile("<audio(?:\\s[^>]*)?>.*?<\\/audio>", 2|8|32|256);
	private static final Pattern buttonP = Pattern.compile("<button(?:\\s[^>]*)?>.*?<\\/button>", 2|8|32|256);
	private static final Pattern templateP = Pattern.compile("<template(?:\\s[^>]*)?>.*?<\\/template>", 2|8|32|256);
	private static final Pattern svgP = Pattern.compile("<svg(?:\\s[^>]*)?>.*?<\\/svg>", 2|8|32|256);

	 
	private static final Pattern meterP = Pattern.compile("<meter(?:\\s[^>]*)?>.*?<\\/meter>", 2|8|32|256);
	private static final Pattern noscriptP = Pattern.compile("<noscript(?:\\s[^>]*)?>.*?<\\/noscript>", 2|8|32|256);
	private static final Pattern progressP = Pattern.compile("<progress(?:\\s[^>]*)?>.*?<\\/progress>", 2|8|32|256);
	private static final Pattern videoP = Pattern.compile("<video(?:\\s[^>]*)?>.*?<\\/video>", 2|8|32|256);

	private static final Pattern tagP = Pattern.compile("<tag(?:\\s[^>]*)?>.*?<\\/tag>", 2|8|32|256);
	
	private static final Pattern words = Pattern.compile("(\\w[\\w'\\-]{2,64})",2|8|32|256);

	
	public void process(Search search,CoraPluginCache cache) {
		// Cleared before the abort check, so the shared zone detail is reset even when processing
		// returns at once.
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
	       try {
	    	   for(SearchResult r : CoraData.serp.getSearchResults()) {
		    	   if(CoraContext.aborted) return;
	                
	             String html = r.getWebPage().getRenderedHtml();
	             if(html == null) html = "";
	             // A null page becomes an empty string and so yields a count of 0. Longer pages
	             // are cut to 30000 characters before any markup is removed, so script and style
	             // near the top use up part of that window.
	             if(html.length()>30000) html = html.substring(0,30000);
	    		 
				 WebPageUtil.parseTitleTag(html);
				 // Alt text comes from the truncated HTML before the head and other blocks are
				 // blanked, and is added back after cleaning.
				 List<String> alts = WebPageUtil.parseAltAttributes(html);

	             
				 // Blocks become a space rather than vanishing, so words on either side of a
				 // removed element are not joined into one token. The order of these removals
				 // follows the order of the calls below.
				 html = headP.matcher(html).replaceAll(" ");
				 html = scriptP.matcher(html).replaceAll(" ");
				 html = styleP.matcher(html).replaceAll(" ");
				 html = commentP.matcher(html).replaceAll(" ");	 
				 
				 html = buttonP.matcher(html).replaceAll(" ");	 
				 html = audioP.matcher(html).replaceAll(" ");	 
				 html = templateP.matcher(html).replaceAll(" ");
				 html = svgP.matcher(html).replaceAll(" ");
				 html = meterP.matcher(html).replaceAll(" ");
				 html = noscriptP.matcher(html).replaceAll(" ");
				 html = progressP.matcher(html).replaceAll(" ");
				 html = videoP.matcher(html).replaceAll(" ");		 

				 html = tagP.matcher(html).replaceAll(" ");	 

				 
				 // Each alt value is appended after a space, so it cannot run into the last word
				 // of the cleaned text, and variations in alt text are counted too.
				 for(String alt : alts) {
					 html += " " + alt;
				 }
	    		   
	    		 // getMatchWords() supplies the variation terms, where the exact-match factor
	    		 // passes the whole search string. The result is stored as an Integer per result.
	    		 Integer matchcount = MatchUtil.countMatches(html, search.getMatchWords());
	    		   
	    		 r.getData().put(getKey(), matchcount);

	           }
	             	           
	       }
	       catch(Exception e) {
	    	   LogUtil.error(this.getClass().getName() + ".process() Error",e);
	       }   
	    }

	 
}
