/*
 * Counts, for each search result, how many match words appear in the contents of the page's form
 * tags and stores the total under this plugin's key. The constructor sets classification, story
 * and display metadata and calls init() last. process extracts form contents from each page's
 * script-free body and sums a match count per form. When factor dump applies to this factor and
 * page, per-form records are added to CoraData.factorDumpData, with newline runs collapsed in the
 * recorded text. CoraContext.aborted can stop the loop, and CoraContext.zoneDetails collects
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
 * This factor correlates the number of keyword matches in Form tags
 * (in the HTML source) with rankings.
 *
 *
 */
public class OnPageFormMatches extends CoraBasePlugin {

    /**
     * init() comes after all setters, which here also set a story and set the code after the
     * display name.
     */
    public OnPageFormMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Form Tags");
        displayMatchTypes();

        setStory("Tune Content Formatting");
        setSupportsFactorDump();
        setDisplayName("Keywords in Form Tags");
        setCode("CP465z");
        setZoneUrl("https://www.w3schools.com/tags/tag_form.asp");
        setOnPageFactor();
        setBasic();
        setZoneLabel("Form Tag");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("web page Form tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in Form tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    /**
     * Works over the shared CoraData.serp results; the search argument only provides the match
     * words.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before anything else, including the abort check, so the diagnostic text holds
        // only this run's forms.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // On abort, pages already handled keep their counts and later ones get no value.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                // One string per form tag's contents; a page with no forms stores 0.
                List<String> texts = WebPageUtil.parseFormTagContents(html);
                Integer count = 0;
                for (String text : texts) {
                    // Form contents are logged as they are, so multi-line forms span several
                    // diagnostic lines.
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }
                    // Requires factor dump to be enabled, the dump factor to equal "Variations in
                    // Form Tags" ignoring case, and the dump URL to appear within the page URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // Only the recorded text is flattened: "a\n\nb" becomes "a b"; matching
                        // still uses the original text.
                        fdd.text = text.replaceAll("\\n+", " ");
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());

                    }
                }
                // Stored per page after all forms are summed, e.g. forms with 1 and 1 matches
                // store 2.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops the remaining pages and is only logged; earlier values remain.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
