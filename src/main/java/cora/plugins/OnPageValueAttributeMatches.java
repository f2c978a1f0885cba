/*
 * Counts keyword matches inside the value= attributes of each search result page and stores the
 * total on that result under this plugin's key. The instance initializer fixes classification and
 * display metadata. process takes the script-free body of each result in CoraData.serp and
 * extracts its value attributes with WebPageUtil. It then sums matches against the search's match
 * words. When factor dumping is set for this factor and page, each attribute's match details also
 * go to CoraData.factorDumpData.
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

public class OnPageValueAttributeMatches extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Value Attributes");
        setStory("Tune Forms");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP491");
        setDisplayName("Keywords in Value Attributes");
        setZoneUrl("https://www.w3schools.com/tags/att_value.asp");
        setOnPageFactor();
        setZoneLabel("Value Attribute");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("web page value attributes");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in value= attributes (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        // Reset per run so diagnostic lines only describe this run.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try {
            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                // Returning here leaves later results without a count from this run, while earlier
                // ones keep theirs.
                if (CoraContext.aborted) return;

                Integer count = 0;

                String html = searchResult.getWebPage().getBodyNoScripts();

                String webpageUrl = searchResult.getWebPage().getRequestUrl();

                // Duplicates are not removed here: two identical value attributes are each
                // counted. For example, two "red" values on a page with keyword red add 2.
                List<String> valueAttributes = WebPageUtil.parseValueAttributes(html);

                for (String valueAttribute : valueAttributes) {

                    if (CoraContext.isDiagnosticRun) CoraContext.zoneDetails += "value attribute: " + valueAttribute + "\n";

                    // The page URL test is a substring check, so a short configured dump URL can
                    // select several pages. The dump count still feeds the total.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData factorDumpData = MatchUtil.countFactorDumpMatches(valueAttribute, search.getMatchWords());
                        count += factorDumpData.count;
                        factorDumpData.URL = searchResult.getWebPage().getRequestUrl();
                        factorDumpData.text = valueAttribute;
                        CoraData.factorDumpData.add(factorDumpData);
                    } else {
                        count += MatchUtil.countMatches(valueAttribute, search.getMatchWords());
                    }
                }

                // Written even when the page has no value attributes; the total is then 0.
                searchResult.getData().put(getKey(),count);
            }
        } catch (Exception e) {
            // An exception stops the loop for all remaining results.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
