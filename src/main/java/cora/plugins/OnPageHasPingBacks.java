/*
 * Flags each result in CoraData.serp with 1 when its head string without scripts contains a link
 * tag whose rel is pingback, and 0 otherwise. The constructor classifies it as a site-level
 * technology factor with code CP312 and calls init(). process() parses link tags with
 * WebPageUtil.parseLinkTags and writes the flag into the result's data under getKey(). Processing
 * stops between results when CoraContext.aborted is set.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasPingBacks extends CoraBasePlugin
{
  public OnPageHasPingBacks()
  {    
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    
    
    setNewDisplayName("Has Pingbacks");
    setCode("CP312");
    setStory("Tune Meta Data");
    setDisplayName("Has Pingbacks");
    setZoneUrl("https://en.wikipedia.org/wiki/Pingback");
    setOnPageFactor();
    setUnits("pingbacks");
    setZone("web page");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of ping backs (in the HTML source) "
                   + "with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page and not "
                       + "the amount of that factor.");
    init();
  }
  
  
  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    if (CoraContext.aborted) return;
    try
    {
      for(SearchResult r : CoraData.serp.getSearchResults()) {
        if (CoraContext.aborted) return;
        String html = r.getWebPage().getHeadNoScripts();
        // Every link tag is checked with no early exit; further matches set count to 1 again, so
        // two pingback tags still give 1, not 2.
        List<LinkTag> links = WebPageUtil.parseLinkTags(html);
        Integer count = 0;
        for(LinkTag link : links) {
          // Calling equalsIgnoreCase on the literal means a null rel simply fails the test, and
          // "PingBack" matches as well.
          if("pingback".equalsIgnoreCase(link.getRel())) {
            count = 1;
          }
        }
         r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      // An exception from any page is logged and ends the loop for all remaining results.
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
