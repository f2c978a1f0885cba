/*
 * Sets a 0/1 trust flag on each search result by scanning the anchor tags of the page body without
 * scripts for link text mentioning privacy. The constructor records code CP313 and its
 * classification, then calls init(). process() walks CoraData.serp, parses A tags with
 * WebPageUtil.parseATags and stores the flag under getKey() in each result's data map.
 * CoraContext.aborted is checked before the loop and per result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasPrivacyPolicy extends CoraBasePlugin
{
  public OnPageHasPrivacyPolicy()
  {    
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    
    
    setNewDisplayName("Has Privacy Policy");
    setCode("CP313");
    setStory("Trust");
    setBasic();
    setDisplayName("Has Privacy Policy");
    setZoneUrl("https://en.wikipedia.org/wiki/Privacy_policy");
    setOnPageFactor();
    setUnits("privacy links");
    setZone("web page A tags");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of privacy links (in the HTML source) with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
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
        // Only the body string from getBodyNoScripts is searched, so a link that appears only
        // outside that string is not seen.
        String html = r.getWebPage().getBodyNoScripts();
        List<Link> links = WebPageUtil.parseATags(html);
        Integer count = 0;
        for(Link link : links) {
          // Lower-casing first makes the match case-insensitive and substring-based: link text
          // "Privacy Policy" or "Our PRIVACY notice" gives 1, while the link's target is not
          // looked at.
          if(link.getText().toLowerCase().contains("privacy")) {
            count = 1;
          }
        }
         r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      // Any exception, from parsing or from a link's text, stops scoring for the remaining
      // results.
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
