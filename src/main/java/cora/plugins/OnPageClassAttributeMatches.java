/*
 * Counts keyword matches inside class attribute values across each search result page and stores
 * the per-page total in the result's data under this plugin's key. process parses the attribute
 * values from each script-free body in CoraData.serp and adds up MatchUtil counts, treating each
 * value as one text. Diagnostic runs append every value to the shared CoraContext.zoneDetails.
 * Pages picked for factor dumping also add records to CoraData.factorDumpData.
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

public class OnPageClassAttributeMatches extends CoraBasePlugin {

    /**
     * Sets classification and display metadata; init() is called only after all of it.
     */
    public OnPageClassAttributeMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Class Attributes");
        displayMatchTypes();
        setCode("CP139");
        setSupportsFactorDump();
        setDisplayName("Keywords in Class Attributes");
        setZoneUrl("https://www.w3schools.com/tags/att_class.asp");
        setOnPageFactor();
        setZoneLabel("Class Attribute");
        setMatchType("Match");
        useInZones(true);
        setSupportsFactorDump();
        setUnits("matches");
        setZone("web page class attributes");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in class attributes (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Emptied first, so this run's diagnostics start from a blank string even when it aborts
        // at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            // count class attribute matches

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Checked before each page; an abort keeps the counts already stored and writes
                // none for later pages.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> texts = WebPageUtil.parseClassAttributes(html);
                Integer count = 0;

                for (String text : texts) {
                    if (CoraContext.isDiagnosticRun) {
                        // Lines are labelled "class:" rather than "tag:", since each text is an
                        // attribute value.
                        CoraContext.zoneDetails += "class: " + text + "\n";
                    }

                    // Taken only when dumping is on, the dump factor equals the new display name
                    // ignoring case, and the request URL contains the dump URL. Such records hold
                    // the page URL and attribute text, and their count still adds to the total.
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

                // Each value adds its own matches, so a page whose class values match 1, 1 and 0
                // times stores 2; a page with no class values stores 0.
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Any exception stops the loop for the rest of the results; it is logged and
            // swallowed.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
