/*
 * Counts, for each search result page, match-word hits inside the href URLs of the page's A tags
 * and stores the total on that result. No pattern is built here. Each URL goes with the search's
 * match words to MatchUtil.countMatches, or to MatchUtil.countFactorDumpMatches when the factor
 * dump targets this factor and a page whose URL contains the dump URL. It resets
 * CoraContext.zoneDetails, reads CoraData.serp, and may add entries to CoraData.factorDumpData.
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

public class OnPageAHrefMatches extends CoraBasePlugin{

		public OnPageAHrefMatches() {
			this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
			this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
			this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
			this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
			this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
			this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
			this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
			this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
			this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
			// The factor dump check in process compares the preferred factor with this name,
			// ignoring case.
			String newName = "Variations in A Tag HREF Attributes";
			
			setNewDisplayName(newName);
			setStory("Tune URLs");
			
			displayMatchTypes();
			setCode("CP127");
			setDisplayName("Keywords in A Tag HREFs");
			setZoneUrl("https://www.w3schools.com/tags/tag_a.asp");
			
			setOnPageFactor();
			setSupportsFactorDump();
			setUnits("matches");
			setZoneLabel("HREF Attribute");
			setMatchType("Match");
			useInZones(true);
			setZone("web page A tag hrefs");
			setUnitType(1);
			setDocumentation("This factor correlates the number of keyword matches in A tag href attributes (in the HTML source) with rankings.");
			setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");		
			init();
		}
		
		@Override
		public void process(Search search, CoraPluginCache cache) {
			CoraContext.zoneDetails = "";
			// Checked once before any work and again before each page, so an abort stops between
			// pages.
			if (CoraContext.aborted) {
				return;
			}
			try {
				int idx = 0;
				for (SearchResult r:CoraData.serp.getSearchResults()) {
					if (CoraContext.aborted) {
						return;
					}
					String html =  r.getWebPage().getBodyNoScripts();
					
					String webpageUrl = r.getWebPage().getRequestUrl();
					
					List<Link>links = WebPageUtil.parseATags(html);  
					Integer count = 0;
					for(Link link:links) {
						
						if (CoraContext.isDiagnosticRun) {
							// Diagnostic runs log every href, including a missing one, which
							// string concatenation writes as null.
							CoraContext.zoneDetails = CoraContext.zoneDetails + "href: " + link.getUrl() + "\n";
						}
						
						String url = link.getUrl();
						// Links without a URL add nothing and are never passed to MatchUtil or the
						// dump.
						if (url != null) {
							// The dump path counts the same URL and records it with the page URL,
							// so its count feeds the same total as the plain path.
							if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
								FactorDumpData fdd = MatchUtil.countFactorDumpMatches(url, search.getMatchWords());
								count = count + fdd.count;
								fdd.URL = r.getWebPage().getRequestUrl();
								fdd.text = url;
								CoraData.factorDumpData.add(fdd);
							}
							else {
							
								count = count + MatchUtil.countMatches(url, search.getMatchWords());
							}
						}  
					}
					// Each page reached gets a value under this plugin's key, 0 when it has no
					// hrefs or no hits; an exception leaves later pages without one.
					r.getData().put(getKey(), count);
					idx++;
				}
			} catch (Exception e) {
	           LogUtil.error(this.getClass().getName() + ".process() Error", e);
	           return;
	        }
		}
}
