/*
 * Marks each search result with 1 when its fetched web page reports a protocol that begins with
 * https, and 0 otherwise. The value comes from the result's web page object, not from the URL
 * string. process walks CoraData.serp's results and checks CoraContext.aborted before and during
 * the loop. It stores the flag under getKey() in each result's data map. Any exception is logged
 * and ends the pass.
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

public class SearchResultUsesHttps extends CoraBasePlugin {

    public SearchResultUsesHttps() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        this.setNewDisplayName("Search Result Uses HTTPS");
        this.setStory("Tune Search Result Presentation");

        this.displayGoogleZones();

        setCode("CP114");
        setDisplayName("Search Result Uses HTTPS");

        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("HTTPS protocols");
        setZoneImage("protocol.png");
        setZone("Search result URL");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of HTTPS in the result URL "
                + "with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page "
                + "and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache camCache) {

        if (CoraContext.aborted) {
            return;
        }

        try {

            // Search URL
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                // Possible break out for a canceled search
                if (CoraContext.aborted) {
                    return;
                }

                // The chained conditions turn a missing web page or a missing protocol into an
                // empty string, so such results score 0 instead of throwing.
                String protocol =  r.getWebPage() == null ? "" :
                                   r.getWebPage().getProtocol() == null ? "" :
                                   r.getWebPage().getProtocol().toLowerCase();
                // The protocol is lowercased above, so HTTPS and https both give 1, while http
                // gives 0 because it is shorter than the prefix.
                Integer count = protocol.startsWith("https") ? 1 : 0;
                r.getData().put(getKey(), count);
                
            }

        } catch (Exception e) {
            // Results after a failure keep no value for this factor.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
