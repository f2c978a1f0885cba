/*
 * Counts, for each page in the current result set, the match-word hits that fall inside its div
 * tags and stores that count on the result under this plugin's key. The constructor fixes the
 * factor's classification, labels and code, and calls init() only after all of them. process then
 * walks CoraData.serp result by result: it pulls div texts from the script-free body with
 * WebPageUtil and sums MatchUtil counts over them. When the factor-dump preferences select this
 * factor and page, the per-tag match details are also appended to the shared
 * CoraData.factorDumpData list.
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

public class OnPageDivMatches extends CoraBasePlugin {

    public OnPageDivMatches() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // The dump check in process compares the preferred factor name with this name, ignoring
        // case, so renaming it changes which preference value selects this plugin for dumping.
        setNewDisplayName("Variations in Div Tags");
        displayMatchTypes();
        setCode("CPX010");
        setDisplayName("Keywords in Div Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_div.asp");
        setOnPageFactor();
        setUnits("matches");
        this.setSupportsFactorDump();
        setBasic();
        setZoneLabel("Div Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page div tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in div tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

        init();
    }

    // ======================================================================
    //   P R O C E S S
    // ======================================================================
    @Override
    public void process(Search search, CoraPluginCache cache) {

        // Clears the shared diagnostic text at the start of the run; this plugin adds nothing to
        // it afterwards.
        CoraContext.zoneDetails = "";

        // An abort raised before the run leaves every result without a value for this key.
        if (CoraContext.aborted == true)
            return;

        // One try wraps the whole loop, so an exception on one page is logged and every page after
        // it is left without a value.
        try {
            // ----------------------------------------
            // loop on all search results in this serp
            // ----------------------------------------
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Checked before each page; returning here keeps the values already stored for
                // earlier pages and stores none for later ones.
                if (CoraContext.aborted == true)
                    return;


                    /*
                     *  processing is in order of find (in the "down" order of the html source)
                     */
                String html = r.getWebPage().getBodyNoScripts();


                String webpageUrl = r.getWebPage().getRequestUrl();
                // ----------------------------------------
                // get div tags from html
                // ----------------------------------------
                List<String> texts = WebPageUtil.parseDivTags(html);

                // ----------------------------------------
                // count the number of search term hits
                // in these tags
                // ----------------------------------------
                Integer count = 0;
                // Each tag's hits are added on their own; a page with no div tags keeps count at
                // 0, and that 0 is still stored.
                for (String text : texts) {

                    // Dump mode needs all three conditions: dumping is enabled, the chosen factor
                    // name equals this plugin's new display name, and the page URL contains the
                    // chosen URL text.
                    if (PrefsUtil.getEnableFactorDump() &&
                            PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                            webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // In this branch the tag's hits still go into count; the record also gets
                        // the page URL and the tag text before it joins the shared dump list.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                }

                // ------------------------------------------------
                // save the data in the serp result data structure
                // ------------------------------------------------
                r.getData().put(getKey(), count);

            } // end of search result loop (all pages in serp)

        } catch (Exception e) {
            // The error is logged under this class's name and not rethrown, so the caller gets no
            // sign of failure.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
