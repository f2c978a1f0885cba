/*
 * Flags each search result page with 1 if any of its H2 heading texts contains one of the shared
 * entity strings, and with 0 otherwise; the flag is stored in the result's data map under this
 * plugin's key. The constructor only sets classification and display metadata. process reads
 * CoraData.serp and CoraData.entityMatches, and stops early when the shared CoraContext.aborted
 * flag is set.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasH2Entities extends CoraBasePlugin {
    /**
     * Registers the classification and display metadata; init() is called after every setter.
     */
    public OnPageHasH2Entities() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        this.setNewDisplayName("Has Entities in H2 Tags");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("ENT013");	// do not change this name
        this.setDisplayName("Has Entities in H2 Tags");
        this.setZoneUrl("");
        this.setOnPageFactor();	// on page or off page
        this.setUnits("entities");		// units, example char, words, count, links
        this.setBasic();
        this.setZoneLabel("H2 Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page H2 tag");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having entities in the H2 tags (in the HTML source) with rankings.");
        this.setBetterDescription("");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so the shared zone detail text is empty even if this run
        // does nothing.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try {
            // process each search result (web page)
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked for each page; an abort returns at once and leaves later results without
                // a value for this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                List<String> texts = WebPageUtil.parseH2Tags(html);

                // Holds only 0 or 1, which matches the BOOLEAN metric type and the setUnitType(2)
                // call above.
                Integer count = 0;

                // look for entities
                if(CoraData.entityMatches.size() > 0)
                    for(String m : CoraData.entityMatches) {

                        // The heading text is lowercased and the entity is used as stored. So the
                        // heading "How To Train A Puppy" matches the entity "puppy".
                        for (String text : texts)
                            if (text.toLowerCase().contains(m)) {
                                count = 1;
                                // Exits only the loop over H2 texts. The remaining entities are
                                // still tested, but any further hit just sets count to 1 again.
                                break;
                            }
                    }

                // Pages without H2 tags, or runs with an empty entity list, store 0.
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            // Because the try wraps the whole loop, one failing page stops every later page. A
            // null entityMatches list throws on size() and is logged here.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
