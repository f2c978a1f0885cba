/*
 * Scores each search result by term frequency divided by the logarithm of the page's word count
 * and stores the score under this plugin's key. The constructor sets classification and display
 * metadata. For every result, process counts words with a regular expression over the page body
 * without scripts, counts keyword matches with MatchUtil, then combines the two with natural
 * logarithms. It reads the abort flag from CoraContext and clears the shared zone details text,
 * but does no factor dump.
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
import cora.util.MatchUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageTFIDF extends CoraBasePlugin {

    public OnPageTFIDF() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        // This plugin does not call setSupportsFactorDump, and process never writes dump data.
        this.setNewDisplayName("TF/IDF");
        this.displayMatchTypes();


        this.setCode("CP476");
        this.setDisplayName("TF/IDF");
        this.setZoneUrl("https://en.wikipedia.org/wiki/Tf%E2%80%93idf");
        this.setOnPageFactor();
        this.setUnits("TFIDF");
        this.setZone("HTML source");
        this.setUnitType(1);
        this.setDocumentation(
                "This factor correlates the term frequency/inverse document frequency (TF/IDF) (in the HTML source) with rankings.  TF =  ( 1 + log(match count) ) / log( word count ) ");
        this.setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
        this.init();
    }

    // words of 3 to 64 word characters
    private static final Pattern words = Pattern.compile(
            "([\\w]{3,64})",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(final Search search, CoraPluginCache cache) {
        // Cleared even though this plugin adds no diagnostic lines of its own.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) {
            return;
        }

        try {
            for (final SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();

                // A missing body is treated as empty text, which gives 0 words and a score of 0.
                if( html == null ) { html = ""; }

                Integer wordCount = 0;

                // Each match is a run of 3 to 64 word characters (Unicode letters included), e.g.
                // "a big elephant" counts 2 words. A 130-character run counts 2, being split into
                // 64 and 64 with the last 2 characters dropped.
                Matcher m = words.matcher( html );
                while( m.find()) {
                    wordCount++;
                }
                
                

                Integer count = 0;
                if (html != null) {
                    count = count + MatchUtil.countMatches(html, search.getMatchWords());
                }

                // TFIDF = ( 1 + log(count)) / log(wordCount);
                Double TF = count > 0 ? 1 + Math.log( (double) count) : 0d;
                // TF is 0 when nothing matches, since log of 0 is not finite; otherwise TF is 1 +
                // ln(count).
                Double TFIDF = (double) 0;
                // The guard covers only pages with no words; the divisor is ln(wordCount).
                if( wordCount > 0 ) {    
                    // Example: 10 matches and 1000 words give (1 + ln 10) / ln 1000 ≈ 3.303 /
                    // 6.908 ≈ 0.478.
                    TFIDF = TF / Math.log((double) wordCount);
                }
                // Stored as a Double, unlike the Integer counts of the tag plugins.
                r.getData().put(this.getKey(), TFIDF);
            }

        } catch (final Exception e) {
            // Any exception ends the loop for the remaining results; it is logged only.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
