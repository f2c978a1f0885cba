/*
 * Copies the AdWords traffic figure that CoraContext stores per URL under semr_adwords_traffic
 * onto each search result of the current result list. Construction fixes the factor's
 * classification and presentation and ends in init(). process() later loops over CoraData.serp's
 * results, writing one value per result that has a URL. The shared CoraContext.aborted flag can
 * cut the loop short at any result boundary.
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

public class SEMRushAdwordsTraffic extends CoraBasePlugin
{
  public SEMRushAdwordsTraffic()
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
    this.setNewDisplayName("SEMRush Adwords Traffic");
    this.setCode("CP502");
    this.setDisplayName("SEMRush Adwords Traffic");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(1);
    this.setOffPageFactor();
    this.setUnits("adwords traffic");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the amount of adwords traffic reported by SEMRush with Google's ranking positions. Traffic brought to the website via paid search results.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Domain Ranks (1000 API units per file) must be checked in the Settings.");
    // init() comes after all setters; keep it last.
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Already aborted: return without touching the results.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // With ten results and an abort noticed at the fourth pass, results 1 to 3 are filled and
        // 4 to 10 are not.
        if (CoraContext.aborted)
        {
          return;
        }

        // Null results are checked before their URL, so getUrl() is never called on null.
        if (r != null)
        {
          if (r.getUrl() != null)
          {
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_adwords_traffic");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // The exception ends work on all remaining results; the log line uses the runtime class
      // name, so it names this plugin.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
