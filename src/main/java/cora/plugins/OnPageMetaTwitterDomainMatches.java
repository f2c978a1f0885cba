/*
 * Counts how many of the search's match words appear in each result page's Twitter domain meta tag
 * and records the number in the result's data under this plugin's key. The constructor only fills
 * in fixed classification and display settings. process() walks the shared results and stops on
 * the abort flag. On diagnostic runs it notes each page's parsed text, and it builds a dump record
 * when the preferences pick this factor and page.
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
import cora.util.TwitterUtil;

public class OnPageMetaTwitterDomainMatches extends CoraBasePlugin {
	public OnPageMetaTwitterDomainMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// This is the name process() checks, ignoring case, against the factor-dump preference.
		this.setNewDisplayName("Variations in Meta Twitter Domain");
		this.setStory("Tune Meta Data");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP387");
		this.setDisplayName("Keywords in Meta Twitter Domain");
		this.setOnPageFactor();
		this.setBasic();
		this.setZoneUrl("https://dev.twitter.com/cards/markup");
		this.setUnits("matches");
		this.setZone("meta Twitter domain tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of keyword matches in meta twitter domain tags (in " +
								"the HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the" +
									" search results.");
		this.init();
	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		// This is emptied on every call, before the abort check, so diagnostic text never mixes
		// separate calls of this method.
		CoraContext.zoneDetails="";

		if(CoraContext.aborted) {
			return;
		}
		
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if(CoraContext.aborted) {
					// This is checked per result, so after an abort the earlier results have a
					// count and the later ones do not.
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = TwitterUtil.getTwitterDomain(html);
				
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails+="meta twitter domain: "+text+"\n";
				}
				Integer count = 0;
				
				// Example: with dumping on and the preference name matching this factor, a URL
				// preference holding a site's domain selects every result whose request URL
				// contains it, since this is a substring test.
				if(PrefsUtil.getEnableFactorDump() && 
						// is this the factor the user wants stats on?
						PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
						// is this the web page the user wants stats on?
						webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,search.getMatchWords());
					// Assignment gives the same result as += because count starts at 0. The record
					// also gets the URL and text before it joins the shared dump list.
					count = fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					count = MatchUtil.countMatches(text,search.getMatchWords());
				}
				
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, and the loop stops at the failing result.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
	
}
