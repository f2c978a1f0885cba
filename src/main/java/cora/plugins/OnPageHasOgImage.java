/*
 * Scores every search result in the shared SERP with a 0/1 flag for whether an OpenGraph image
 * value is found in the page head string without scripts. The constructor fixes the factor's
 * classification and display metadata and then calls init(). process() later walks CoraData.serp,
 * asks WebPageUtil.parseMetaOGImage for each page's value and stores the flag in the result's data
 * map under getKey(). A set CoraContext.aborted flag stops the walk between results.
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
import cora.util.WebPageUtil;

public class OnPageHasOgImage extends CoraBasePlugin
{
  public OnPageHasOgImage()
  {    
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    
    
    setNewDisplayName("Has OpenGraph Image");
    setCode("CP309");
    setStory("Tune Meta Data");
    setBasic();
    setDisplayName("Has OpenGraph Image");
    setZoneUrl("http://ogp.me/");
    setOnPageFactor();
    setUnits("meta og image tags");
    setZone("web page");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of an open graph image meta tag "
                   + "(in the HTML source) with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page and "
                       + "not the amount of that factor.");
    init();
  }
  
  
  /**
   * Any exception from any result ends the whole loop, because the try wraps it, so later results
   * get no value under getKey().
   */
  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    if (CoraContext.aborted) return;
    try {
      for(SearchResult r : CoraData.serp.getSearchResults()) {
        if (CoraContext.aborted) return;
        String html = r.getWebPage().getHeadNoScripts();
        Integer count = 0;
        String og = WebPageUtil.parseMetaOGImage(html);
        // A null, empty or whitespace-only value counts as absent: "  " gives 0, "/img.png" gives
        // 1.
        if (og != null && !og.trim().isEmpty()) {
          count = 1;
        }
         r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      LogUtil.error(getClass().getName() +  ".process() Error", e);
    }
  }
}
