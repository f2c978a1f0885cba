/*
 * Stores each search result page's load time in milliseconds, taken from its web page object, as
 * an int under this factor's key. No match words are involved. Results are read in order from
 * CoraData.serp, and the shared CoraContext.zoneDetails is only cleared here, never filled.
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
 * capture webpage load time
 * @see CoraBasePlugin
 */
public class OnPageLoadTime extends CoraBasePlugin {

  public OnPageLoadTime() {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PERFORMANCE);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);    
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    this.setNewDisplayName("Load Time Milliseconds");
    this.setCode("CP377");
    this.setDisplayName("Load Time Milliseconds");
    this.setOnPageFactor();
    this.setZoneUrl("https://www.webpagetest.org/");
    this.setUnits("milliseconds");
    this.setZone("web page");
    this.setUnitType(6);
    this.setInverselyProportional(true);
    this.setDocumentation("This factor correlates the number of milliseconds in page load time with rankings.");
    this.setBetterDescription("This factor does not involve any match counts.");
    this.init();

  }

  /**
   * @see CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
   */
  @Override
  public void process(Search search, CoraPluginCache cache) {

    // flush diagnostic data
    CoraContext.zoneDetails = "";

    // An abort that is already set stores nothing for any page.
    if (CoraContext.aborted) {
      return;
    }

    // Each load time is narrowed with intValue(). A value above 2,147,483,647 ms would wrap around
    // to a wrong int. A null value throws, which ends the loop through the catch.
    try {

      // --
      // record each webpage load time
      // --

      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // The abort flag is checked before each page, so an abort mid-run keeps the values already
        // stored.
        if (CoraContext.aborted) {
          return;
        }

        // load time in milliseconds
        Long count = r.getWebPage().getLoadTimeMillis();

        // update search result
        r.getData().put(this.getKey(), count.intValue());
      } // loop search results

    } catch (Exception e) {
      // Pages after the failing one get no value.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
