/*
 * Scores each search result by counting LSI keyword occurrences inside its H5 heading text. The
 * constructor fills in classification and display metadata inherited from CoraBasePlugin, then
 * calls init. process walks the shared CoraData.serp result list. For each page it extracts the H5
 * texts from the body without scripts, sums MatchUtil.countMatches over every keyword and every
 * heading, and stores the total in the result's data map under this plugin's key.
 * CoraData.lsiKeywords and the CoraContext.aborted flag are shared state that must be in place
 * before process runs.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LsiKeyword;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageH5LSIWords extends CoraBasePlugin {

  /**
   * init is called last, once every classification field and label above has been set.
   */
  public OnPageH5LSIWords() {
    super();
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("LSI Words in H5 Tags");
    this.setStory("Tune Headings");
    this.setSupportsFactorDump();
    this.displayMatchTypes();
    this.setCode("LSI009");
    this.setDisplayName("LSI Words in H5 Tags");
    this.setZoneUrl("");
    this.setOnPageFactor();
    this.setUnits("LSI words");
    this.setBasic();
    this.setZoneLabel("H5 Tag");
    this.setMatchType("Match");
    this.useInZones(true);
    this.setZone("web page H5 tag");
    this.setUnitType(1);
    this.setDocumentation(
        "This factor correlates the number of LSI words in the H5 tags (in the HTML source) with rankings.");
    this.setBetterDescription("");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache) {
    // The shared zone text is cleared first, so it is empty even when the run is already aborted
    // and nothing is counted.
    CoraContext.zoneDetails = "";
    if (CoraContext.aborted)
      return;

    // An exception anywhere in the loop ends it, so results not yet reached get no value under
    // this key.
    try {
      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // The abort flag is checked for each result, so a stop mid-run leaves earlier results
        // scored and later ones without a value.
        if (CoraContext.aborted)
          return;
        String html = r.getWebPage().getBodyNoScripts();
        List<String> texts = WebPageUtil.parseH5Tags(html);
        // The count stays 0 for a page with no H5 tags, or when the keyword list is null or empty,
        // and that 0 is still stored.
        Integer count = 0;
        if (CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0) {
          for (LsiKeyword lsi : CoraData.lsiKeywords) {
            for (String text : texts) {
              // Each keyword is counted on its own, so a duplicate keyword doubles its matches.
              // For example, with keywords A and B, if A appears once in the first heading and
              // twice in the third and B once in the second, the count is 1+2+1 = 4.
              count = count + MatchUtil.countMatches(text, lsi.getKeyword());
            }
          }
        }

        r.getData().put(this.getKey(), count);

      }
    } catch (Exception e) {
      // The error is logged with the class name and process returns normally, so the exception
      // does not reach the caller.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
