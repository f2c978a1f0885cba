/*
 * Fills each search result with a backlink total taken from CoraContext's per-URL factors under
 * the name semr_total. Unlike the PPC factors beside it, this one is classified as an off-page
 * authority count measured in backlinks, and it carries a story line. process() walks
 * CoraData.serp, skips null results and URLs, and writes the looked-up value under getKey(). It
 * stops early if CoraContext.aborted is set.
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

public class SEMRushBacklinks extends CoraBasePlugin
{
  public SEMRushBacklinks()
  {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("SEMRush Backlinks");
    // process() does not read the story text.
    this.setStory("More Backlinks");
    this.setCode("CP503");
    this.setDisplayName("SEMRush Backlinks");
    this.setZoneUrl("https://www.semrush.com/api-analytics/");
    this.setUnitType(1);
    this.setOffPageFactor();
    this.setUnits("backlinks");
    this.setZone("SEMRush");
    this.setDocumentation("This factor correlates the number of backlinks reported by SEMRush with Google's ranking positions.");
    this.setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Backlinks Overview (4000 API units per file) must be checked in the Settings.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // No work at all if the run was cancelled before this plugin started.
    if (CoraContext.aborted)
    {
      return;
    }
    
    try
    {
      for (SearchResult r : CoraData.serp.getSearchResults())
      {
        // The flag is polled again between results: an abort after result 1 of 3 leaves results 2
        // and 3 empty.
        if (CoraContext.aborted)
        {
          return;
        }

        if (r != null)
        {
          if (r.getUrl() != null)
          {
            // The looked-up value is stored exactly as returned, with no scaling or default
            // substitution.
            Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_total");
            r.getData().put(getKey(), count);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception ends processing for this plugin; it is logged, not propagated.
      LogUtil.error(this.getClass().getName()+".process() Error", e);
    }
  }
}
