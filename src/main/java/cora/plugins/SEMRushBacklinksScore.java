/*
 * Copies a backlinks score per ranked URL, held by CoraContext under semr_score, into each search
 * result's data. It is the only factor here whose metric type is SCORE rather than COUNT.
 * Otherwise construction mirrors the other plugins: classification, names, units, help text, then
 * init(). process() reads results from the shared CoraData.serp and honours CoraContext.aborted
 * before and during the loop.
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

public class SEMRushBacklinksScore extends CoraBasePlugin
{
  public SEMRushBacklinksScore()
  {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("SEMRush Backlinks Score");
    this.setStory("More Backlinks");
    this.setCode("CP504");
    this.setDisplayName("SEMRush Backlinks Score");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(3);
    this.setOffPageFactor();
    this.setUnits("backlinks score");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the amount of backlinks score reported by SEMRush with Google's ranking positions.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");
    // init() is called once all metadata above is set.
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Nothing happens for an aborted run.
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

        // Both guards are needed: a null result, or a result without a URL, is passed over and
        // gets no score under this key.
        if (r != null)
        {
          if (r.getUrl() != null)
          {
            // The score is taken as returned; no clamping to a range happens here.
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_score");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions from the lookup or the write stop the loop and are logged; earlier results keep
      // their scores.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
