/*
 * Counts, for each search result, how many match words appear in the page's footer tag texts and
 * stores that total under this plugin's key in the result's data. The constructor sets
 * classification and display metadata on the base plugin and calls init() last. process parses
 * footer tags from each page's script-free body and adds up a match count for every tag text. When
 * factor dump targets this factor and the page URL contains the dump URL, counting goes through
 * dump records that are appended to CoraData.factorDumpData. CoraContext.aborted can end the loop
 * early, and CoraContext.zoneDetails collects diagnostic text.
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

/**
 * This factor correlates the number of keyword matches in footer tags
 * (in the HTML source) with rankings.
 *
 *
 */
public class OnPageFooterMatches extends CoraBasePlugin {

    /**
     * All metadata setters run before init(), the final call.
     */
    public OnPageFooterMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Footer Tags");
        displayMatchTypes();

        setCode("CPX013");
        setDisplayName("Keywords in Footer Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_footer.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setBasic();
        setZoneLabel("Footer Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page footer tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in footer tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    /**
     * Results are read from the shared CoraData.serp; the search argument supplies only the match
     * words.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset first, even before the abort check, so only this plugin's footer texts appear.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // When aborted mid-run, earlier pages keep their counts and later pages get no
                // entry for this key.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // One string per footer tag; a page without footers stores 0.
                List<String> texts = WebPageUtil.parseFooterTags(html);
                Integer count = 0;
                for (String text : texts) {
                    // Each footer text is appended as its own line in diagnostic runs.
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }
                    // Dump only when enabled, when the dump factor equals "Variations in Footer
                    // Tags" ignoring case, and when the page URL contains the dump URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // The record provides this text's count, then receives the URL and text
                        // and joins the shared list, so each footer text adds one record.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());

                    }
                }
                // One write per page after all footers are summed, e.g. 3 and 2 matches store 5.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception abandons the remaining pages; it is logged and values already stored
            // stay.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
