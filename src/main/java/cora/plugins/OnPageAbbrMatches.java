/*
 * Counts, for each search result page, match-word hits in the texts returned by
 * WebPageUtil.parseAbbrTags for the page body without scripts, and stores the sum on that result.
 * Each text goes with the search's match words to MatchUtil.countMatches, or to
 * MatchUtil.countFactorDumpMatches when the factor dump targets this factor and page. It resets
 * CoraContext.zoneDetails, reads results from CoraData.serp, and may append to
 * CoraData.factorDumpData.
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

public class OnPageAbbrMatches extends CoraBasePlugin {
		
	public OnPageAbbrMatches(){
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process compares the preferred dump factor with this name, ignoring case, to decide
		// whether to dump.
		setNewDisplayName("Variations in Abbr Tags");
		
		displayMatchTypes();
		setCode("CPXR010");
		setDisplayName("Keywords in Abbr Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_abbr.asp");  
		
		setOnPageFactor();
		setUnits("matches"); 
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Abbr Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page Abbr tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in Abbr tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}
	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
		// Abort is checked before the loop and before each page, so pages after an abort get no
		// count.
		if (CoraContext.aborted) {
			return;
		}
	
		try {
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				
				String html =  r.getWebPage().getBodyNoScripts();
				
				String webpageUrl = r.getWebPage().getRequestUrl();
				
				// Tags come back as plain strings, so unlike the A tag factors there is no Link to
				// unpack and no null URL to skip.
				List<String>texts = WebPageUtil.parseAbbrTags(html);
				Integer count = 0;
				for(String text:texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + text + "\n";
					}
					// Dumping needs the dump enabled, this factor named, and the page URL
					// containing the dump URL. Its count is added to the page total like the plain
					// path.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						// The hits of every abbr text on the page are summed; what counts as a hit
						// is decided by MatchUtil.countMatches.
						count = count + MatchUtil.countMatches(text, search.getMatchWords());
					}
				}  
				// Each page reached gets a value under this plugin's key, 0 when it has no abbr
				// text or no hits; an exception stops the remaining pages.
				r.getData().put(getKey(), count);
				
			}
		} catch (Exception e) {
           LogUtil.error(this.getClass().getName() + ".process() Error", e);
           return;
        }
	 }
}
