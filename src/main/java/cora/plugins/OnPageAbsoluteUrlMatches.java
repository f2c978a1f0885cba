/*
 * Counts, for each search result, how many match-word hits occur across the absolute URLs taken
 * from the page's HTML, and stores that total in the result's data map under this plugin's key.
 * The constructor only sets classification and labels, then calls init(). process walks
 * CoraData.serp in order and works through static shared state: it reads CoraContext.aborted and
 * isDiagnosticRun, rewrites CoraContext.zoneDetails, and may append to CoraData.factorDumpData. An
 * abort or an exception ends the walk, so later results get no value.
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
import cora.util.UrlUtil;

import java.util.List;

public class OnPageAbsoluteUrlMatches extends CoraBasePlugin{

	public OnPageAbsoluteUrlMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.ABSOLUTE_URLS);

		// process compares the factor dump preference against this name, ignoring case, so
		// changing it changes which setting turns on the dump for this factor.
		setNewDisplayName("Variations in Absolute URLs");
		setStory("Tune Navigation or Listings Per Page");
		setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP124a");
        setDisplayName("Keywords in Absolute URLs");
        setZoneUrl("");
        setOnPageFactor();
        setZoneLabel("Absolute URL");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("URLs");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in absolute URL citations (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();

	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		// Cleared before the abort check, so even an aborted run leaves no diagnostic text from an
		// earlier plugin.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Checked once per result, so an abort takes effect between pages; pages already
				// handled keep their stored counts.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> links = UrlUtil.getAbsoluteURLs(html);
				// Starts at zero, so a page with no absolute URLs still stores 0 rather than no
				// value.
				Integer count = 0;
				
				for (String link : links) {
					
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "link: " + link + "\n";
					}
					
					// The dump path is taken only when all three hold: dumping is enabled, the
					// chosen factor equals this factor's new display name, and the configured dump
					// URL appears as a substring of the page's request URL; otherwise the plain
					// count is used.
					if(PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
								webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(link, search.getMatchWords());
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = link;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count = count + MatchUtil.countMatches(link, search.getMatchWords());
					}
					
				}
				
				// Written once per result after all links are counted, replacing any earlier value
				// under this key.
				r.getData().put(getKey(), count);
				
			}
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
		
	} 

}
