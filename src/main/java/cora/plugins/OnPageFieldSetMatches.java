/*
 * Counts, for each result in CoraData.serp, the match-word hits inside the page's fieldset tags
 * and stores that Integer on the result under this plugin's key. The constructor sets the factor's
 * classification, zone label and display names, and calls init() after them. process parses
 * fieldset texts from the script-free body with WebPageUtil.parseFieldSetTags and sums MatchUtil
 * counts over them. In diagnostic runs each tag text is appended to CoraContext.zoneDetails. When
 * factor dumping is aimed at this factor and page, the per-tag match records are added to the
 * shared CoraData.factorDumpData list.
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

public class OnPageFieldSetMatches extends CoraBasePlugin {

    // ======================================================================
    //   S E T U P
    // ======================================================================
    public OnPageFieldSetMatches() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // This name is what the factor-dump preference is compared with in process, ignoring case.
        setNewDisplayName("Variations in Fieldset Tags");
        displayMatchTypes();
        setCode("CPXR014");
        setDisplayName("Keywords in FieldSet Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_fieldset.asp");
        setOnPageFactor();
        setUnits("matches");
        this.setSupportsFactorDump();
        setBasic();
        setZoneLabel("FieldSet Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page fieldset tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in fieldset tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

        // Called only once all the metadata above has been set.
        init();
    }

    // ======================================================================
    //   P R O C E S S
    // ======================================================================

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // Cleared once per run, so the tag lines appended below accumulate across all pages.
        CoraContext.zoneDetails = "";

        // If the run is already aborted, no page gets a value for this key.
        if (CoraContext.aborted == true)
            return;

        // A single try around the loop means one failing page ends processing for every page after
        // it.
        try {
            // ----------------------------------------
            // loop on all search results in this serp
            // ----------------------------------------
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Returning here leaves counts for earlier pages and none for the pages not yet
                // reached.
                if (CoraContext.aborted == true)
                    return;


                // ----------------------------------------
                // processing is in order of find (in the "down" order of the html source)
                // ----------------------------------------
                String html = r.getWebPage().getBodyNoScripts();


                // Only used by the dump check below, which looks for the chosen URL text inside
                // it.
                String webpageUrl = r.getWebPage().getRequestUrl();

                // ----------------------------------------
                // get fieldSet tags from html
                // ----------------------------------------
                List<String> texts = WebPageUtil.parseFieldSetTags(html);

                // ----------------------------------------
                // count the number of search term hits
                // in these tags
                // ----------------------------------------
                Integer count = 0;
                // Hits are summed per tag in source order; a page without fieldset tags stores 0.
                for (String text : texts) {

                    // Each tag text goes on its own line, for every page, with nothing marking
                    // which page it came from.
                    if (CoraContext.isDiagnosticRun)
                        CoraContext.zoneDetails += "tag: " + text + "\n";

                    // All three must hold for dump mode: dumping enabled, this plugin's new
                    // display name chosen, and the chosen URL text contained in the page URL.
                    if (PrefsUtil.getEnableFactorDump() &&
                            PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                            webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // The record's count feeds the page total as in the plain branch; it is
                        // then given the page URL and tag text and kept in the shared dump list.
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

            }


        } catch (Exception e) {
            // Logged with the class name and not rethrown, so process returns normally after a
            // failure.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
