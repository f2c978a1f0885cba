/*
 * Copies a per-URL social count, looked up under dd_linkedin, into the data of every search result
 * in CoraData.serp. The constructor builds the factor's metadata and classification and finishes
 * with init(). process() then loops over the results once and stops early if CoraContext.aborted
 * is set. Each value is stored under getKey(), which ties the number to this plugin.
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
 * Records for each search result the number of Linkedin reported by
 * DomDetailer.com.
 *
 */
public class DomDetailerLinkedin extends CoraBasePlugin {

    public DomDetailerLinkedin() {
        // These calls classify the factor as an off-page social count. The display name set just
        // below is spelled differently from the name given to setNewDisplayName.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer LinkedIn");
        setCode("DD004");
        setStory("More Social Signals");
        setDisplayName("DomDetailer Linkedin");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Linkedin");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the number of Linkedin reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() comes after all setters, so it runs against fully configured metadata.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Returning here leaves every result without this factor's entry.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The abort flag is re-read for every result, so results handled before a stop
                // keep their values.
                if (CoraContext.aborted) {
                    return;
                }

                // Entries missing a result object or a URL are skipped rather than stored with an
                // empty value.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // Whatever the lookup returns is put into the map unchanged.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_linkedin");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // A thrown exception abandons the remaining results and is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
