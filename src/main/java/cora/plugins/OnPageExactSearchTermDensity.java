/*
 * Computes, for each result in CoraData.serp, how often the result's own search phrase occurs in
 * the page, divided by the number of words on the page, and stores that ratio under the plugin's
 * key. The phrase is quoted so it matches literally, ignoring case, rather than being built from
 * match words. Hits are found in the script-free body, while words are counted in
 * WebPageUtil.cleanHtml of the full HTML, so the two figures come from different page texts. Pages
 * with no counted words get no entry.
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
import cora.util.WebPageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageExactSearchTermDensity extends CoraBasePlugin {

    /**
     * Sets the factor's metadata and density documentation, then calls init() last.
     */
    public OnPageExactSearchTermDensity() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Exact Match Density");
        displayMatchTypes();
        setCode("CP145");
        setDisplayName("Exact Search Term Keyword Density");
        setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
        setOnPageFactor();
        setUnits("search term density");
        setZone("web page HTML source");
        setUnitType(1);
        setDocumentation("This factor correlates the number of exact search term matches (in the HTML source) divided by the number of words on page (after stripping HTML, css, and scripts) with " +
                "rankings.");
        setBetterDescription("The matches counted only include the exact search terms.");
        init();
    }


    /**
     * A word is 3 to 64 word characters, Unicode included; one- and two-character runs are not
     * counted, and a run longer than 64 is split into several words.
     */
    private static final Pattern words = Pattern.compile("([\\w]{3,64})",
            Pattern.CASE_INSENSITIVE +
                    Pattern.MULTILINE +
                    Pattern.DOTALL +
                    Pattern.UNICODE_CHARACTER_CLASS);

    // ======================================================================
    //   P R O C E S S
    // ======================================================================
    @Override
    public void process(Search search, CoraPluginCache cache) {

        CoraContext.zoneDetails = "";

        if (CoraContext.aborted == true)
            return;

        try {
            // ----------------------------------------
            // loop on all search results in this serp
            // ----------------------------------------
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // An abort mid-run keeps the ratios already stored and leaves the remaining pages
                // without one.
                if (CoraContext.aborted == true)
                    return;


                // -------------------------------------
                // get the count of search term
                // -------------------------------------
                if (r != null && r.getSearch() != null) {
                    String html = r.getWebPage().getBodyNoScripts();
                    Integer count = 0;
                    // Pattern.quote makes every character of the phrase literal, so '.' or '+'
                    // match only themselves. It is compiled per result because the phrase comes
                    // from each result.
                    Pattern pat = Pattern.compile(Pattern.quote(r.getSearch()),Pattern.CASE_INSENSITIVE +
                                                                Pattern.MULTILINE +
                                                                Pattern.DOTALL +
                                                                Pattern.UNICODE_CHARACTER_CLASS);




                    // A null body leaves count at 0, which still stores 0.0 if the page has words.
                    if (html != null) {
                        Matcher mm = pat.matcher(html);
                        // Hits don't overlap: after a hit the search resumes at its end, so 'aa'
                        // in 'aaaa' counts 2.
                        while (mm.find()) {
                            ++count;
                        }
                    }

                    // -------------------------------------
                    // count words on page
                    // -------------------------------------
                    String html2 = WebPageUtil.cleanHtml(r.getWebPage().getHtml());
                    Integer wcount = 0;
                    Matcher m = words.matcher(html2);
                    // wcount can be 0; such a page then gets no value for this factor. Example: 5
                    // hits over 1000 words stores 0.005.
                    while (m.find()) {
                        ++wcount;
                    }




                    // -------------------------------------
                    // save result in serp data struct
                    // -------------------------------------
                    if (wcount > 0)
                        r.getData().put(getKey(), (double) count / (double) wcount);
                }
            } // end of search result loop (all pages in serp)

        } catch (Exception e) {
            // Logged and swallowed; the loop stops, so later pages get no ratio.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
