/*
 * Measures the size of each result page's rendered HTML in kilobytes and stores it as a Double for
 * each result. Unlike the tag-based factors, process() reads getRenderedHtml rather than the body
 * without scripts, takes its length in characters and divides by 1024.0. No keywords are involved,
 * so the search's match words go unused.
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

/**
 * CP458 - Page Size in kilobytes
 * 
 */

public class OnPagePageSize extends CoraBasePlugin {

    /**
     * Sets the SIZE classification and labels; the units are kilobytes, matching the value
     * process() stores.
     */
    public OnPagePageSize() {
        //  set new factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Page Size Kilobytes");               
        setCode("CP458");
        setStory("Long Form Content");
        setDisplayName("Page Size Kilobytes");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("kilobytes");
        setBasic();
        setZone("web page html source");
        setUnitType(3); // 3 - Kilobytes
        setDocumentation("This factor correlates the size in kilobytes (of the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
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
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getRenderedHtml();
                // The length counts UTF-16 chars, not encoded bytes, so multibyte text is measured
                // by character. A null HTML string throws here, and the catch below then stops the
                // loop for every later result.
                Integer count = html.length();
                // Floating-point division keeps the fraction: 2560 characters give 2.5.
                Double kb = count / 1024.0;
                r.getData().put(this.getKey(), kb);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
