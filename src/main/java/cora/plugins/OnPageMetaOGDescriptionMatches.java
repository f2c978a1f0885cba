/*
 * Counts, per search result, the match words found in the page's OpenGraph description meta tag,
 * parsed from the HTML returned by getHeadNoScripts(). It stores that count in the result's data
 * under this plugin's key. The constructor does the configuration, and process() does the counting
 * over the shared result list, checking the global abort flag before and during the loop.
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

public class OnPageMetaOGDescriptionMatches extends CoraBasePlugin {

	public OnPageMetaOGDescriptionMatches () {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// This name is also what process() compares, ignoring case, with the factor-dump
		// preference; a preference of "variations in opengraph description" matches it.
		this.setNewDisplayName("Variations in OpenGraph Description");
		this.setStory("Tune Meta Data");
		this.setSupportsFactorDump();

		this.displayMatchTypes();
		this.setCode("CP383");
		this.setDisplayName("Keywords in Meta OpenGraph Description");
		this.setOnPageFactor();
		this.setBasic();
		this.setZoneUrl("http://ogp.me/");
		this.setUnits("matches");
		this.setZone("web page meta og:description");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of variations in open graph description meta tags " +
								"(in the HTML source) with rankings.");
		this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the " +
								"search results.");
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
				// This is rechecked for each result, so an abort part way through leaves the later
				// results without a value for this key.
				if(CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaOGDescription(html);
				
				// Only diagnostic runs collect text, one line per page, so a run over five results
				// with no abort adds five lines to zoneDetails.
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails+="meta og description: "+text+"\n";
				}
				Integer count = 0;

				if(PrefsUtil.getEnableFactorDump() && 
						// is this the factor the user wants stats on?
						PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
						// is this the web page the user wants stats on?
						webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,search.getMatchWords());
					// The dump record supplies the count itself. It is given the page URL and the
					// parsed text before it joins the shared dump list.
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
			// Any exception stops the loop and is only logged, so results after the failing one
			// keep no count for this factor.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}
	
}
