/*
 * Flags each page in the shared search results that carries JSON-LD Casino markup, storing 1 if it
 * does and 0 if not. The constructor sets the factor classification and display metadata, then
 * calls init. Later, process walks CoraData.serp, lowercases each page's rendered HTML and passes
 * it to JSONLDUtil.hasJSONLDCasino. It writes the flag into that result's data map under this
 * plugin's key.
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

public class OnPageHasJSONLDCasino extends CoraBasePlugin {

  public OnPageHasJSONLDCasino() {

    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    this.setNewDisplayName("Has JSON-LD Casino");
    this.setStory("Tune Meta Data");
    this.setCode("CPJLD045");
    this.setBasic();
    this.setDisplayName("Has JSON-LD Casino");
    this.setOnPageFactor();
    this.setUnits("JSON-LD Casino");
    this.setZone("web page");
    this.setUnitType(2);

    this.setDocumentation("This factor correlates the presence of a JSON-LD Casino " +
              "(in the HTML source) with rankings.");

    this.setBetterDescription("This factor correlates the presence of the " +
              "factor on page and not the amount of that " +
              "factor.");

    this.init();
  }

  /**
   * The pages come from the static CoraData.serp, not from the search or cache arguments, which
   * this method does not read.
   */
  @Override
  public void process(Search search, CoraPluginCache cache) {
	    if (CoraContext.aborted) {
			return;
		}
    try {
      for (SearchResult r: CoraData.serp.getSearchResults()) {
    	  
    	  // CoraContext.aborted is checked again for each result, so an abort takes effect partway
    	  // through. With ten results and an abort after the fourth, the first four keep their
    	  // flags and the other six get none.
    	  if (CoraContext.aborted) {
				return;
			}

        // GET HTML
        String html = r.getWebPage().getRenderedHtml();

        // SET DEFAULT
        Integer count = 0;

        // NORMALIZE HTML FOR COMPARISON
        String lHtml = html.toLowerCase();

        // CHECK IF INPUT IS PRESENT
        if (JSONLDUtil.hasJSONLDCasino(lHtml)) {
          count = 1;
        }

        // SAVE COUNT
        r.getData().put(this.getKey(), count);

      }

    } catch (Exception e) {
      // Any exception ends the loop here, such as a result whose page or HTML is null. Results
      // handled before it keep their values, and the rest are left without this key.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }
  }

}
