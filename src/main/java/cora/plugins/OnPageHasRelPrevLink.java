/*
 * Gives each search result a 0/1 flag for a prev link tag in the page's body string without
 * scripts. Built with code CP317 and the same authority and page-links classification, the
 * constructor ends with init(). process() walks CoraData.serp, parses link tags through
 * WebPageUtil.parseLinkTags, and stores the flag under getKey() in each result's data map,
 * stopping between results if CoraContext.aborted is set.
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

public class OnPageHasRelPrevLink extends CoraBasePlugin
{
  public OnPageHasRelPrevLink()
  {    
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    
    
    setNewDisplayName("Has Rel Prev Link");
    setCode("CP317");
    setStory("Tune Meta Data");
    setDisplayName("Has Rel Prev Link");
    setZoneUrl("https://www.w3schools.com/tags/tag_link.asp");
    setOnPageFactor();
    setUnits("rel prev");
    setZone("web page");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of rel=prev "
                   + "(in the HTML source) with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page "
                       + "and not the amount of that factor.");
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
        String html = r.getWebPage().getBodyNoScripts();
        // The loop visits every tag without breaking, which only costs time: the result is 1 if
        // any tag matches.
        List<LinkTag> links = WebPageUtil.parseLinkTags(html);
        Integer count = 0;
        for(LinkTag link : links) {
          // Null rels are skipped before comparing; "PREV" matches, but "previous" does not, since
          // the whole value must equal prev.
          if(link.getRel() != null && link.getRel().equalsIgnoreCase("prev")) {
            count = 1;
          }
        }
           // Written for every result reached, including 0 for pages with no prev tag.
           r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      // Exceptions are logged and end the loop for the remaining results.
      LogUtil.error(getClass().getName() +  ".process() Error", e);
    }
  }
}
