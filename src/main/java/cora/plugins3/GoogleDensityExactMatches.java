/*
 * Measures how often the search phrase appears in the text of each result's rendered page, using
 * only the first 30000 characters. For every SERP result, process cuts the HTML to that length and
 * collects image alt text. It then blanks out head, script, style, comments and several media and
 * control elements with the static patterns, and appends the alt text. The remaining text and the
 * full search string go to MatchUtil.countMatches, and the count is stored under this plugin's
 * key. The patterns are compiled once and shared by all calls.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleDensityExactMatches extends CoraBasePlugin {
	
	public GoogleDensityExactMatches() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);

		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
	    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
	    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Exact Matches in Top 30KB");
		
		this.setStory("Tune Content");
	    setCode("GD004");
	    setBasic();
	    setDisplayName("Google Density Exact Matches");
        setOnPageFactor();
	    setZoneLabel("Google Density Exact Matches");
	    setMatchType("Match");
	    useInZones(true);
	    setUnits("percent");
	    setZone("top 30KB of web page");
	    setUnitType(1);
	    setDocumentation("This factor correlates the Exact Matches with rankings.");
	    setBetterDescription("GKD: Exact Matches that Google appears to be using for Keyword Density.");
	    init();
	  }
	 
	/**
	 * The flags 2|8|32|256 are Pattern.CASE_INSENSITIVE, MULTILINE, DOTALL and
	 * UNICODE_CHARACTER_CLASS. DOTALL lets the lazy .*? run across line breaks inside a block. The
	 * optional (?:\s[^>]*)? allows attributes on the opening tag, yet stops <header> from being
	 * taken for <head>.
	 */
	private static final Pattern headP = Pattern.compile("<head(?:\\s[^>]*)?>.*?<\\/head>", 2|8|32|256);
	private static final Pattern scriptP = Pattern.compile("<script(?:\\s[^>]*)?>.*?<\\/script>", 2|8|32|256);
	private static final Pattern styleP = Pattern.compile("<style(?:\\s[^>]*)?>.*?<\\/style>", 2|8|32|256);
	/**
	 * The lazy .*? ends each comment at the first -->, so two comments with text between them are
	 * removed separately and that text is kept.
	 */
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
		// The shared zone detail text is reset before the abort check, so it is cleared even on an
		// aborted run.
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
	       try {
	    	   for(SearchResult r : CoraData.serp.getSearchResults()) {
		    	   if(CoraContext.aborted) return;
	                
	             String html = r.getWebPage().getRenderedHtml();
	             if(html == null) html = "";
	             // The cut comes before stripping, so markup counts toward the 30000 characters. A
	             // page whose opening 30000 characters are mostly script or style leaves little
	             // text in which to find matches.
	             if(html.length()>30000) html = html.substring(0,30000);
	    		 
				 WebPageUtil.parseTitleTag(html);
				 // Alt text is taken from the truncated HTML before any block is removed, so it is
				 // gathered from the page as cut, not from the cleaned text.
				 List<String> alts = WebPageUtil.parseAltAttributes(html);

	             
				 // Each removed block becomes a single space rather than nothing, so the text on
				 // either side stays apart. For example, foo<script>x</script>bar becomes "foo
				 // bar", not "foobar", which could otherwise form or break a match.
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

				 
				 // Alt values are added after all removal and past the truncation point, each
				 // separated by a space, so matches inside alt text are counted as well.
				 for(String alt : alts) {
					 html += " " + alt;
				 }
	    		   
	    		 Integer wordcount = 0;
		         Matcher m = words.matcher(html);
		         while(m.find()) wordcount++;
					    		   
	    		 
	    		 // The full search string is matched here, where the variations factor passes the
	    		 // search's match words instead.
	    		 Integer matchcount = MatchUtil.countMatches(html, search.getSearch());
	    		   
	    		 // The count is stored as an Integer, with 0 for a page whose rendered HTML is
	    		 // null.
	    		 r.getData().put(getKey(), matchcount);

	           }
	             	           
	       }
	       catch(Exception e) {
	    	   LogUtil.error(this.getClass().getName() + ".process() Error",e);
	       }   
	    }

	 
}
