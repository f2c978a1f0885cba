/*
 * Attaches a times-seen count for every ranked URL, read from CoraContext under the factor name
 * semr_times_seen, to the search results in CoraData.serp. The constructor records how the factor
 * is classified and presented, then calls init(). process() does the per-result copying and writes
 * under this plugin's key. No arithmetic happens here: the stored number is exactly what the
 * lookup returns.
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

public class SEMRushAdvertiserTimesSeen extends CoraBasePlugin
{
  public SEMRushAdvertiserTimesSeen()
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
    this.setNewDisplayName("SEMRush Advertiser Times Seen");
    this.setCode("CP499");
    this.setDisplayName("SEMRush Advertiser Times Seen");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(3);
    this.setOffPageFactor();
    this.setUnits("count");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of times seen reported by SEMRush with Google's ranking positions. The number of times SEMrush saw a display ad." );
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
    // init() is the final step; any setting placed after it would be applied after initialisation
    // has run.
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // An aborted run leaves every result untouched.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // Checked inside the loop too, so an abort raised partway leaves only a leading run of
        // results filled, for example results 1 to 4 of 10.
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          // Results with a null URL are skipped: with three results whose second URL is null, only
          // the first and third get a value.
          if (r.getUrl() != null)
          {
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_times_seen");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Errors are logged with the class name and not rethrown, so the caller sees a normal
      // return.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
