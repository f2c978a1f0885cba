/*
 * Stores the character count of each search result's URL as that result's value, with the factor
 * marked inversely proportional. The constructor sets classification and display metadata, then
 * calls init(). process walks CoraData.serp's results and checks CoraContext.aborted before the
 * loop and on each pass. It writes the length into each result's data map under getKey(). An
 * exception is logged and stops the remaining results from being scored.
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

public class SearchResultUrlLength extends CoraBasePlugin {

    public SearchResultUrlLength() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result URL Length");
        this.setStory("Tune Search Result Presentation");

        this.displayGoogleZones();


        setCode("CP112");
        setDisplayName("Search Result URL Length");

        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("characters");
        setZone("Search result URL");
        setZoneImage("display_url.png");
        setUnitType(4);
        setInverselyProportional(true);

        setDocumentation("This factor correlates the the length of the result URL with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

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

                // String.length() counts UTF-16 units, so a character outside the Basic
                // Multilingual Plane, such as an emoji, adds 2; a null URL throws and ends the
                // loop through the catch.
                Integer len = r.getUrl().length();
                if (len == null){
                    len = -1;
                }
                r.getData().put(getKey(), len);

            }

        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
