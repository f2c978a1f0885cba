/*
 * Counts keyword-variation matches across the whole rendered HTML of each search result's page and
 * stores each page's total in that result's data under the plugin key. The constructor sets the
 * factor classification and display settings, then calls init(). process does not split the page
 * into tags or sentences; MatchUtil counts the search's match words over the full HTML string in
 * one call. CoraContext.aborted can stop it between pages. When the factor-dump preferences select
 * this plugin and page, one record per page is added to CoraData.factorDumpData.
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

/**
 * Counts the keyword matches found in the rendered HTML source of each web page.
 */
public class OnPageSourceMatches extends CoraBasePlugin {

    public OnPageSourceMatches() {
        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Variations in HTML Tags");
        displayMatchTypes();
        setStory("Long Form Content");
        setSupportsFactorDump();
        setCode("CP470");
        setBasic();
        setDisplayName("Keywords in the HTML Tag");
        setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
        setOnPageFactor();
        setZoneLabel("HTML Tag");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("web page HTML source");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        // Called last, after every classification and definition value has been set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort check, so zoneDetails holds nothing left over from an earlier
        // plugin.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked per result, so an abort leaves already processed pages with their counts
                // and later pages with no entry.
                if (CoraContext.aborted) {
                    return;
                }
                // The whole rendered HTML is searched as one string rather than being parsed into
                // tags first.
                String html = r.getWebPage().getRenderedHtml();
                String webpageUrl = r.getWebPage().getRequestUrl();
                Integer count = 0;
                // A page with no rendered HTML still gets an entry: count stays 0 and 0 is stored.
                if (html != null) {
                    // A dump happens only when it is enabled, the configured factor equals
                    // "Variations in HTML Tags" ignoring case, and the page URL contains the dump
                    // URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(html, search.getMatchWords());
                        // The dump count also feeds the stored total, so dumped pages keep their
                        // value.
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // The source itself is not copied into the dump record; its text is set to
                        // empty.
                        fdd.text = "";
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(html, search.getMatchWords());
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop; earlier results keep their counts and later ones get
            // none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
