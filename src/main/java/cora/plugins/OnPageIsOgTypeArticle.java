/*
 * Marks each search result 1 when the open graph type parsed from its page head (scripts removed)
 * is "article", and 0 otherwise, storing the flag in the result's data under this plugin's key.
 * The constructor sets the classification and display settings with init() last, and process walks
 * the shared CoraData.serp results after clearing CoraContext.zoneDetails, returning early
 * whenever CoraContext.aborted is set.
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
import cora.util.WebPageUtil;

/**
 * This factor correlates the presence of an open graph type=article meta tag (in the HTML source) with rankings.
 */
public class OnPageIsOgTypeArticle extends CoraBasePlugin {

  /**
   * Classification is set before the display settings, and init() runs last, after every setter.
   */
  public OnPageIsOgTypeArticle() {
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    setNewDisplayName("Is OpenGraph Type Article");
    this.setDisplayName("Is OpenGraph Type Article");
    this.setCode("CP364");
    this.setBasic();
    this.setOnPageFactor();
    this.setZoneUrl("http://ogp.me/");
    this.setUnits("meta og type = article tags");
    this.setZone("web page");
    this.setUnitType(2);
    this.setDocumentation("This factor correlates the presence of an open graph type=article meta tag (in the HTML source) with rankings.");
    this.setBetterDescription("This factor does not involve any match counts.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cpc) {
    CoraContext.zoneDetails = "";
    if (CoraContext.aborted) {
      return;
    }
    try {
      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // Checked for each result, so an abort returns at once and the remaining results are left
        // without a value.
        if (CoraContext.aborted) {
          return;
        }

        String html = r.getWebPage().getHeadNoScripts();

        // Stays 0 unless the type test below passes, so a page without the tag stores 0.
        Integer count = 0;

        // The raw head is passed without lowercasing; case is handled by the comparison instead.
        String og = WebPageUtil.parseMetaOGType(html);
        // The null test comes first so a missing type gives 0 rather than an exception; trimming
        // and ignoring case make " Article " give 1, while "website" gives 0.
        if ((og != null) && (og.trim().equalsIgnoreCase("article"))) {
          count = 1;
        }
        r.getData().put(this.getKey(), count);
      }
    } catch (Exception e) {
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
