/*
 * Defines a heading factor that counts, for each search result, the lines of its H1 to H6 heading
 * texts that begin with one of the search's match words. The constructor sets the factor
 * classification and display settings. process builds a single case-insensitive pattern anchored
 * only at line starts and runs it over every heading taken from the page's script-free body. It
 * stores the per-page total in the result's data under getKey(). The abort flag, diagnostic zone
 * details, the result list and the factor dump list are shared static state that it reads or
 * writes.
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

	/**
	 * An onPage factor: This class counts the match words that appear at the beginning of a line in the heading elements (H1-H6) of a web page.
	 * 
	 * 
	 *
	 */
public class OnPageH1ToH6LeadingVariations extends CoraBasePlugin 
		{
    public OnPageH1ToH6LeadingVariations()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);
        // process compares this name, ignoring case, with the factor dump preference, so changing
        // it changes which preference value selects this factor for the dump.
        setNewDisplayName("Leading Variations in H1-H6 Tags");
		setSupportsFactorDump();
		setStory("Tune Headings");
    	setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        
        setUnits("variations");
        displayMatchTypes();
		setCode("CP160");
		setBasic();
		setDisplayName("Leading Keywords in H1-H6 Tags");
		setZoneLabel("Heading Tags");
        setMatchType("Leading Match");
			
		useInZones(true);

        setZone("web page H1 to H6 tags");
        
        setUnitType(2);
        setDocumentation("This factor correlates the presence of leading variations in H1,H2,H3,H4,H5, and H6 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that appear at the beginning of the targeted zone.");
       
        init();
        }


	    @Override
	    public void process(Search search, CoraPluginCache cache) 
		    {
	    	
	    	// Cleared before the abort check, so text from before this call never remains, even on
	    	// an aborted run.
	    	CoraContext.zoneDetails = "";
	    	
	    	if (CoraContext.aborted)
	    		return;
	    	
	        try 
	        	{
	            String pat;
	        	
	        	// Alternation of all match words, anchored to the start of a line
	        	pat = "^(?:";
	        	// Used only to put a '|' between words and not before the first.
	        	int x = 0;
	        	for (String word : search.getMatchWords())
	        		{
	        		if (x>0)
	        			pat +="|";
	        		// Each word goes in quoted, so characters such as '.' match themselves
	        		// literally.
	        		pat += Pattern.quote(word);
	        		x++;
	        		}
	        	// There is no closing $, so any text may follow the word. With MULTILINE, ^
	        	// matches only at line starts, so find can succeed at most once per line. With the
	        	// words [blue, shoes], "Blue shoes sale" counts 1 and "Sale: blue shoes" counts 0.
	        	// With no match words the pattern is ^(?:), which matches empty text once at each
	        	// line start.
	        	pat += ")";
		        Pattern p = Pattern.compile(pat,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
		    	
	            int idx = 0;
	            Matcher m;
	            for (SearchResult r : CoraData.serp.getSearchResults()) 
	            	{   
	            	// Checked for each result, so an abort partway through leaves the remaining
	            	// results with no value stored for this factor.
	            	if (CoraContext.aborted)
	            		return;
	            	
	                String html = r.getWebPage().getBodyNoScripts();
	                String webpageUrl = r.getWebPage().getRequestUrl();
	                // The H1 list is extended in place with levels 2 to 6, so it must accept
	                // addAll; if that throws, the catch below logs it and this result and later
	                // ones get no value.
	                List<String> tags = WebPageUtil.parseH1Tags(html);
	                tags.addAll(WebPageUtil.parseH2Tags(html));
	                tags.addAll(WebPageUtil.parseH3Tags(html));
	                tags.addAll(WebPageUtil.parseH4Tags(html));
	                tags.addAll(WebPageUtil.parseH5Tags(html));
	                tags.addAll(WebPageUtil.parseH6Tags(html));

	                // Reset for each page, so each result holds only its own headings' total.
	                Integer count = 0;
	                // count leading variations in h1-h6 tags
	                for (String tag: tags) 
	                	{ 
	                	// Diagnostic
	    	    		if (CoraContext.isDiagnosticRun)
	    	    			CoraContext.zoneDetails += "tag: "+ tag + "\n";
	                	
	                    // A new matcher for each heading, so find starts at the beginning of that
	                    // heading's text.
	                    m = p.matcher(tag);
	                    
	        			// Factor dump?
						if (PrefsUtil.getEnableFactorDump()&&PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())&&webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
							{
							// Taken only when dumping is enabled, this factor's display name is
							// the selected one and the page URL contains the configured URL. The
							// count then comes from the dump data, not the find loop, and the
							// record gets the URL and heading text before it joins the shared dump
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
		                    // Each success is one line that starts with a match word; when several
		                    // words fit, the first listed wins, which does not change the count.
		                    while (m.find()) 
		                        count += 1;
	        				} // found
	                	} // for each tag
	                
	                // A page with no headings stores 0.
	                r.getData().put(getKey(), count);
	                idx += 1;
	            	} // for each search result
	            } // try
	        catch (Exception e) 
	            {
	        	// Logged and not rethrown; results stored before the failure keep their counts.
	        	LogUtil.error(getClass().getName()+".process() Error", e);
	            }
			} // process
		} // plugin
