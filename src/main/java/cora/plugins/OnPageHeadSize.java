/*
 * Measures the head section of each search result's rendered HTML and stores its length divided by
 * 1024 as a Double under this plugin's key, giving kilobytes when each character counts as one
 * byte. It is the only plugin here that stores a fractional number rather than a 0 or 1 flag, and
 * it marks the factor as inversely proportional. The constructor sets metadata and calls init().
 * process walks the shared result list and checks the shared abort flag before each result.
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
import cora.util.WebPageUtil;

public class OnPageHeadSize extends CoraBasePlugin {

    public OnPageHeadSize() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.KILOBYTES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Head Size Kilobytes");
        setCode("CP353");
        setDisplayName("Head Size Kilobytes");
        setOnPageFactor();
        setZoneUrl("https://www.w3schools.com/tags/tag_head.asp");
        setUnits("kilobytes");
        setZone("web page head tag");
        setUnitType(3);
        setInverselyProportional(true);
        setDocumentation("This factor correlates the size in kilobytes of head tag content (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // Reads the rendered HTML, scripts included, rather than the script-free head that
                // the other head-based plugins use.
                String html = r.getWebPage().getRenderedHtml();
                String head = WebPageUtil.parseHeadTag(html);
                // A missing head (null from parseHeadTag) is stored as 0.0 rather than skipped.
                // The length counts characters, so each character adds 1 whatever its encoded
                // size.
                Integer count = head == null ? 0 : head.length();
                // Dividing by 1024.0 forces floating-point division: 3072 characters give 3.0 and
                // 512 give 0.5, where integer division would give 0.
                Double kb =  count / 1024.0;
                r.getData().put(getKey(), kb);
            }
        }
        catch (Exception e) {
            // Logged, not rethrown; results before the failure keep their sizes and later ones get
            // no value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
