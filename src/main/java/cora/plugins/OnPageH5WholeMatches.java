/*
 * Counts, for each search result page, the lines of its H5 headings that equal one of the search's
 * match words in full, and stores that number in the result's data under this plugin's key. The
 * constructor sets the classification and display settings. process compiles the match words into
 * one case-insensitive alternation anchored at both ends. It then parses each page's script-free
 * body into H5 texts and sums the hits per tag. The abort flag is checked before work and before
 * every page.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageH5WholeMatches  extends CoraBasePlugin {
    public OnPageH5WholeMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        // process picks the factor dump by comparing this name with the dump preference, ignoring
        // case, so renaming it affects which setting selects this plugin.
        setNewDisplayName("Variations making whole H5 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        this.displayMatchTypes();
        setCode("CP178");
        setBasic();
        setDisplayName("Keywords making whole H5 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("whole matches");
        setZone("web page H5 tags");
        this.setUnitType(1);
        setDocumentation("This factor correlates the number of whole matches in H5 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
        init();
    }


    @Override
    public void process(Search searched, CoraPluginCache cache) {
        if (CoraContext.aborted) return;

        CoraContext.zoneDetails = "";

        try {

            // logical OR the matched words together
            String pat = "^(?:";
            int x = 0;
            // Match words are quoted before joining, so regex metacharacters in them match literally.
            // For example, ["red", "blue"] gives "^(?:\Qred\E|\Qblue\E)$".
            for(String s : searched.getMatchWords()) {
                if(x>0) pat += "|";
                pat += Pattern.quote(s);
                x++;
            }
            pat += ")$";
            // MULTILINE makes each line of a tag a separate candidate: with ["red","blue"],
            // "Blue\nred" counts 2 but "red blue" counts 0. UNICODE_CHARACTER_CLASS also makes
            // case folding Unicode-aware. If there are no match words, the pattern is "^(?:)$" and
            // an empty tag counts once.
            Pattern p = Pattern.compile(pat, Pattern.MULTILINE + Pattern.UNICODE_CHARACTER_CLASS + Pattern.DOTALL + Pattern.CASE_INSENSITIVE);

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort here, or any exception caught below, leaves the following pages with no
                // stored count.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH5Tags(html);

                Integer count = 0;
                for(String tag : tags) {
                    if (CoraContext.isDiagnosticRun)  CoraContext.zoneDetails += "tag: " + tag + "\n";
                    Matcher m = p.matcher(tag);

                    // The dump path applies only to the selected dump factor and a page URL
                    // containing the configured dump URL. The unused matcher goes to the utility,
                    // whose count is added and whose record joins the shared dump list.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        while (m.find()) count++;
                    }
                }

                // A zero count is stored too, so every page finished without an abort or error has
                // an entry.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }
}
