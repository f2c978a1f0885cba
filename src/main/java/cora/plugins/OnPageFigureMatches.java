/*
 * Counts, for each search result, how many match words appear in the page's figure tag texts and
 * stores the total under this plugin's key in the result's data. The constructor sets
 * classification and display metadata through base-class setters and finishes with init(). process
 * parses figure tags from each page's script-free body and sums a match count for every tag text.
 * If factor dump is enabled for this factor and the page URL contains the dump URL, each text's
 * counting goes through a dump record that is also added to CoraData.factorDumpData.
 * CoraContext.aborted is checked before and inside the loop, and CoraContext.zoneDetails gathers
 * diagnostic text.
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
 * This factor correlates the number of keyword matches in figure tags
 * (in the HTML source) with rankings.
 *
 *
 */
public class OnPageFigureMatches extends CoraBasePlugin {

    /**
     * init() runs last, after all metadata setters have been applied.
     */
    public OnPageFigureMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Figure Tags");
        displayMatchTypes();

        setCode("CPXR015");
        setDisplayName("Keywords in Figure Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_figure.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setBasic();
        setZoneLabel("Figure Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page figure tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in figure tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    /**
     * Results come from the shared CoraData.serp; the search argument only provides the match
     * words.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared on entry, before the abort check, so diagnostic text from a previous plugin does
        // not remain.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Per-page abort check: pages already processed keep their counts, later ones get
                // no entry for this key.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // One string per figure tag; an empty list stores a count of 0 for the page.
                List<String> texts = WebPageUtil.parseFigureTags(html);
                Integer count = 0;
                for (String text : texts) {
                    // In diagnostic runs every tag text is appended on its own line.
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }
                    // All three conditions must hold: dump enabled, dump factor equal to
                    // "Variations in Figure Tags" ignoring case, and the dump URL found anywhere
                    // inside the page URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        // The dump record supplies the count and is then given the page URL and
                        // tag text before joining the shared list, one record per tag.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());

                    }
                }
                // Stored once per page after summing its tags, e.g. two tags with 1 and 4 matches
                // store 5.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception abandons the remaining pages; values already stored stay and the error
            // is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
