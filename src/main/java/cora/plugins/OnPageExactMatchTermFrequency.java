/*
 * For each result in CoraData.serp, counts the lines of the script-free body that equal one of the
 * search's match words, and stores the dampened term frequency on the result under the plugin's
 * key. The line-anchored pattern is built once from the match words, before the result loop.
 * Diagnostic runs append each page's raw count to CoraContext.zoneDetails, and the shared abort
 * flag in CoraContext is checked before the run and before each page.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scores each page by the number of lines of its body that are exactly one match word; the stored
 * value is 1 + ln of that count, and 0 when it is 0.
 */
public class OnPageExactMatchTermFrequency extends CoraBasePlugin {

    /**
     * Fixes the factor's metadata, with the documented TF formula; init() comes after every
     * setter.
     */
    public OnPageExactMatchTermFrequency() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Exact Match Term Frequency");
        displayMatchTypes();
        setCode("CP143");
        setDisplayName("Exact Match Term Frequency");
        setZoneUrl("https://en.wikipedia.org/wiki/Tf%E2%80%93idf");
        setOnPageFactor();
        setUnits("term frequency");
        setZone("HTML source");
        setUnitType(1);
        setDocumentation("This factor correlates the term frequency (TF) (in the HTML source) with rankings.  "+
                "TF = 1 + log(exact match count) ");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
        init();
    }

    // ======================================================================
    //   P R O C E S S
    // ======================================================================
    @Override
    public void process(Search search, CoraPluginCache cache) {

        CoraContext.zoneDetails = "";

        if (CoraContext.aborted == true)
            return;

        try {

            // ------------------------
            // prepare the regex
            // ------------------------
            String pat = "^(?:";
            // x only tells whether a | separator is needed. The words are joined as raw regex text
            // inside ^(?:...)$, and with MULTILINE the anchors match at line breaks. With an empty
            // word list the result ^(?:)$ hits empty lines.
            int x = 0;
            for (String word : search.getMatchWords()) {
                if (x > 0)
                    pat += "|";
                pat += word;
                x++;
            }
            pat += ")$";
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE +
                    Pattern.MULTILINE +
                    Pattern.DOTALL +
                    Pattern.UNICODE_CHARACTER_CLASS);

            // ----------------------------------------
            // loop on all search results in this serp
            // ----------------------------------------
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Returning here leaves the values of earlier pages in place and none for the
                // rest.
                if (CoraContext.aborted == true)
                    return;

                String html = r.getWebPage().getBodyNoScripts();
                // ------------------------
                // count
                // ------------------------
                Integer count = 0;
                Matcher m = p.matcher(html);
                // Each hit spans a whole line, so count is the number of lines that match any of
                // the words, all added together.
                while (m.find()) {
                    ++count;
                }



                // Appended per page without a separator naming the page, so the lines follow the
                // result order.
                if (CoraContext.isDiagnosticRun)
                    CoraContext.zoneDetails += "exact match count: " + count + "\n";


                // One matching line gives TF 1.0, none gives 0.0.
                Double TF = count > 0 ? 1 + Math.log(count) : 0.0;


                // E.g. 10 matching lines store 1 + ln 10 ≈ 3.303; every page reached gets a value,
                // 0.0 included.
                r.getData().put(getKey(), TF);

            }

        } catch (Exception e) {
            // Logged with the class name; an exception stops the loop, so later pages are left
            // unscored.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
