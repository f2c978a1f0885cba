/*
 * Counts, for each search result page, every occurrence of the search term inside the text of the
 * page's A tags, with each whitespace character in the term matching any single character or none.
 * process compiles one case-insensitive, unanchored pattern from the term and runs it over each
 * anchor text parsed from the page body without scripts. It stores the per-page total on the
 * result. It resets CoraContext.zoneDetails, reads CoraData.serp and may append to
 * CoraData.factorDumpData.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Link;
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

public class OnPageASearchTermMatches extends CoraBasePlugin{

	public OnPageASearchTermMatches() {
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		String newName = "Exact Matches in A Tags";
		
		// process selects the factor dump for this factor by comparing the preferred factor with
		// this name, ignoring case.
		setNewDisplayName(newName);
		setStory("Tune Navigation or Listings Per Page");
		setSupportsFactorDump();
		
		
		
		displayMatchTypes();
		setCode("CP126a");
		setDisplayName("Search Terms in A Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_a.asp");
		
 		setOnPageFactor();
		setZoneLabel("A Tag");
		setMatchType("Search Term Match");
		useInZones(true);
		setBasic();
		setUnits("search term matches");
		setZone("web page A tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of search term matches in A tags (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exacly match the target search terms.");		
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		String pat = "";
		
		// Checked before building the pattern and before each page, so an abort leaves later pages
		// without a count.
		if (CoraContext.aborted) {
			return;
		}
		try {
			
			
			// whitespace in the search term may match any single character or none
			pat = "(?:";
			// Pattern.quote wraps the term in \Q...\E and each whitespace character becomes
			// \E.?\Q. Without ^ and $ the term may sit anywhere in the anchor: for red shoes the
			// pattern (?:\Qred\E.?\Qshoes\E) finds two hits in Buy red shoes or red-shoes.
			pat = pat + Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q");		
			pat = pat + ")";

			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
		  
			int idx = 0;
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				
				String html =  r.getWebPage().getBodyNoScripts();
				List<Link>links = WebPageUtil.parseATags(html);  
				
				String webpageUrl = r.getWebPage().getRequestUrl();
				
				Integer count = 0;
				for(Link link:links) {
					
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails = CoraContext.zoneDetails + "anchor: " + link.getText() + "\n";
					}
					
					Matcher m = p.matcher(link.getText());
					
					// The dump path counts with the same matcher and records page URL and anchor
					// text; its count joins the same total.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(link.getText(), m);
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = link.getText();
						CoraData.factorDumpData.add(fdd);
					}
					else {			
						// find resumes after each match, so hits never overlap and every
						// occurrence in one anchor adds one.
						while (m.find()) {count++;}
					}  
				}
				// Saved under this plugin's key, 0 when no anchor holds the term; an exception
				// ends processing of the remaining pages.
				r.getData().put(getKey(), count);
				idx++;
			}
		} catch (Exception e) {
           LogUtil.error(this.getClass().getName() + ".process() Error", e);
           return;
        }
	}
}
