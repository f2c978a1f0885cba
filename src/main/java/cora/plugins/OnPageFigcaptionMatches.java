/*
 * Counts, for each search result, how many match words appear in the page's figcaption tag texts
 * and stores that count in the result's data under this plugin's key. The constructor sets
 * classification, labels and flags on the base plugin, then calls init(). process parses
 * figcaption texts from each page's script-free body and adds up a match count for each text. When
 * factor dump is set up for this factor and this page, it also appends one record per text to the
 * shared CoraData.factorDumpData list. The shared CoraContext.aborted flag can stop the loop, and
 * CoraContext.zoneDetails collects diagnostic text.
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
 * This factor correlates the number of keyword matches in Figcaption tags
 * (in the HTML source) with rankings.
 *
 *
 */
public class OnPageFigcaptionMatches extends CoraBasePlugin {

    /**
     * Every classification and label setter runs before init(), which is the constructor's last
     * call.
     */
    public OnPageFigcaptionMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Figcaption Tags");
        displayMatchTypes();

        setCode("CPX002");
        setDisplayName("Keywords in Figcaption Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_figcaption.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setBasic();
        setZoneLabel("Figcaption Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page figcaption tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in Figcaption tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    /**
     * Reads all results from the shared CoraData.serp rather than from the search argument, which
     * supplies only the match words.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset on entry, even when aborted, so the shared diagnostic text holds only this
        // plugin's tags.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked per page, so an abort mid-run keeps the counts already stored and leaves
                // later pages without this key.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // One string per figcaption tag; a page with none gets a stored count of 0.
                List<String> texts = WebPageUtil.parseFigcaptionTags(html);
                Integer count = 0;
                for (String text : texts) {
                    // Diagnostic runs append each tag text, one per line.
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }
                    // The dump path needs all three: dump enabled, dump factor equal to
                    // getNewDisplayName() ignoring case ("Variations in Figcaption Tags", not the
                    // display name), and the page URL containing the dump URL as a substring.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // The count comes from the dump record itself, which then gets the URL and
                        // text and joins the shared list; a page with 3 figcaptions adds 3
                        // records.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());

                    }
                }
                // Written once per page after all its tags, e.g. tags with 2, 0 and 1 matches
                // store 3.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops the remaining pages; earlier pages keep their values and the
            // error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
