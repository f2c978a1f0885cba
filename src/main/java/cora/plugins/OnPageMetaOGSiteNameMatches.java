/*
 * Measures how many match words occur in each result page's OpenGraph site name meta tag and
 * stores the number in the result's data under this plugin's key. The constructor fixes how the
 * factor is classified and shown, and process() fills in the values. process() also leaves a
 * factor-dump record for the factor name and URL chosen in the preferences.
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

public class OnPageMetaOGSiteNameMatches extends CoraBasePlugin {
	public OnPageMetaOGSiteNameMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process() matches the factor-dump preference against this name, ignoring case, so the
		// two must stay in step for a dump to be selected.
		this.setNewDisplayName("Variations in OpenGraph Site Name");
		this.setStory("Tune Meta Data");
		this.setSupportsFactorDump();
		
		this.displayMatchTypes();
		this.setCode("CP384");
		this.setDisplayName("Keywords in Meta OpenGraph Site Name");
		this.setOnPageFactor();
		this.setBasic();
		this.setZoneUrl("http://ogp.me/");
		this.setUnits("matches");
		this.setZone("web page meta og:site_name");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of variations in open graph site name meta tags " +
								"(in the HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in " +
									"the search results.");
		// This is called after every setter above, so all of those settings are in place when
		// init() runs.
		this.init();

	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		// This is reset even when the run is already aborted, so diagnostic text from a previous
		// process() call does not carry over.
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
				String text = WebPageUtil.parseMetaOGSiteName(html);
				
				Integer count = 0;
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails+="meta og site name: "+text+"\n";
				}
				
				// The URL test is a substring check: a preference holding part of a URL selects
				// every result whose request URL contains that part. The name and URL preferences
				// are read only when dumping is enabled.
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
				
				// Both paths reach this line, so every processed result gets an Integer under this
				// key.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
	
}
