/*
 * Fills each search result with a text ad count that CoraContext holds for the result's URL under
 * the factor name semr_text_ads_overall. Construction sets only static metadata (an off-page PPC
 * count, its display names, units and help text) before init(). process() then reads the results
 * from the shared CoraData.serp and stores one value per usable result, keyed by getKey().
 * Cancellation through CoraContext.aborted is honoured both up front and between results.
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

public class SEMRushAdvertiserTextAds extends CoraBasePlugin
{
  public SEMRushAdvertiserTextAds()
  {
    // None of these classification settings are read directly by process() below.
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("SEMRush Advertiser Text Ads");
    this.setCode("CP498");
    this.setDisplayName("SEMRush Advertiser Text Ads");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(3);
    this.setOffPageFactor();
    this.setUnits("text ads");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of text ads reported by SEMRush with Google's ranking positions. The total number of display ads SEMrush noticed for a whole period.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Returning before the try block means an aborted run never touches CoraData.serp.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          // Only results with a non-null URL get a value; the others are left without an entry for
          // this key.
          if (r.getUrl() != null)
          {
            // Each occurrence of a URL does its own lookup, so a URL listed twice in the results
            // is written twice.
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_text_ads_overall");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // The catch wraps the whole loop, so a failure partway leaves earlier results filled and
      // later ones without a value.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
