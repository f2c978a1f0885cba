/*
 * Counts the search's match words in each result page's Twitter description meta tag, which
 * TwitterUtil reads from the HTML returned by getHeadNoScripts(). The count goes into the result's
 * data under this plugin's key. The constructor holds only fixed settings. process() loops over
 * the shared results, stops when the global abort flag is set, and adds a factor-dump record for
 * the page and factor chosen in the preferences.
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

public class OnPageMetaTwitterDescriptionMatches extends CoraBasePlugin {
	public OnPageMetaTwitterDescriptionMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process() compares this name, ignoring case, with the factor-dump preference to decide
		// whether to dump.
		this.setNewDisplayName("Variations in Meta Twitter Description");
		this.setStory("Tune Meta Data");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP386");
		this.setDisplayName("Keywords in Meta Twitter Description");
		this.setOnPageFactor();
		this.setBasic();
		this.setZoneUrl("https://dev.twitter.com/cards/markup");
		this.setUnits("matches");
		this.setZone("meta Twitter description tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of keyword matches in meta twitter description tags " +
								"(in the HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the " +
									"search results.");
		// This comes after all the setters above, so their settings are applied before init()
		// runs.
		this.init();

	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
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
				String text = TwitterUtil.getTwitterDescription(html);
				
				if (CoraContext.isDiagnosticRun) {
					// Diagnostic runs build one line per page. zoneDetails was emptied at the
					// start, so it holds only this call's pages.
					CoraContext.zoneDetails+="meta twitter description: "+text+"\n";
				}
				Integer count = 0;
				
				if(PrefsUtil.getEnableFactorDump() && 
						// is this the factor the user wants stats on?
						PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
						// is this the web page the user wants stats on?
						webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,search.getMatchWords());
					// Plain assignment here gives the same value as += would, since count starts
					// at 0.
					count = fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					count = MatchUtil.countMatches(text,search.getMatchWords());
				}

				// Both branches end here, so each processed result gets this key set.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// A single failure ends the loop after logging, and results not yet reached keep no
			// value for this key.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
	
}
