/*
 * Flags each search result page with 1 if any of its H1 heading texts contains one of the shared
 * entity strings, and with 0 otherwise; the flag goes into the result's data map under this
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

public class OnPageHasH1Entities extends CoraBasePlugin {
    /**
     * Registers the classification and display metadata; init() runs after all of the setters.
     */
    public OnPageHasH1Entities() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        this.setNewDisplayName("Has Entities in H1 Tags");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("ENT012");	// do not change this name
        this.setDisplayName("Has Entities in H1 Tags");
        this.setZoneUrl("");
        this.setOnPageFactor();	// on page or off page
        this.setUnits("entities");		// units, example char, words, count, links
        this.setBasic();
        this.setZoneLabel("H1 Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page H1 tag");
        this.setUnitType(2);	// 1,2,3 (count, boolean and percent, respectively)
        this.setDocumentation("This factor correlates having entities in the H1 tags (in the HTML source) with rankings.");
        this.setBetterDescription("");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort check, so the shared zone detail text is empty even when nothing
        // is processed.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try {
            // process each search result (web page)
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked on each page; returning here leaves the remaining results without a
                // value for this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                List<String> texts = WebPageUtil.parseH1Tags(html);

                // Used as a yes/no flag: it only ever holds 0 or 1, in line with the BOOLEAN
                // metric type set above.
                Integer count = 0;

                // look for entities
                if(CoraData.entityMatches.size() > 0)
                    for(String m : CoraData.entityMatches) {

                        // Only the heading is lowercased before the substring test; the entity
                        // string is used as stored. So the heading "Best Coffee Beans" matches the
                        // entity "coffee".
                        for (String text : texts)
                            if (text.toLowerCase().contains(m)) {
                                count = 1;
                                // This break leaves only the loop over heading texts. The loop
                                // over entities keeps running, but a later hit just sets count to
                                // 1 again.
                                break;
                            }
                    }

                // A page with no H1 tags, or a run with an empty entity list, stores 0.
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            // The try encloses the whole loop, so an exception on one page stops all later pages.
            // A null entityMatches list throws on size() and ends up logged here.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
