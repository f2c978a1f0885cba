/*
 * Fills one off-page social value into each search result on the current results page. The
 * constructor sets this factor's classification and display metadata, then calls init(). Later,
 * process() walks CoraData.serp and reads each URL's value from CoraContext under the name
 * dd_google_plus_one. It writes that value into the result's data map under this plugin's key.
 * CoraContext.aborted is the shared stop flag, and it is checked before and during the walk.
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
 * Records for each search result the number of Google Plus Ones reported by
 * DomDetailer.com.
 *
 */
public class DomDetailerGooglePlusOnes extends CoraBasePlugin {

    public DomDetailerGooglePlusOnes() {
        // Classification goes onto the object returned by getFactorClassifiction(), marking the
        // factor as an off-page social count measured in social interactions.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Google Plus Ones");
        setCode("DD003");
        setStory("More Social Signals");
        setDisplayName("DomDetailer Google Plus Ones");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Google Plus Ones");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the number of Google Plus Ones reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() is called last, so every metadata value above is already set when it runs.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // If a run has already stopped, the loop is skipped and no result gets a value.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // This is checked once per result, so a stop partway through keeps the values
                // already written and leaves the rest unset.
                if (CoraContext.aborted) {
                    return;
                }

                // A null result, or one without a URL, has nothing to look up and gets no entry.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The looked-up value is stored exactly as returned, with no default and no
                // conversion.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_google_plus_one");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the whole walk, so later results get no value; the failure is
            // only logged and never rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
