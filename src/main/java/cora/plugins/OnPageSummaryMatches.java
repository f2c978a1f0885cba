/*
 * Counts, for each search result, the keyword matches inside the page's summary tags and stores
 * the total under this plugin's key in that result's data. The constructor sets classification,
 * codes, labels and documentation text. process walks the shared search results, parses summary
 * tag texts from each page's body without scripts, counts the search's match words per tag and
 * adds them up. CoraContext supplies the abort and diagnostic flags and the zone details text, and
 * CoraData collects factor dump records when the dump preferences name this plugin and the page
 * URL fits.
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

public class OnPageSummaryMatches extends CoraBasePlugin {

    public OnPageSummaryMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        // This exact name, compared ignoring case, is what the factor-dump factor preference must
        // hold for process to dump this plugin's matches.
        setNewDisplayName("Variations in Summary Tags");
        displayMatchTypes();

        this.setCode("CPX007"); 
        this.setDisplayName("Keywords in Summary Tags");
        this.setZoneUrl("https://www.w3schools.com/tags/tag_summary.asp");
        this.setOnPageFactor();
        this.setUnits("matches");
        this.setSupportsFactorDump();
        this.setBasic();
        this.setZoneLabel("Summary Tag");
        this.setMatchType("Match");
        useInZones(true);
        this.setZone("web page summary tags");
        this.setUnitType(1);
        this.setDocumentation(
                "This factor correlates the number of keyword matches in summary tags (in the HTML source) with rankings.");
        this.setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
        this.init();
    }

    @Override
    public void process(final Search search, CoraPluginCache cache) {

        // Shared static text, emptied so a diagnostic run shows only the summary tags of this
        // pass.
        CoraContext.zoneDetails = "";

        // Returning on abort, here or inside the loop, leaves unvisited results without a value
        // for this key.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (final SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) {
                    return;
                }

                // Parses the body without scripts, as the sub and template plugins do.
                String html = r.getWebPage().getBodyNoScripts();

                // so we can dump factors
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> texts = WebPageUtil.parseSummaryTags(html);

                // Starts at 0 per page, so pages without summary tags store 0.
                Integer count = 0;

                for (String text : texts) {

                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }

                    // Check for factor dump
                    if (PrefsUtil.getEnableFactorDump() &&
                            PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
                            webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // Taken only when dumping is enabled, the dump factor equals this plugin's
                        // new display name and the page URL contains the dump URL fragment.
                        // fdd.count is added to the total, so the stored count matches the plain
                        // branch.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // The tag text is stored unchanged, newlines included.
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd); // save it to the CoraData global
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }
                // Per-page total, e.g. summary tags with 0, 2 and 3 matches store 5.
                r.getData().put(this.getKey(), count);
            }

        } catch (final Exception e) {
            // Any exception stops processing of the remaining results; it is logged, not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
