/*
 * Counts keyword-variation matches inside the script tags of each search result's page and stores
 * each page's total in that result's data under the plugin key. The constructor sets the factor
 * classification and the display and zone settings, then calls init(). process walks CoraData.serp
 * in order. For each page it reads the rendered HTML, parses the script tags with WebPageUtil, and
 * sums MatchUtil's counts of the search's match words over all tags. It relies on shared static
 * state: CoraContext.aborted stops the walk, diagnostic runs append every tag to
 * CoraContext.zoneDetails, and factor-dump runs add records to CoraData.factorDumpData.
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

/**
 * Counts the keyword matches found in the script tags of each web page.
 */
public class OnPageScriptMatches extends CoraBasePlugin {

    public OnPageScriptMatches() {
        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Variations in Script Tags");
        displayMatchTypes();
        setStory("Tune Content Formatting");
        setSupportsFactorDump();
        setDisplayName("Keywords in script Tags");
        setCode("CP465c");
        setZoneUrl("https://www.w3schools.com/Html/html_scripts.asp");
        setOnPageFactor();
        setBasic();
        setZoneLabel("Script Tag");
        setMatchType("Match");
        useInZones(true);
        setUnits("matches");
        setZone("web page script tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in Script tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        // Called last, once every classification and definition value above has been set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so zoneDetails never keeps text from an earlier plugin,
        // even when this one returns at once.
        CoraContext.zoneDetails = "";
        if(CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked once per result, so pages already handled keep their counts and later
                // pages get no entry.
                if(CoraContext.aborted) return;
                // The rendered HTML is used here rather than a script-free body, because the
                // script tags are the text being searched.
                String html = r.getWebPage().getRenderedHtml();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseScriptTags(html);
                // Starts at 0, so a page with no script tags stores 0.
                Integer count = 0;
                for(String text: texts){
                    if( CoraContext.isDiagnosticRun )
                        CoraContext.zoneDetails += "tag: "+text+"\n";
                    // All three tests must hold: dumping is on, the chosen factor equals this
                    // plugin's new display name ignoring case, and the dump URL is a substring of
                    // this page's URL.
                    if ( PrefsUtil.getEnableFactorDump() &&
                        PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                        (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) ) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        // The dump count still goes into the page total, so dumped tags are part
                        // of the stored value.
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // Each run of newlines becomes one space, so "a\n\n\nb" is stored as "a
                        // b".
                        fdd.text = text.replaceAll("\\n+", " ");
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends the whole loop: results before the failing one keep their counts
            // and the rest get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
