/*
 * Counts the option tags on each result page whose whole text is exactly one of the search's match
 * words, ignoring case, and stores that count for each result. process() first builds one anchored
 * regular expression from all match words. Then, for each page, it parses the option tag texts
 * from the body without scripts and runs the pattern on every tag. In the factor-dump case the
 * matcher is handed to MatchUtil.countFactorDumpMatches and the returned record goes to
 * CoraData.factorDumpData; otherwise every find is counted directly. Diagnostic runs list each tag
 * in CoraContext.zoneDetails.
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

/**
 * CP457 - Keywords making whole Option Tags
 * 
 */

public class OnPageOptionTagExactMatches extends CoraBasePlugin {

    /**
     * The display name set here is what process() compares, ignoring case, with the factor-dump
     * preference. The MAKING_WHOLE_TAGS note matches the whole-tag rule that the anchored pattern
     * in process() enforces.
     */
    public OnPageOptionTagExactMatches() {
        //  set new factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
        setNewDisplayName("Variations Making Whole Option Tags");         
        setStory("Tune Forms");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("CP457");
        setDisplayName("Keywords making whole Option Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_option.asp");
        setOnPageFactor();
        setZoneLabel("Option Tag");
        setMatchType("Exact Match");
        useInZones(true);
        setUnits("exact matches");
        setZone("web page option tags");
        setUnitType(1); // 1 - Count
        setDocumentation("This factor correlates the number of exact matches in option tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // calculate this plugin for each web page and store the results into 
        // each corresponding (current) SearchResult.data object like so:
        // r.getData().put(this.key, <this plugin's calculation>);
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // Builds one alternation of all match words, each quoted as literal text, anchored at
            // both ends. For example, the words "red shoes" and "shoes" give
            // ^(?:\Qred shoes\E|\Qshoes\E)$. The pattern is built once and reused for every page.
            String pat = "^(?:";
            int x = 0;
            for (String word : search.getMatchWords()) {
                if (x > 0) {
                    pat += "|";
                }
                pat += Pattern.quote(word);
                x++;
            }
            pat += ")$";
            // MULTILINE lets ^ and $ match at line breaks too, so a tag whose text spans lines
            // counts once for each line that equals a match word. For example, the text
            // "shoes\nred shoes" with the words "shoes" and "red shoes" gives 2. With an empty
            // match word list the pattern is ^(?:)$, which can only match empty text.
            // UNICODE_CHARACTER_CLASS also makes the case-insensitive comparison Unicode-aware.
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);
            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseOptionTags(html);
                // Total of whole-tag matches for this page; it is 0 when the page has no option
                // tags or none of them match.
                Integer count = 0;
                Matcher m;
                for (String tag : tags) {
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + tag + "\n";
                    }                       
                    // One Matcher per tag, created before the branch so that both the dump path
                    // and the plain find loop scan the same tag.
                    m = p.matcher(tag);
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {                          
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count = count + fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {                      
                        // Each find is one anchored match, so a tag without line breaks adds at
                        // most 1.
                        while (m.find()) {
                            count++;
                        }
                    }
                }
                r.getData().put(this.getKey(), count);
                idx++;
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
