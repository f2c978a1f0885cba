/*
 * Counts the search's match words in each result page's OpenGraph title meta tag and saves the
 * count into that result's data under this plugin's key. The constructor sets classification and
 * display settings. process() works through the shared search results, reading the global abort
 * and diagnostic flags and the factor-dump preferences as it goes.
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

public class OnPageMetaOGTitleMatches extends CoraBasePlugin {
	public OnPageMetaOGTitleMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// In process(), the factor-dump preference is compared with this name, ignoring case;
		// setDisplayName below plays no part in that test.
		this.setNewDisplayName("Variations in OpenGraph Title");
		this.setStory("Tune Meta Data");

		this.displayMatchTypes();
		this.setDisplayName("Keywords in Meta OpenGraph Content");
		this.setCode("CP385");
		this.setBasic();
		this.setOnPageFactor();
		this.setSupportsFactorDump();
		this.setZoneUrl("http://ogp.me/");
		this.setUnits("matches");
		this.setZone("web page meta og:title");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of variations in open graph title meta tags " +
								"(in the HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google " +
									"in the search results.");
		this.init();
		
	}

	@Override
	public void process (Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";

		// An abort before the loop returns with zoneDetails already cleared and no result touched.
		if(CoraContext.aborted) {
			return;
		}
		
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Because the flag is checked for each result, a long run can stop between pages.
				if(CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaOGTitle(html);
				
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails+="meta og title: "+text+"\n";
				}

				Integer count = 0;
				
				// Dumping needs all three tests to pass. For instance, with dumping on, a matching
				// factor name and a URL fragment found in two result URLs, both of those pages add
				// a record.
				if(PrefsUtil.getEnableFactorDump() && 
						// is this the factor the user wants stats on?
						PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
						// is this the web page the user wants stats on?
						webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,search.getMatchWords());
					// count starts at 0, so adding the record's count simply takes that count.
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
			// Errors are logged, not rethrown, and they stop the loop at the failing result, so
			// later results get no value.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
	
}
