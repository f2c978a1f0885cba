/*
 * Counts how many of the search's match words appear in each result page's meta keywords and
 * stores that count in the result's data under this plugin's key. The constructor only sets
 * classification and display settings. process() walks the shared result list and stops on the
 * global abort flag. It also records a factor-dump entry when the preferences select this factor
 * and page.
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

public class OnPageMetaKeywordsMatches extends CoraBasePlugin {
	public OnPageMetaKeywordsMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process() compares this name, ignoring case, with the factor-dump preference, so
		// renaming it changes which preference value selects this factor for a dump.
		this.setNewDisplayName("Variations in Meta Keywords");
		this.displayMatchTypes();
		
		this.setStory("Tune Meta Data");
		this.setSupportsFactorDump();
		this.setDisplayName("Keywords in Meta Keywords");
		this.setCode("CP382");
		this.setBasic();
		this.setOnPageFactor();
		this.setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		this.setUnits("matches");
		this.setZone("web page meta keywords");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of keyword matches in meta keywords tags (in the " +
								"HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the " +
								"search results.");
		this.init();

	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		// This is cleared before the abort check, so even an aborted call leaves no diagnostic
		// text from an earlier process() call.
		CoraContext.zoneDetails="";

		if(CoraContext.aborted) {
			return;
		}
		
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if(CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaKeywords(html);

				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails+="meta keywords: "+text+"\n";
				}

				Integer count = 0;
				
				// All three tests must hold. The URL test is a substring check, so a preference
				// holding part of a URL selects every result whose request URL contains it.
				// Short-circuiting means the name and URL preferences are read only when dumping
				// is enabled.
				if(PrefsUtil.getEnableFactorDump() && 
						// is this the factor the user wants stats on?
						PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
						// is this the web page the user wants stats on?
						webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,search.getMatchWords());
					count += fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					count += MatchUtil.countMatches(text,search.getMatchWords());
				}
				
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// One exception ends the whole loop, so results after the failing one get no count.
			// The error is only logged, not rethrown.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
}
