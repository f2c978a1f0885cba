/*
 * Records a 1 on each search result whose script-free page body contains rating-value microdata
 * according to SchemaUtil, and a 0 on the rest. The constructor fills in the classification and
 * metadata before calling init(). process() walks the shared CoraData.serp list, checks the shared
 * CoraContext.aborted flag before and during the walk, and saves each score in the result's data
 * under getKey().
 */
package cora.plugins;

import java.util.Iterator;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.SchemaUtil;

public class OnPageHasMicroDataRatingValue extends CoraBasePlugin {

    public OnPageHasMicroDataRatingValue() {
        super();

        // The boolean metric type given below matches the presence score of 0 or 1 that process()
        // writes.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Rating Value");
        setStory("Tune Schema");
        setCode("CP272");
        setDisplayName("Has MicroData Rating Value");
        setZoneUrl("http://schema.org/ratingValue");
        setOnPageFactor();
        setUnits("microdata rating value");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a micro data rating value (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            SearchResult r;
            String html;
            Integer count;
            for (Iterator<SearchResult> i = CoraData.serp.getSearchResults().iterator(); i.hasNext();) {
                r = i.next();
                // Read again for each result, so an abort keeps the scores set so far and leaves
                // every later result without one.
                if (CoraContext.aborted) {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();
                // Set to 0 for each result and raised to 1 on a rating-value match; five matches
                // score the same as one.
                count = 0;
                if (SchemaUtil.hasMicroDataItemPropRatingValue(html)) {
                    count = 1;
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // A failure on any result abandons the remaining ones. Scores already written are
            // kept, and the error is logged with this class's name.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
