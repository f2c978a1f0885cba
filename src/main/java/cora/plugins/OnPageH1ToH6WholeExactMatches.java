/*
 * Defines a heading factor that counts, for each search result, the lines of its H1 to H6 heading
 * texts that consist wholly of the search phrase, where each whitespace character in the phrase
 * may match any one character or none. The constructor sets classification and display settings.
 * process compiles one case-insensitive, line-anchored pattern from the phrase and applies it to
 * every heading taken from each page's script-free body. It stores the page total under getKey(),
 * reading and writing the shared abort flag, zone details and factor dump list.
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
	 * An onPage factor: This class counts the exact matches of the search phrase that make up a whole line of a heading element (H1-H6) of a web page.
	 * 
	 * 
	 *
	 */
	public class OnPageH1ToH6WholeExactMatches extends CoraBasePlugin 
	{
    public OnPageH1ToH6WholeExactMatches()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
        // process compares this name, ignoring case, with the factor dump preference, so renaming
        // it changes which preference value selects this factor.
        setNewDisplayName("Exact Matches making whole H1-H6 Tags");
		setSupportsFactorDump();

		setUnits("exact matches");
        displayMatchTypes();
				
		setCode("CP159");
		setStory("Tune Headings");
		setBasic();
		setDisplayName("Search Terms making whole H1-H6 Tags");
    	setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
	    
		setZoneLabel("Heading Tags");
        setMatchType("Exact Search Term Match");
		
		useInZones(true);
		
        setZone("web page H1 to H6 tags");
        
        setUnitType(1);
        setDocumentation("This factor correlates the number of exact matches in H1,H2,H3,H4,H5, and H6 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches include only those that exactly match the target search terms as well as the whole content of the zone."); 
        
            init();
    	} // constructor


   @Override
   public void process(Search search, CoraPluginCache cache) 
   	{ 
	   
	   // Cleared before the abort check, so text from before this call is gone even on an aborted
	   // run.
	   CoraContext.zoneDetails = "";
	   
	   if (CoraContext.aborted)
		   return;
	   
	   String pat;
       try 
       		{ 
       		// Whole-line match of the search phrase; whitespace may match any single character or nothing
       		pat = "^(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q")+")$";
	        // In the replacement string each doubled backslash is one literal backslash, so every
	        // whitespace character becomes \E.?\Q, which closes the quote, allows one optional
	        // character and reopens the quote. For "blue shoes" the pattern is
	        // ^(?:\Qblue\E.?\Qshoes\E)$, so a heading line "Blue-Shoes" counts 1 and "Buy blue
	        // shoes" counts 0. DOTALL lets .? take a line break, so a heading "blue" newline
	        // "shoes" also counts 1. Two spaces in a row allow up to two characters there.
	        Pattern p = Pattern.compile(pat,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);

   	        int idx = 0;
               for (SearchResult r : CoraData.serp.getSearchResults()) 
               	{
               	// Checked for each result, so an abort partway through leaves the later results
               	// with no value for this factor.
               	if (CoraContext.aborted)
               		return;
               	
                   String html = r.getWebPage().getBodyNoScripts();
                   String webpageUrl = r.getWebPage().getRequestUrl();
                   // The H1 list is extended in place with levels 2 to 6, so it must accept
                   // addAll; a failure there is caught below and stops the loop.
                   List<String> tags = WebPageUtil.parseH1Tags(html);
                   tags.addAll(WebPageUtil.parseH2Tags(html));
                   tags.addAll(WebPageUtil.parseH3Tags(html));
                   tags.addAll(WebPageUtil.parseH4Tags(html));
                   tags.addAll(WebPageUtil.parseH5Tags(html));
                   tags.addAll(WebPageUtil.parseH6Tags(html));

                   // Reset for each page, so each result holds only its own total.
                   Integer count = 0;
                   // count matches in h1 - h6 tags
                   for (String tag: tags) 
                   	{ 
                   	// Diagnostic
                       if (CoraContext.isDiagnosticRun)
                       	CoraContext.zoneDetails += "tag: "+ tag + "\n";
                   
                     	// A new matcher for each heading, so find starts at the beginning of that
                     	// heading's text.
                     	Matcher m = p.matcher(tag);
                   
           		// Factor dump?
	   			if (PrefsUtil.getEnableFactorDump()&&PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())&&webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
	   				{
	   				// Only when dumping is enabled, the selected factor name equals this one and
	   				// the page URL contains the configured URL. The count then comes from the dump
	   				// data instead of the find loop, and the record gets the URL and heading text.
	   				FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
	   				count += fdd.count;
	   				fdd.URL = r.getWebPage().getRequestUrl();
	   				fdd.text = tag;
	   				CoraData.factorDumpData.add(fdd);
	   				} // factor dump 
	   			// Not factor dump
	   			else 
	   				{
	   				// Because of the ^ and $ anchors, each success is one whole line equal to the
	   				// phrase.
	   				while (m.find()) 
	   					count += 1;
	   				} // not
                   	}
                   // A page with no headings stores 0.
                   r.getData().put(getKey(),count);
                   idx +=1 ;
               }
          } // try
      catch (Exception e)
          {
	       // Logged and not rethrown; results stored before the failure keep their counts.
	       LogUtil.error(getClass().getName()+".process() Error", e);
          }
      } // process
	} // plugin
