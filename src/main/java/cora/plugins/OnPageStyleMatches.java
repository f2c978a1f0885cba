/*
 * Counts, for each search result, the keyword matches inside the page's style tags and stores the
 * total under this plugin's key in that result's data. The constructor fixes the factor's
 * classification and display metadata. process walks every result in the shared search results,
 * extracts each style tag's text, counts the search's match words in it and sums the counts. It
 * shares state through CoraContext (abort flag, diagnostic flag, zone details text), and it adds
 * to the global factor dump list when the dump preferences select this plugin and page.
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

public class OnPageStyleMatches extends CoraBasePlugin {

    public OnPageStyleMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        // process compares this name, ignoring case, with the factor-dump factor preference, so
        // changing it changes which dump setting selects this plugin.
        setNewDisplayName("Variations in Style Tags");
        displayMatchTypes();
        setStory("Tune Content Formatting");
        setSupportsFactorDump();

        this.setDisplayName("Keywords in style Tags");
        this.setCode("CP465d");
        this.setZoneUrl("https://www.w3schools.com/tags/tag_style.asp");
        this.setOnPageFactor();
        this.setBasic();
        this.setZoneLabel("Style Tag");
        this.setMatchType("Match");
        useInZones(true);
        this.setUnits("matches");
        this.setZone("web page style tags");
        this.setUnitType(1);
        this.setDocumentation(
                "This factor correlates the number of keyword matches in Style tags (in the HTML source) with rankings.");
        this.setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
        this.init();
    }

    @Override
    public void process(final Search search, CoraPluginCache cache) {
        // zoneDetails is shared static text; clearing it first means a diagnostic run lists only
        // this plugin's tags, one "tag: ..." line each.
        CoraContext.zoneDetails = "";

        // An abort before or during the loop returns at once, so results not yet reached get no
        // value under this key.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (final SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) {
                    return;
                }

                // Uses getHtmlNoScripts, while the other tag plugins here use getBodyNoScripts.
                String html = r.getWebPage().getHtmlNoScripts();

                // so we can dump factors
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> texts = WebPageUtil.parseStyleTags(html);

                // Starts at 0 for every page, so a page without style tags still stores 0.
                Integer count = 0;

                for( String text: texts) { 

                    if( CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }

                    // See if we're doing a factor dump
                    if( PrefsUtil.getEnableFactorDump() && 
                        PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
                        webpageUrl.contains( PrefsUtil.getFactorDumpUrl() )) {
                        // This branch runs only when dumping is enabled, the chosen factor equals
                        // this plugin's new display name and the page URL contains the configured
                        // fragment. The dump's count is added just as in the other branch, so the
                        // stored total is the same either way.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // Runs of newlines collapse to one space, e.g. "a\n\nb" becomes "a b"; the
                        // other tag plugins keep the text unchanged.
                        fdd.text = text.replaceAll("\\n+"," "); // replace eol's with spaces.
                        CoraData.factorDumpData.add(fdd); // save it to the CoraData global
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }

                // Stores the sum over all style tags of this page, e.g. tags with 2 and 3 matches
                // give 5.
                r.getData().put(this.getKey(), count);
            }

        } catch (final Exception e) {
            // Any exception stops the loop for all remaining results; it is logged with the class
            // name and not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
