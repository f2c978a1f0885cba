/*
 * Sets up a presence-only factor for the JSON-LD BowlingAlley type, then scores every result in
 * CoraData.serp. A result scores 1 when JSONLDUtil.hasJSONLDBowlingAlley accepts its lowercased
 * rendered HTML, and 0 otherwise. The score is stored in the result's own data map under getKey(),
 * so later stages read it per result rather than from this plugin.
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

public class OnPageHasJSONLDBowlingAlley  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDBowlingAlley() {
	
		// These classification values describe the factor as an easy, on-page schema check
		// measured as a boolean.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD BowlingAlley");
		setStory("Tune Meta Data");
		setCode("CPJLD037");
		setBasic();
		setDisplayName("Has JSON-LD BowlingAlley");
		
		setOnPageFactor();
		setUnits("JSON-LD BowlingAlley");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD BowlingAlley " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
    			"factor on page and not the amount of that factor.");
    
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		// Returns before any result is touched if the run is already aborted.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				// The helper only ever receives lowercased text, so markup written as BowlingAlley
				// reaches it as bowlingalley.
				String lHtml = html.toLowerCase();

				if (JSONLDUtil.hasJSONLDBowlingAlley(lHtml)) {count = 1;}
				
				// For example, three results where only the second page passes the check end up
				// holding 0, 1 and 0 under this key.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
