/*
 * Publishes an AdWords cost figure per ranked URL by copying the value CoraContext holds under
 * semr_adwords_cost into each search result's data, keyed by getKey(). The constructor only sets
 * classification, names, units and help text, ending with init(). process() iterates
 * CoraData.serp, skips null results and null URLs, and stops early whenever the shared
 * CoraContext.aborted flag is set.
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

public class SEMRushAdwordsCost extends CoraBasePlugin
{
  public SEMRushAdwordsCost()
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
    this.setNewDisplayName("SEMRush AdWords Cost");
    this.setCode("CP500");
    this.setDisplayName("SEMRush AdWords Cost");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(3);
    this.setOffPageFactor();
    // process() does not read the units; the stored value is not converted or rounded.
    this.setUnits("adwords cost");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the amount of adwords cost reported by SEMRush with Google's ranking positions. Estimated budget spent buying keywords in Google AdWords for ads that appear in paid search results (monthly estimation).");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Domain Ranks (1000 API units per file) must be checked in the Settings.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Early exit before any result is read when the run has been cancelled.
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

        // Null entries in the result list are tolerated and simply skipped.
        if (r != null)
        {
          if (r.getUrl() != null)
          {
            // The factor name must be spelled exactly as it is stored in CoraContext for the
            // lookup to find it.
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_adwords_cost");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // A single exception abandons the remaining results; the error is logged and the method
      // still returns normally.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
