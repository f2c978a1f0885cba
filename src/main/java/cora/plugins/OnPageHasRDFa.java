/*
 * Records for each result in CoraData.serp whether SchemaUtil.hasRDFa reports RDFa in the page
 * body without scripts, as 1 or 0. The constructor sets the factor's classification, code CP314
 * and texts and then calls init(). process() does one check per page and writes the flag under
 * getKey() in the result's data. The stored value is only ever 0 or 1, never a count.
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
import cora.util.SchemaUtil;

public class OnPageHasRDFa extends CoraBasePlugin
{
  public OnPageHasRDFa()
  {    
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    
    
    setNewDisplayName("Has RDFa");
    setCode("CP314");
    setDisplayName("Has RDFa");
    setZoneUrl("https://rdfa.info/");
    setOnPageFactor();
    setUnits("microformats");
    setZone("web page HTML source");
    setUnitType(2);
    setDocumentation("This factor correlates the presence of RDFa (in the HTML source) with rankings.");
    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
    init();
  }
  
  @Override
  public void process(Search search, CoraPluginCache cache)
  {
    // Abort is tested before and inside the loop; results not reached before an abort keep no
    // value for this key.
    if (CoraContext.aborted) return;
    try
    {
      for(SearchResult r : CoraData.serp.getSearchResults()) {
        if (CoraContext.aborted) return;
        // The body string, not the head, is what gets passed to the RDFa check.
        String html = r.getWebPage().getBodyNoScripts();
        Integer count = 0;
        if(SchemaUtil.hasRDFa(html)) {
          count = 1;
        }
         r.getData().put(getKey(), count);
      }
    } catch (Exception e) {
      // Logged and swallowed; results after the failing one are left unscored.
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
