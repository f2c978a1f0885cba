/*
 * Sums, for every search result, the match-word hits in each name= attribute value parsed from the
 * body HTML with scripts removed, and stores the total in the result's data map under this
 * plugin's key. Each attribute value is counted separately and added to a running total for the
 * page. The constructor only sets metadata, and process does the counting.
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

public class OnPageNameAttributeMatches extends CoraBasePlugin {

	public OnPageNameAttributeMatches() {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// This is the name process compares, ignoring case, with the factor dump preference, so
		// renaming it changes which preference value enables dumping here.
		setNewDisplayName("Variations in NAME Attributes");
		displayMatchTypes();

		setCode("CP389");
		setDisplayName("Keywords in Name Attributes");
		setOnPageFactor();
		setZoneLabel("Name Attribute");
		setMatchType("Match");
		useInZones(true);
		setSupportsFactorDump();
		setZoneUrl("https://www.w3schools.com/tags/att_input_name.asp");
		setUnits("matches");
		setZone("web page name attributes");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in name= attributes (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// zoneDetails is a static field shared by plugins; clearing it first keeps earlier
		// diagnostic text out of this run's output.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// On abort, results already handled keep their total, and the remaining results
				// get no value under this key.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				List<String> texts = WebPageUtil.parseNameAttributes(html);

				// The total restarts for each page: for example, attributes with 1, 0 and 2 hits
				// store 3, and a page with no name attributes stores 0.
				Integer count = 0;

				for (String text : texts) {

					if (CoraContext.isDiagnosticRun)
						CoraContext.zoneDetails += "name: " + text + "\n";

					// When dumping is on for this factor and the URL matches, each attribute
					// yields its own dump record. One page can therefore add several entries to
					// factorDumpData, while their counts still add into the page total.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					} else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}

				// save count
				r.getData().put(getKey(), count);
			}

		} catch (Exception ex) {
			// One failing result ends the whole loop, so later results get no count, and the error
			// is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", ex);
		}
	}
}
