/*
 * Puts a count of referring Class C IPs, stored in CoraContext per URL under semr_ipclassc_num,
 * onto every search result of the current result list. The constructor classifies it as an
 * off-page authority count with units OTHER, sets its names, code and help text, and calls init()
 * last. process() iterates CoraData.serp's results in order and writes one value per result that
 * has a URL, under getKey().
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

public class SEMRushClassCIPs extends CoraBasePlugin
{
  public SEMRushClassCIPs()
  {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("SEMRush Class C IPs");
    this.setStory("More Backlinks");
    this.setCode("CP503b");
    this.setDisplayName("SEMRush Class C IPs");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(1);
    this.setOffPageFactor();
    this.setUnits("class C IPs");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of referring Class C IPs ( ipclassc_num ) reported by SEMRush with Google's ranking positions.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");
    // Keep init() as the final constructor step.
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Return early so an aborted run leaves all results as they were.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // Also checked on each pass: an abort seen on the second pass means only the first result
        // is filled.
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          // With results A, null and C, where C has no URL, only A gets a value.
          if (r.getUrl() != null)
          {
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_ipclassc_num");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Errors are logged with the class name and swallowed; processing of the later results is
      // abandoned.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
