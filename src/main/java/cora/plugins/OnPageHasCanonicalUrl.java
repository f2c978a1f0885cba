/*
 * Sets each search result to 1 if its page's head text matches the regex rel=.?canonical, else 0,
 * kept in the result's data under getKey(). The pattern is compiled once per instance and reused
 * for every result. The constructor sets metadata, including a head-block zone, before init();
 * process() walks CoraData.serp and checks CoraContext.aborted before and during the loop.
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

public class OnPageHasCanonicalUrl extends CoraBasePlugin {

    public OnPageHasCanonicalUrl() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY); // factor class
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS); // factor type
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY); // difficulty
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT); // reason
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK); // zone
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // match type
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // metric type
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // units
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // note
        setNewDisplayName("Has Canonical URL");
        setStory("Tune Meta Data");
        setCode("CP204");
        setBasic();
        setDisplayName("Has Canonical URL");
        setZoneUrl("https://support.google.com/webmasters/answer/139066?hl=en");
        setOnPageFactor();
        setUnits("canonical URL");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a canonical URL "
                + "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    /**
     * Allows at most one character between = and canonical, ignoring case: rel="canonical",
     * rel=canonical and REL='Canonical' match, but rel = "canonical" does not. DOTALL lets that
     * character be a newline; MULTILINE has no effect because the pattern has no ^ or $.
     */
    private Pattern canonicalPat = Pattern.compile("rel=.?canonical", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared first, so the shared static is empty however process() exits.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    // An abort here leaves the remaining results without a value.
                    return;
                }
                String html = r.getWebPage().getHeadNoScripts();
                Integer count = 0;

                // No lowercasing is needed because the pattern ignores case.
                Matcher m = canonicalPat.matcher(html);

                // find() needs only one match anywhere in the head text.
                if (m.find()) {
                    count = 1;
                }
                // now push onto the data list
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Because it sits outside the loop, the catch ends processing of all later results on
            // the first exception.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
