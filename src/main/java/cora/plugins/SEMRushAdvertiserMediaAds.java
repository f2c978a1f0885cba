/*
 * Copies a media ad count for each ranked URL from CoraContext's per-URL factor store onto the
 * matching search result. The constructor only fills in classification and display metadata, then
 * calls init(). process() walks CoraData.serp's results and writes each looked-up value into the
 * result's data under this plugin's key. The shared CoraContext.aborted flag is read before the
 * loop and on every pass, so a cancelled run stops writing at once.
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

public class SEMRushAdvertiserMediaAds extends CoraBasePlugin
{
  public SEMRushAdvertiserMediaAds()
  {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("SEMRush Advertiser Media Ads");
    this.setCode("CP497");
    this.setDisplayName("SEMRush Advertiser Media Ads");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(3);
    this.setOffPageFactor();
    this.setUnits("media ads");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of media ads reported by SEMRush with Google's ranking positions. The total number of an advertiser’s media display ads SEMrush has noticed for a whole period." );
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
    // init() runs last, after every setter above, so new settings belong before it.
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // Rechecked on each pass: if the flag is raised after result 2 of 5 is written, results 3
        // to 5 get no value.
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          // A null result, or a result without a URL, is skipped and gets no entry under this
          // plugin's key.
          if (r.getUrl() != null)
          {
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_media_ads_overall");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception stops the whole loop; it is logged and swallowed, and values already written
      // stay in place.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
