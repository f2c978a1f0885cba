/*
 * Counts keyword matches in caption tag text for every search result page and stores each page's
 * total under this plugin's key in the result's data. process takes each page of CoraData.serp,
 * parses caption texts from its script-free body, and adds the MatchUtil count for each tag. On
 * diagnostic runs it appends to the shared CoraContext.zoneDetails. For a page chosen for factor
 * dumping it also appends to CoraData.factorDumpData.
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

public class OnPageCaptionMatches extends CoraBasePlugin {

    /**
     * Metadata setup only; init() follows all the setters.
     */
    public OnPageCaptionMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Caption Tags");
        displayMatchTypes();
        setCode("CPXR022");
        setDisplayName("Keywords in Caption Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_caption.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setBasic();
        setZoneLabel("Caption Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page caption tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in caption tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Shared details are cleared first, even when the run is already aborted.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // count caption tag matches
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Polled for each result, so an abort stops partway and pages already handled keep
                // their counts.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> texts = WebPageUtil.parseCaptionTags(html);
                Integer count = 0;

                for (String text : texts) {
                    // Diagnostic output lists every caption text across all pages in one shared
                    // string.
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }

                    // All three conditions must hold: dumping is enabled, the dump factor name
                    // equals the new display name ignoring case, and the dump URL is found inside
                    // the request URL. The dump count is added just like the normal count.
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

                // Stored as an Integer, 0 for a page without caption tags; two captions with 1
                // match each give 2.
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A failure on any page ends processing of the remaining results; the exception is
            // logged, not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
