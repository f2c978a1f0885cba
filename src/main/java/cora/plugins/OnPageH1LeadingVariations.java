/*
 * Scores each search result by how many of its H1 headings begin with one of the search's match
 * words. process compiles one start-anchored, case-insensitive alternation of the quoted words.
 * For each result it parses the H1 texts from the script-free body, tests each heading and stores
 * the page count under getKey() in the result's data map. When the factor dump is active for this
 * factor and the URL contains the configured fragment, MatchUtil does the counting and a record
 * per heading goes into the shared CoraData.factorDumpData. Abort is checked before starting and
 * before each result.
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

public class OnPageH1LeadingVariations extends CoraBasePlugin {

    /**
     * Only sets metadata; init() runs after every setter.
     */
    public OnPageH1LeadingVariations() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);
        setNewDisplayName("Leading Variations in H1 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP151");
        setBasic();
        setDisplayName("Leading Keywords in H1 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setZoneLabel("H1 Tag");
        setMatchType("Leading Match");
        useInZones(true);
        setUnits("variations");
        setZone("web page H1 tags");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of leading variations in H1 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that appear at the beginning of the targeted zone.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared even when the run was aborted, so stale diagnostic text never survives this
        // call.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // alternation of all match words, anchored at the start
            String pat = "^(?:";
            int x = 0;
            for (String word : search.getMatchWords()) {
                if (x > 0) {
                    pat += "|";
                }
                // Example: words "red" and "shoes" give "^(?:\Qred\E|\Qshoes\E)". Words are quoted so they match literally,
                // and with no words "^(?:)" matches every tag.
                pat += Pattern.quote(word);
                x++;
            }
            pat += ")";
            // MULTILINE lets ^ also match right after a line break inside a heading, so a word at
            // the start of any line qualifies. Words have no end boundary: "red" also matches
            // "Redwood". Unicode case folding comes with UNICODE_CHARACTER_CLASS.
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                //get body
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH1Tags(html);
                // Starts at 0 for each page, so a page with no H1 headings stores 0.
                Integer count = 0;
                for (String tag : tags) {
                    if (CoraContext.isDiagnosticRun) {
                        // Collects headings from all results, because zoneDetails is reset only at
                        // the top of process.
                        CoraContext.zoneDetails += "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher(tag);
                    // The dump path needs the dump enabled, the configured factor name equal to
                    // this display name ignoring case, and the URL containing the configured
                    // fragment.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        // At most one per heading here. With words red and shoes, headings "Red
                        // shoes" and "Shoes on sale" give 2, while "Best red shoes" adds nothing.
                        if (m.find()) {
                            count++;
                        }
                    }
                }
                // The per-page count is stored under this plugin's key in the result's own data
                // map.
                r.getData().put(getKey(), count);
                idx++;
            }
        } catch (Exception e) {
            // Any exception stops the whole loop, so later results keep no value for this key; the
            // error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
