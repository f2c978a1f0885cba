/*
 * Totals match-word hits inside the text of each page's Address tags and stores the count per
 * search result under this plugin's key. The constructor sets classification, labels and the
 * factor code, then calls init(). process goes through CoraData.serp in order using static shared
 * state: it checks CoraContext.aborted before and during the walk, appends each tag's text to
 * CoraContext.zoneDetails on diagnostic runs, and adds dump records to CoraData.factorDumpData
 * when dumping is set up for this factor and page.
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

public class OnPageAddressMatches extends CoraBasePlugin{

	public OnPageAddressMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// This is the name the factor dump preference is matched against in process, ignoring
		// case.
		setNewDisplayName("Variations in Address Tags");
		
		displayMatchTypes();
		setCode("CPX001");
		setDisplayName("Keywords in Address Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_address.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Address Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page Address tags");
		setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in Address tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();

	}
	
	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}

		try {

			// Results are handled one at a time; an abort between them returns at once, leaving
			// the remaining results without a count.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseAddressTags(html);
				Integer count = 0;
				
				for (String text : texts) {
					
					if (CoraContext.isDiagnosticRun) {
						// zoneDetails is only cleared at the start of process, so on diagnostic
						// runs it collects the tags of every result, one per line.
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}					
					
					if(PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
								webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						// The dump path still adds its count to the page total, and fills in the
						// page URL and tag text before storing the record, giving one record per
						// tag.
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count = count + MatchUtil.countMatches(text, search.getMatchWords());
					}		
					
				}

				r.getData().put(getKey(), count);

			} 

		} catch (Exception e) {
			// Any exception inside the loop lands here and ends processing; results already
			// handled keep their counts.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}


}
