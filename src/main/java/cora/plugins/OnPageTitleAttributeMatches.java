/*
 * Counts keyword matches inside the title attributes of each search result's page body and stores
 * one total per result under this plugin's key. The constructor registers classification, display
 * and documentation metadata with the base plugin and calls init() after all of it. process()
 * reads each page's script-free body and extracts its title attribute values. It then counts
 * matches of the search's match words in each value and sums them. For the page chosen by the
 * factor-dump preferences, it takes a dump path that also records each attribute's text and count
 * in the shared dump list.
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

public class OnPageTitleAttributeMatches extends CoraBasePlugin {
    public OnPageTitleAttributeMatches() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        // Factor-dump selection compares against this new display name, not the display name set
        // further down, so the dump preference must name this string, with case ignored.
        setNewDisplayName("Variations in " + "TITLE Attributes");
        displayMatchTypes();

        setCode("CP477");
        setDisplayName("Keywords in Title Attributes");
        setZoneUrl("https://www.w3schools.com/tags/att_global_title.asp");
        setOnPageFactor();
        setBasic();
        setZoneLabel("Title Attribute");
        setMatchType("Match");
        useInZones(true);
        setSupportsFactorDump();
        setUnits("matches");
        setZone("web page title attributes");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in title= attributes (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache pluginCache) {
        // Cleared on every call, so in a diagnostic run the zone text holds only the attributes
        // seen by this call.
        CoraContext.zoneDetails = "";
	if (CoraContext.aborted) {
	    return;
	}
	try {
	    for (SearchResult result : CoraData.serp.getSearchResults()) {
		if (CoraContext.aborted) {
		    return;
		}
		String bodyContent = result.getWebPage().getBodyNoScripts();
		String requestUrl = result.getWebPage().getRequestUrl();
		List<String> titleAttributes = WebPageUtil.parseTitleAttributes(bodyContent);
		// Sums over all attributes of one page, so a page with no title attributes stores 0; for
		// example, two attributes scoring 2 and 1 store 3.
		Integer totalCount = 0;
		for (String titleAttribute : titleAttributes) {
		    if (CoraContext.isDiagnosticRun) {
			CoraContext.zoneDetails = CoraContext.zoneDetails + "title attribute: " + titleAttribute + "\n";
		    }
		    // All three dump conditions must hold; every other page takes the plain counting
		    // branch, which adds to the same total.
		    if (PrefsUtil.getEnableFactorDump()
			    && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
			    && requestUrl.contains(PrefsUtil.getFactorDumpUrl())) {
			FactorDumpData factorDumpData = MatchUtil.countFactorDumpMatches(titleAttribute, search.getMatchWords());
			totalCount += factorDumpData.count;
			factorDumpData.URL = result.getWebPage().getRequestUrl();
			factorDumpData.text = titleAttribute;
			CoraData.factorDumpData.add(factorDumpData);
		    } else {
			totalCount += MatchUtil.countMatches(titleAttribute, search.getMatchWords());
		    }
		}
		result.getData().put(getKey(), totalCount);
	    }
	} catch (Exception e) {
	    // One exception ends the whole loop, so later results get no value for this key while
	    // earlier results keep theirs.
	    LogUtil.error(getClass().getName() + ".process() Error", e);
	}
    }
}
