/*
 * Marks each search result 1 when AmpUtil.isAmpPage returns true for the lowercased head of its
 * page with scripts removed, and 0 otherwise, storing the flag in the result's data under this
 * plugin's key. The constructor sets the classification and display settings with init() last, and
 * process walks the shared CoraData.serp results after clearing CoraContext.zoneDetails, returning
 * early whenever CoraContext.aborted is set.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AmpUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

/**
 * This factor correlates the presence of an AMP HTML tag (in the HTML source) with rankings.
 */
public class OnPageIsAmpPage extends CoraBasePlugin {

  /**
   * Classification is set before the display settings, and init() runs last, after every setter.
   */
  public OnPageIsAmpPage() {
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    setNewDisplayName("Is AMP Page");
    this.setCode("CP359");
    this.setDisplayName("Is AMP page");
    this.setZoneUrl("https://www.ampproject.org/");
    this.setOnPageFactor();
    this.setUnits("AMP HTML Tag");
    this.setZone("web page");
    this.setUnitType(2);
    this.setDocumentation("This factor correlates the presence of an AMP HTML tag (in the HTML source) with rankings.");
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

        Integer count = 0;
        // Lowercased before the check, so AmpUtil only ever sees lower-case head text; a null head
        // throws here and ends the loop through the catch below.
        String lHtml = html.toLowerCase();
        count = (AmpUtil.isAmpPage(lHtml).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0));
        r.getData().put(this.getKey(), count);
      }
    } catch (Exception e) {
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
