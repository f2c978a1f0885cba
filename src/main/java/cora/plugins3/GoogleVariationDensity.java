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

/*
<p>This is a keyword density plugin correlating keyword density for the search's match words with positions in the SERP.<br>
We call this Google Variation Density.</p>
<p>
This computation is based on the match count and word count for the text of the web page.
The match count is the number of matches of the search's match words in the text.
The word count is the number of words in the text.
The value of the factor is the match count divided by the word count, as a percentage.
</p>
<p>
The text is the first 30000 characters of the page after removing the head, script, style, comment, button, audio,
template, svg, meter, noscript, progress, video and tag elements, followed by the alt attribute texts.
</p>
*/
public class GoogleVariationDensity extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);	
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.PERCENTAGE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PERCENT);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    }	
	
    {
        setNewDisplayName("Variation Density in Top 30KB");
        setStory("Tune Content");
        setCode("GD001");
    }
    
	{
		setBasic();
   		setDisplayName("Google Variation Density");
   		setOnPageFactor();
   		setZoneLabel("Google Variation Density");
   		setMatchType("Match");
   		useInZones ( Boolean.valueOf ( true ));
   		setUnits("percent");
   		setZone("top 30KB of web page");
   		setUnitType(1);
   		setDocumentation("This factor correlates the Google Variation Density with rankings.");
   		setBetterDescription ( "GKD: Variation Density definition that Google appears to be using." );
		// Instance initializer blocks run in source order, so init() runs after every setting
		// above.
		init();
	}
	
	/**
	 * The lazy .*? ends each match at the first closing tag, and DOTALL lets an element span
	 * several lines. The patterns below have the same shape.
	 */
	private static final Pattern headP = Pattern.compile ("<head(?:\\s[^>]*)?>.*?<\\/head>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern scriptP = Pattern.compile ("<script(?:\\s[^>]*)?>.*?<\\/script>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern styleP = Pattern.compile ("<style(?:\\s[^>]*)?>.*?<\\/style>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern commentP = Pattern.compile ("<!--.*?-->", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern audioP = Pattern.compile ("<audio(?:\\s[^>]*)?>.*?<\\/audio>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern buttonP = Pattern.compile ("<button(?:\\s[^>]*)?>.*?<\\/button>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern templateP = Pattern.compile ("<template(?:\\s[^>]*)?>.*?<\\/template>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern svgP = Pattern.compile ("<svg(?:\\s[^>]*)?>.*?<\\/svg>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern meterP = Pattern.compile ("<meter(?:\\s[^>]*)?>.*?<\\/meter>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern noscriptP = Pattern.compile ("<noscript(?:\\s[^>]*)?>.*?<\\/noscript>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern progressP = Pattern.compile ("<progress(?:\\s[^>]*)?>.*?<\\/progress>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern videoP = Pattern.compile ("<video(?:\\s[^>]*)?>.*?<\\/video>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	private static final Pattern tagP = Pattern.compile ("<tag(?:\\s[^>]*)?>.*?<\\/tag>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS); 
	/**
	 * A token is a word character followed by 2 to 64 word characters, apostrophes or hyphens, so
	 * 3 to 65 characters long. A 130-character run counts as two tokens. UNICODE_CHARACTER_CLASS
	 * lets \w match accented and non-Latin letters.
	 */
	private static final Pattern words = Pattern.compile ("(\\w[\\w'\\-]{2,64})", Pattern.  CASE_INSENSITIVE | Pattern.  MULTILINE | Pattern.  DOTALL | Pattern.  UNICODE_CHARACTER_CLASS );
	

	/**
	 * Stores each result's density under getKey() as a Double percentage. Results done before an
	 * abort or an exception keep their value, and the rest get none.
	 */
	@Override
	public void process ( Search search, CoraPluginCache cache ) {
		

		// Cleared before the abort check, so it is empty even when the run stops here.
		CoraContext.zoneDetails = ""; 

		if ( CoraContext.aborted ) return;

		try {
			
			for ( SearchResult r : CoraData.serp.getSearchResults() ) {
				
				if ( CoraContext.aborted ) return;
				
				String html = r.getWebPage().getRenderedHtml();				
				// Pull the special HTML items from the WebPageUtil class.
				WebPageUtil.parseTitleTag(html);
				// Alt texts are read from the raw html, so alts inside elements removed below,
				// such as button or noscript, are still counted.
				List<String> alts = WebPageUtil.parseAltAttributes(html);
			
				// Clean the html of elements that do not hold page text
				html = headP.matcher(html).replaceAll(" ");
				// Each element becomes a space rather than nothing, so the words on either side
				// stay separate tokens.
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
				
				// Restrict html to the first 30000 characters
				if (html.length() > 30000)
					html = html.substring(0, 30000);
				
				// Keep the alt text with the html
				for (String alt : alts) {
					// Alt text is added after the cut, so it is never truncated and does not count
					// toward the 30000 limit. The leading space keeps it from joining the last
					// word.
					html += " " + alt;
				}
				
				// Count the tokens of at least 3 characters matched by the word pattern.
				Integer wordcount = 0;
				// Tag and attribute names left in the text count as words when they are 3 or more
				// characters long.
				Matcher m = words.matcher(html);
				while (m.find()) {
					wordcount++;
				}
				
				// This counts matches of the search's match words, not of the search term itself,
				// over the same text as the tokens.
				Integer matchcount = MatchUtil.countMatches(html, search.getMatchWords());
				
				Double density = 0.0;
				// A page with no tokens gets 0.0 instead of a NaN or infinite quotient.
				if (wordcount != 0) {
					// For example, 6 matches in 400 tokens gives 1.5.
					density = 100 * (matchcount.doubleValue() / wordcount.doubleValue());  
				}				
								
				r.getData().put(getKey(), density);
			}			
			
		} catch ( Exception e ) {
			LogUtil.error ( getClass().getName() + ".process() Error",  e );
		}
	}
	

}
