/*
 * Flags each search result with 1 or 0 by whether SchemaUtil finds a schema.org Rating in its HTML
 * with scripts stripped. Construction fills in the factor's classification, code CP337 and display
 * text, and ends with init(). process reads the shared CoraData.serp list and puts the flag into
 * each result's data under getKey(). It stops early when the shared abort flag is set.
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
import cora.util.SchemaUtil;

public class OnPageHasSchemaOrgRating extends CoraBasePlugin {

  public OnPageHasSchemaOrgRating() {

    //Properties
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    setNewDisplayName("Has Schema Rating");
    setCode("CP337");
    setStory("Tune Schema");
    setDisplayName("Has Schema Rating");
    setZoneUrl("http://schema.org/Rating");
    setOnPageFactor();
    setUnits("schema.org rating");
    setZone("web page HTML source");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of a schema.org rating (in the HTML source) with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
    init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache) {
    // A run that is already aborted writes nothing, so no result gains this key.
    if (CoraContext.aborted) {
      return;
    }
    try {

      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // The flag is checked for each result, so a cancel during the run stops at the next result
        // and the results not yet reached are left without a value.
        if (CoraContext.aborted) {
          return;
        }
        String html = r.getWebPage().getBodyNoScripts();
        // Presence is recorded, not amount: one rating or ten both give 1, and none gives 0.
        Integer count = 0;
        if (SchemaUtil.hasSchemaOrgRating(html)) {
          count = 1;
        }
        r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      // A failure is logged with the class name and not rethrown, so process never throws to its
      // caller, but the remaining results stay unscored.
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
