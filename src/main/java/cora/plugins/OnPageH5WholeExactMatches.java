/*
 * Counts the lines in each search result page's H5 headings that consist of exactly the search
 * phrase, and stores the count in the result's data under this plugin's key. The phrase is
 * compiled once into a pattern anchored at both ends, matching case-insensitively and allowing one
 * optional character where the phrase has whitespace. Each page's script-free body is parsed into
 * H5 texts, and the hits in each tag are summed. The abort flag is checked before work and before
 * each page.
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

public class OnPageH5WholeExactMatches extends CoraBasePlugin {
    public OnPageH5WholeExactMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        // The factor dump preference is compared with this name in process, ignoring case, so
        // changing it changes which dump setting selects this plugin.
        setNewDisplayName("Exact Matches making whole H5 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        this.displayMatchTypes();
        setCode("CP179");
        setBasic();

        setDisplayName("Search Terms making whole H5 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("whole exact matches");
        setZone("web page H5 tags");
        this.setUnitType(1);
        setDocumentation("This factor correlates the number of whole exact matches in H5 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches include only those that exactly match the target search terms as well as the whole content of the zone.");
        init();
    }


    @Override
    public void process(Search searched, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        CoraContext.zoneDetails = "";
        try {

            // Each whitespace character becomes ".?". So "red shoes" gives "^(?:red.?shoes)$",
            // which matches "Red-Shoes" but not "red shoes sale". With MULTILINE, one line of a
            // multi-line tag may match on its own. Other characters of the phrase match literally.
            String pat = "^(?:" + Pattern.quote(searched.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q") + ")$";
            // DOTALL lets ".?" match a line break, so the tag "red\nshoes" is also a whole match.
            // UNICODE_CHARACTER_CLASS makes case folding Unicode-aware. An empty search gives
            // "^(?:)$", which counts an empty tag once.
            Pattern p = Pattern.compile(pat, Pattern.MULTILINE + Pattern.UNICODE_CHARACTER_CLASS + Pattern.DOTALL + Pattern.CASE_INSENSITIVE);

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here, or an exception reaching the catch, leaves later pages without a
                // stored count.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH5Tags(html);

                Integer count = 0;
                for(String tag : tags) {
                    if (CoraContext.isDiagnosticRun)  CoraContext.zoneDetails += "tag: " + tag + "\n";
                    Matcher m = p.matcher(tag);

                    // For the selected dump factor on a page whose URL contains the configured
                    // dump URL, the dump utility counts the hits and the tag and URL are recorded.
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

                // Zero is stored as well, giving each fully processed page an entry.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }
}
