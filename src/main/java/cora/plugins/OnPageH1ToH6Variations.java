/*
 * Defines a heading factor that, for each search result, totals how often the search's match words
 * occur in the texts of its H1 to H6 headings. No pattern is built here; the counting is left to
 * MatchUtil. It uses countMatches on a normal run, and the match-words overload of
 * countFactorDumpMatches when the factor dump targets this factor and page. The constructor sets
 * classification and display settings. process walks the shared result list, collects the six
 * heading levels from each page's script-free body and stores the total under getKey().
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

	/**
	 * An onPage factor: This class counts the number of occurrences of a variation in all heading elements (H1-H6) of a web page.
	 * 
	 * 
	 *
	 */
public class OnPageH1ToH6Variations extends CoraBasePlugin 
		{
    public OnPageH1ToH6Variations()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // process compares this name, ignoring case, with the factor dump preference, so renaming
        // it changes which preference value selects this factor.
        setNewDisplayName("Variations in H1-H6 Tags");
		setSupportsFactorDump();
		setStory("Tune Headings");
		
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        
        setUnits("variations");
        displayMatchTypes();
		setCode("CP161");
		setBasic();
		setDisplayName("Keywords in H1-H6 Tags");
		setZoneLabel("Heading Tags");
		setMatchType("Match");
			
		useInZones(true);

        setZone("web page H1-H6 tags");
        
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword variations in H1,H2,H3,H4,H5, and H6 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
       
        init();
        }

    @Override
    public void process(Search search, CoraPluginCache cache) 
    	{ 
    	// Cleared before the abort check, so text from before this call is gone even on an aborted
    	// run.
    	CoraContext.zoneDetails = "";
    	
    	if (CoraContext.aborted)
    		return;
    
        try 
        	{ 
            for (SearchResult r : CoraData.serp.getSearchResults()) 
            	{ 
            	// Checked for each result, so an abort partway through leaves the later results
            	// with no value for this factor.
            	if (CoraContext.aborted)
            		return;
            	
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // The H1 list is extended in place with levels 2 to 6, so it must accept addAll; a
                // failure there is caught below and stops the loop.
                List<String> texts = WebPageUtil.parseH1Tags(html);
                texts.addAll(WebPageUtil.parseH2Tags(html));
                texts.addAll(WebPageUtil.parseH3Tags(html));
                texts.addAll(WebPageUtil.parseH4Tags(html));
                texts.addAll(WebPageUtil.parseH5Tags(html));
                texts.addAll(WebPageUtil.parseH6Tags(html));

                // Reset for each page, so each result holds only its own total.
                Integer count = 0;
                for (String text : texts) 
                	{
                	// Diagnostic
    	    		if (CoraContext.isDiagnosticRun)
    	    			CoraContext.zoneDetails += "tag: "+ text + "\n";
                	
                	// Factor dump?
					if (PrefsUtil.getEnableFactorDump()&&PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())&&webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
						{
						// Only when dumping is enabled, the selected factor name equals this one
						// and the page URL contains the configured URL. The count then comes from
						// the dump data, and the record gets the URL and heading text before it
						// joins the shared dump list.
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
						} // factor dump 
        			// Not factor dump
        			else 
        				{
        				// The whole match-word list goes to countMatches for each heading, and the
        				// per-heading results are summed into the page total.
        				count += MatchUtil.countMatches(text, search.getMatchWords());
        				} // normal
					} // for each text
                // A page with no headings stores 0.
                r.getData().put(getKey(), count);
            	} // for each page
	        } // try
	    catch (Exception e)
	    	{
	    	// Logged and not rethrown; results stored before the failure keep their counts.
	    	LogUtil.error(getClass().getName()+".process() Error", e);
			}
		} // process
	}
