/*
 * Records, for each search result, whether JSONLDUtil.hasJSONLDSportsOrganization accepts its
 * lowercased rendered HTML, storing 1 for yes and 0 for no. The constructor sets the factor's
 * classification and display metadata before calling init(). process() iterates CoraData.serp's
 * results and checks the shared CoraContext.aborted flag before the loop and for each result. It
 * writes each answer into the result's data under getKey().
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDSportsOrganization extends CoraBasePlugin {
//--- CONSTRUCTOR ---//
	public OnPageHasJSONLDSportsOrganization() {
        // Factor Classification //
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD SportsOrganization");
		setStory("Tune Meta Data");
		setCode("CPJLD245");
		setBasic();
		setDisplayName("Has JSON-LD SportsOrganization");
		setOnPageFactor();
		setUnits("JSON-LD SportsOrganization");
		setZone("web page");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD SportsOrganization (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

		init();

	}
//--- PROCESS ---//
    @Override
    public void process(Search search, CoraPluginCache cache) {
		// The flag is checked before the loop as well as inside it, so an abort set before
		// process() runs leaves every result untouched.
		if (CoraContext.aborted) { return; }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) { return; }
                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;

                // The helper always receives the lowercased copy, so uppercase letters in the
                // page's source never reach it.
                html = html.toLowerCase();

                // has factor?
                if (JSONLDUtil.hasJSONLDSportsOrganization(html)) {

                    count = 1;

                }

                // A value is written for every result reached, including 0 for pages that fail the
                // check, so each processed result has a value under this key.
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {

            LogUtil.error(this.getClass().getName() + ".process() Error", e);

        }

	}

//--- END CLASS --- //
}
