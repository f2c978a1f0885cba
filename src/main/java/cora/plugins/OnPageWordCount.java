/*
 * Counts the words of three or more characters in each search result page's HTML-stripped text and
 * stores the count on that result under this plugin's key. The instance initializer fixes
 * classification and display metadata. process cleans the script-free body of each result in
 * CoraData.serp and scans it with the shared word pattern. When dumping targets this factor and
 * page, it hands the matcher to MatchUtil and records its data in CoraData.factorDumpData instead
 * of counting inline.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageWordCount extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Word Count");
        setCode("CP492");
        setStory("Long Form Content");
        setSupportsFactorDump();
        setDisplayName("Word Count");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("words");
        setBasic();
        setZone("web page stripped text");
        setUnitType(1);
        setDocumentation("This factor correlates the number of 3+ letter words found (in the HTML-stripped source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();
    }

    /**
     * A word character followed by 2 to 64 word characters, apostrophes or hyphens, so a match is
     * 3 to 65 characters long. In "don't go well-known", "don't" and "well-known" match but "go"
     * does not. A run longer than 65 is split across several finds. UNICODE_CHARACTER_CLASS makes
     * \w cover non-ASCII letters.
     */
    private final static Pattern words = Pattern.compile("(\\w[\\w'\\-]{2,64})",
            Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try {

            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;

                // Words are counted in cleaned text, not raw markup, so tag names and attributes
                // are not taken as words.
                String html = WebPageUtil.cleanHtml(searchResult.getWebPage().getBodyNoScripts());

                String webpageUrl = searchResult.getWebPage().getRequestUrl();

                Integer count = 0;

                // Pattern is shared, but each call gets its own Matcher.
                Matcher matcher = words.matcher(html);

                // In this branch the count comes from the dump data and no per-word diagnostic
                // lines are written.
                if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                    FactorDumpData factorDumpData = MatchUtil.countFactorDumpMatches(html, matcher);
                    count = factorDumpData.count;
                    factorDumpData.URL = searchResult.getWebPage().getRequestUrl();
                    CoraData.factorDumpData.add(factorDumpData);
                } else {
                    while (matcher.find()) {
                        // Numbers each word from 1 using the count before it is incremented.
                        if (CoraContext.isDiagnosticRun) CoraContext.zoneDetails += "word " + (count + 1) + ": " + matcher.group(1) + "\n";
                    count++;
                    }
                }

                searchResult.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
