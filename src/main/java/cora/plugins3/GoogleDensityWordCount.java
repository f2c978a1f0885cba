/*
 * Counts words in the text of each result's rendered page after markup-heavy blocks are removed,
 * keeping at most 30000 characters of that cleaned text plus the alt text. For each SERP result,
 * process collects alt text, blanks head, script, style, comments and several media and control
 * elements, and truncates. It then appends the alt text and counts tokens with the words pattern.
 * The count is stored under this plugin's key, and the static patterns are shared across all
 * calls.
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
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleDensityWordCount extends CoraBasePlugin {
	
	public GoogleDensityWordCount() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);

		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
	    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Word Count in Top 30KB");
		this.setStory("Tune Content");
	    setCode("GD005");
	    setBasic();
	    setDisplayName("Google Density Word Count");
	    setOnPageFactor();
        setZoneLabel("Google Density Word Count");
	    setMatchType("Count");
	    useInZones(true);
	    setUnits("count");
	    setZone("top 30KB of web page");
	    setUnitType(1);
	    setDocumentation("This factor correlates the Google Density Word Count with rankings.");
	    setBetterDescription("GKD: Exact Match Density definition that Google appears to be using.");
	    init();
	  }
	 
	/**
	 * Flags 2|8|32|256 are CASE_INSENSITIVE, MULTILINE, DOTALL and UNICODE_CHARACTER_CLASS. DOTALL
	 * lets a block span line breaks, and the attribute group keeps <header> from matching <head>.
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
	
	/**
	 * A token is a word character followed by 2 to 64 word characters, apostrophes or hyphens, so
	 * one- and two-letter words are skipped. For example, "a cat's toy" gives "cat's" and "toy", a
	 * count of 2. A run of 70 letters is split into a 65-letter match and a 5-letter match, so it
	 * counts as 2.
	 */
	private static final Pattern words = Pattern.compile("(\\w[\\w'\\-]{2,64})",2|8|32|256);

	
	public void process(Search search,CoraPluginCache cache) {
		// Reset before the abort check, so the shared zone detail is cleared on every call.
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
	       try {
	    	   for(SearchResult r : CoraData.serp.getSearchResults()) {
		    	   if(CoraContext.aborted) return;
	                
	             String html = r.getWebPage().getRenderedHtml();
	             // Unlike the two match-count factors, nothing is truncated here, so the removal
	             // patterns run over the full page.
	             if(html == null) html = "";
	    		 
				 WebPageUtil.parseTitleTag(html);
				 // Alt text is read from the whole uncut HTML before any block is removed, so it
				 // can include images beyond the 30000-character point.
				 List<String> alts = WebPageUtil.parseAltAttributes(html);

	             
				 // Every removed block is replaced by a space, so foo<script>x</script>bar counts
				 // as two words, not one.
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

				 // The cap is applied after cleaning, so it limits text rather than markup. A page
				 // with a long script at the top still contributes up to 30000 characters of
				 // remaining content.
				 if(html.length()>30000) html = html.substring(0,30000);
				 
				 // Alt text is appended after the cap, so the counted text can exceed 30000
				 // characters by the total alt length.
				 for(String alt : alts) {
					 html += " " + alt;
				 }
	    		 // Each find() resumes after the previous token, so tokens never overlap, and the
	    		 // count covers both the capped page text and the alt text.
	    		 Integer wordcount = 0;
		         Matcher m = words.matcher(html);
		         while(m.find()) wordcount++;
	    		 
	    		 r.getData().put(getKey(), wordcount);

	           }
	             	           
	       }
	       catch(Exception e) {
	    	   LogUtil.error(this.getClass().getName() + ".process() Error",e);
	       }   
	    }

	 
}
