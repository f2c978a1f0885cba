/*
 * Counts match-word hits among the first 100 word-like tokens of each search result's cleaned page
 * text and stores that count under this plugin's key. The constructor sets classification and
 * display metadata and calls init() last. process cleans each page's script-free body with
 * WebPageUtil.cleanHtml, scans it with the shared token pattern, tests each token against the
 * search's match words and stops after 100 tokens. CoraContext.aborted can stop the run between
 * pages, and CoraContext.zoneDetails collects each scanned token in diagnostic runs.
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
import cora.util.WebPageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This factor correlates the number of matches in the first 100 words 
 * on the page with rankings.
 *
 *
 */
public class OnPageFirst100WordsMatches extends CoraBasePlugin {

    public OnPageFirst100WordsMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in First 100 Words");
        setStory("Tune Content");
        displayMatchTypes();

        setCode("CP146");
        setDisplayName("Keywords in the First 100 Words");
        setZoneUrl("");
        setBasic();
        setOnPageFactor();
        setUnits("matches");
        setZone("web page first 100 words");
        setUnitType(1);
        setDocumentation("This factor correlates the number of matches in the first 100 words on the page with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }
    /**
     * Tokens are runs of 3 to 64 word characters, digits, hyphens or apostrophes; words of 1 or 2
     * characters are never matched, so they do not count toward the 100. A 70-character run
     * becomes two tokens of 64 and 6. UNICODE_CHARACTER_CLASS makes \w cover non-ASCII letters.
     */
    private static final Pattern words = Pattern.compile("([\\w\\d\\-\\']{3,64})", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared on entry so the diagnostic list holds only this run's tokens.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Pages already handled keep their counts when an abort arrives; later pages get
                // no value.
                if (CoraContext.aborted) {
                    return;
                }
                String html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts());
                Integer count = 0;
                Matcher m = words.matcher(html);
                // Tokens examined so far, kept apart from count, which adds up matches.
                int x = 0;
                while (m.find()) {
                    String text = m.group(1);
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "word: " + text + "\n";
                    }
                    // Each token is matched alone, so count can reach 100 only when every token
                    // matches once.
                    count += MatchUtil.countMatches(text, search.getMatchWords());
                    x++;
                    // Stops after the 100th token; a page with fewer tokens is scanned to its end.
                    if (x >= 100) {
                        break;
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops the remaining pages and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
