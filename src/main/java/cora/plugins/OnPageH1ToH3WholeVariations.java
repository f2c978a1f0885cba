/*
 * Defines a heading factor that counts, for each search result, the lines of its H1, H2 and H3
 * heading texts that consist wholly of one of the search's match words. The constructor sets the
 * factor classification and display settings. process builds one case-insensitive, line-anchored
 * pattern from the match words and runs it over the three heading levels taken from each page's
 * script-free body. It stores the page total in the result's data under getKey(), reading and
 * writing shared static state in CoraContext and CoraData along the way.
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

public class OnPageH1ToH3WholeVariations extends CoraBasePlugin 
{
    /**
     * Class constructor initializes plugin data.
     *
     */
    public OnPageH1ToH3WholeVariations()
    {
        // Initialize plugin data
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
        
      	// process compares this name, ignoring case, with the factor dump preference, so renaming
      	// it changes which preference value turns on the dump for this factor.
      	setNewDisplayName("Variations making whole H1, H2, and H3 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();

        displayMatchTypes();
        
    	setCode("CP154"); 
    	setBasic();
    	setDisplayName("Keywords making whole H1, H2, and H3 Tags"); 
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("variations");
        setZone("web page H1 to H3 tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of variations making whole H1,H2, and H3 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
        
        init();
    }// OnPageH1ToH3WholeVariations


    @Override
    public void process(Search search, CoraPluginCache cache) 
    	{ 
    	// Cleared before the abort check, so text from before this call is gone even when the run
    	// is aborted at once.
    	CoraContext.zoneDetails = "";
    	
    	if (CoraContext.aborted)
    		return;
        
        try 
        	{ 
            String pat;
        	
        	// Alternation of all match words, anchored so a match must fill the whole line
        	pat = "^(?:";
        	// Counts the words added so far, so that a '|' goes between words and never before the
        	// first.
        	int x = 0;
        	for (String word : search.getMatchWords())
        		{
	        	if (x > 0)
	        		pat += "|";
	        	// Each word goes in quoted, so characters such as '.' match themselves. With no
	        	// match words the pattern is ^(?:)$, and only empty lines count.
	        	pat += Pattern.quote(word);
	        	x++;
        		} // for each word match
	        // With MULTILINE, ^ and $ match at line breaks, so a match must fill a whole line of
	        // the heading text. For the words [blue shoes, shoes], the heading "Blue Shoes" counts
	        // 1 and "Buy blue shoes" counts 0, while "shoes" newline "Blue shoes" counts 2, one
	        // per line.
	        pat += ")$";
	        
	        // Prepare the pattern
	        Pattern p = Pattern.compile(pat,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);

            for (SearchResult r : CoraData.serp.getSearchResults()) 
            	{ 
            	// Checked for each result, so an abort partway through leaves the remaining
            	// results with no value stored for this factor.
            	if (CoraContext.aborted)
            		return;
            	
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // The list from parseH1Tags is extended in place with the H2 and H3 texts, so it
                // must accept addAll; if that throws, the catch below logs it, and this result and
                // later ones get no value.
                List<String> tags = WebPageUtil.parseH1Tags(html);
                tags.addAll(WebPageUtil.parseH2Tags(html));
                tags.addAll(WebPageUtil.parseH3Tags(html));

                // Reset for each page, so the stored value is that page's total over all its H1 to
                // H3 texts.
                Integer count = 0;
                // count matches in h1 - h3 tags
                for (String tag: tags) 
                	{
                	// Diagnostic
    	    		if (CoraContext.isDiagnosticRun)
    	    			CoraContext.zoneDetails += "tag: "+ tag + "\n";
                	
                    Matcher m = p.matcher(tag);
                    
        			// Factor dump?
					if (PrefsUtil.getEnableFactorDump()&&PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())&&webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
						{
						// The dump applies only when dumping is enabled, this factor's display
						// name is the chosen one and the page URL contains the configured URL. The
						// count is then taken from the dump data instead of the find loop, and the
						// record is given the URL and heading text before it joins the shared dump
						// list.
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
						} // factor dump 
        			// Not factor dump
        			else 
        				{
	                    // Each find resumes after the previous match, so each matching line adds
	                    // one.
	                    while (m.find()) 
	                        count += 1;
        				} // found
                	} // for each tag

                // Stored as an Integer under this plugin's key; a page with no H1 to H3 headings
                // stores 0.
                r.getData().put(getKey(),count);
            	} // for each result
        	} // try
        catch (Exception e) 
        	{
        	// Logged and not rethrown; results stored before the failure keep their counts.
        	LogUtil.error(getClass().getName() + ".process() Error", e);
        	}
    	} // process
    }
