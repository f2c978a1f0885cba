/*
 * Sets, on every search result in CoraData.serp, the AdWords keyword count that CoraContext holds
 * for its URL under semr_adwords_keywords. The constructor is pure configuration (classification,
 * display names, units, help text) closed by init(). process() is the only step that touches
 * result data, and it writes under this plugin's key alone. It stops as soon as
 * CoraContext.aborted is seen set, either before the loop or between results.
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

public class SEMRushAdwordsKeywords extends CoraBasePlugin
{
  public SEMRushAdwordsKeywords()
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
    this.setNewDisplayName("SEMRush AdWords Keywords");
    this.setCode("CP501");
    this.setDisplayName("SEMRush AdWords Keywords");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(1);
    this.setOffPageFactor();
    this.setUnits("adwords keywords");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of adwords keywords reported by SEMRush with Google's ranking positions. Keywords a website is buying in Google AdWords for ads that appear in paid search results.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Domain Ranks (1000 API units per file) must be checked in the Settings.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Nothing is read or written if the run is already aborted.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // Per-result check: an abort noticed between results 6 and 7 leaves results 7 onward
        // without a value.
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          // A result with no URL cannot be looked up and is left without this factor.
          if (r.getUrl() != null)
          {
            // One lookup per result, written into that result's own data.
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_adwords_keywords");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Logged, not rethrown; results filled before the failure keep their values.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
