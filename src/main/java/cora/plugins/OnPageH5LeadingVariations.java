/*
 * Counts, for each search result page, how many lines in its H5 headings begin with one of the
 * search's match words. It stores that count in the result's data under this plugin's key. The
 * match words are compiled once into a start-anchored, case-insensitive alternation. Each page's
 * script-free body is parsed into H5 texts, and the hits in every tag are summed. The abort flag
 * is checked before work and before each page, and diagnostic runs append each tag to the shared
 * zone details text.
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

public class OnPageH5LeadingVariations extends CoraBasePlugin {

    public OnPageH5LeadingVariations() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);

        // process selects the factor dump by comparing this name with the dump preference,
        // ignoring case, so renaming it changes which setting selects this plugin.
        setNewDisplayName("Leading Variations in H5 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        this.displayMatchTypes();
        setCode("CP180");
        setBasic();
        setDisplayName("Leading Keywords in H5 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("variations");
        setZone("web page H5 tags");
        this.setUnitType(2);
        setDocumentation("This factor correlates the presence of leading variations in H5 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that appear at the beginning of the targeted zone.");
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
            // Words are joined as literal text, so regex metacharacters match themselves. With no words the
            // pattern is "^(?:)", which matches once at the start of every line.
            for(String s : searched.getMatchWords()) {
                if(x>0) pat += "|";
                pat += Pattern.quote(s);
                x++;
            }
            // Only the start is anchored: with words ["red"], the tag "Red shoes sale" counts 1.
            // MULTILINE tests every line start in a tag, so a two-line tag whose lines both begin
            // with a word counts 2. At one position only one alternative is taken, so ["red","red
            // shoes"] on "red shoes" still counts 1.
            pat += ")";
            Pattern p = Pattern.compile(pat, Pattern.MULTILINE + Pattern.UNICODE_CHARACTER_CLASS + Pattern.DOTALL + Pattern.CASE_INSENSITIVE);

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort here, or an exception caught below, leaves the later pages without a
                // stored count.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH5Tags(html);

                Integer count = 0;
                for(String tag : tags) {
                    if (CoraContext.isDiagnosticRun)  CoraContext.zoneDetails += "tag: " + tag + "\n";

                    Matcher m = p.matcher(tag);

                    // Only for the selected dump factor and a page URL containing the configured
                    // dump URL, the count comes from the dump utility, and the tag and URL are
                    // added to the shared dump list.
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
                // Zero is stored as well, so every page handled without an abort or error has an
                // entry.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }
}
