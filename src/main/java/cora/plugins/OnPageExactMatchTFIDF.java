/*
 * Scores each page by exact-match TF/IDF. The score is the number of lines of the script-free body
 * that consist wholly of one match word, dampened with a natural log, then divided by the natural
 * log of the page's word count. process builds one line-anchored alternation from the search's
 * match words once. Then, for each result in CoraData.serp, it counts words with the static words
 * pattern and exact lines with that alternation. The Double result is stored on the result under
 * the plugin's key. Diagnostic runs append the intermediate figures to CoraContext.zoneDetails.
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

public class OnPageExactMatchTFIDF extends CoraBasePlugin {

    /**
     * Sets the factor's metadata, including the documented TF and TF/IDF formulas; init() is
     * called after all of it.
     */
    public OnPageExactMatchTFIDF() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Exact Match TF/IDF");
        displayMatchTypes();
        setCode("CP144");
        setDisplayName("Exact Match TF/IDF");
        setZoneUrl("https://en.wikipedia.org/wiki/Tf%E2%80%93idf");
        setOnPageFactor();
        setUnits("TFIDF");
        setZone("HTML source");
        setUnitType(1);
        setDocumentation("This factor correlates the exact match term frequency/inverse document frequency (TF/IDF) (in the HTML source) with rankings.  "+
                "TF =  ( 1 + log(exact match count) ) / log( word count ) ");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
        init();
    }


    /**
     * A word is a run of 3 to 64 word characters, with Unicode letters and digits included.
     * Shorter runs are skipped and longer runs are split: a 70-character run counts as 2 words (64
     * + 6).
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

            // ------------------------
            // prepare the regex
            // ------------------------
            String pat = "^(?:";
            // Joins the match words with | inside ^(?:...)$. With MULTILINE the anchors sit at
            // line breaks, so a hit must fill a whole line. Words go in as raw regex text, not
            // quoted. For example, 'red shoes' and 'shoes' give ^(?:red shoes|shoes)$. With no
            // match words the pattern is ^(?:)$, which hits empty lines.
            int x = 0;
            for (String word : search.getMatchWords()) {
                if (x > 0)
                    pat += "|";
                pat += word;
                x++;
            }
            pat += ")$";
            // Compiled once for the run and reused on every page.
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE +
                    Pattern.MULTILINE +
                    Pattern.DOTALL +
                    Pattern.UNICODE_CHARACTER_CLASS);


            // ----------------------------------------
            // loop on all search results in this serp
            // ----------------------------------------
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted == true)
                    return;

                // Both the word count and the exact-hit count read this same script-free body.
                String html = r.getWebPage().getBodyNoScripts();
                // ------------------------
                // count words
                // ------------------------
                Integer wordCount = 0;
                Matcher m = words.matcher(html);
                while (m.find())
                    ++wordCount;


                // ------------------------
                // count exact hits
                // ------------------------
                Integer count = 0;
                m = p.matcher(html);
                // find() runs until no further hit, so count is the number of matching lines.
                while (m.find())
                    ++count;


                // Math.log is the natural log: count 1 gives TF 1.0, count 0 gives TF 0.0.
                Double TF = count > 0 ? (1 + Math.log(count)) : 0.0;
                // Stays 0.0 when the page has no words. Example: 3 matching lines and 1000 words
                // give TF = 1 + ln 3 ≈ 2.099 and TFIDF ≈ 2.099 / 6.908 ≈ 0.304.
                Double TFIDF = 0.0;
                if (wordCount > 0)
                    TFIDF = TF / Math.log(wordCount);


                // These appends run for every page and zoneDetails is cleared only once, so a
                // diagnostic run collects the figures of all pages in order.
                if (CoraContext.isDiagnosticRun)
                    CoraContext.zoneDetails += "exact match count: " + count + "\n";

                if (CoraContext.isDiagnosticRun)
                    CoraContext.zoneDetails += "TF: " + TF + "\n";

                if (CoraContext.isDiagnosticRun)
                    CoraContext.zoneDetails += "word count: " + wordCount + "\n";



                // Stored as a Double under this plugin's key, overwriting any earlier value for
                // that key.
                r.getData().put(getKey(), TFIDF);

            }

        } catch (Exception e) {
            // Logged and swallowed; pages after the failing one get no value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
