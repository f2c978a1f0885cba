/*
 * Scores each search result by counting entity occurrences inside its H4 heading text. The
 * constructor fills in classification and display metadata inherited from CoraBasePlugin, then
 * calls init. process walks the shared CoraData.serp result list. For each page it extracts the H4
 * texts from the body without scripts, sums MatchUtil.countMatches over every entity string and
 * every heading, and stores the total in the result's data map under this plugin's key.
 * CoraData.entityMatches and the CoraContext.aborted flag must be set before process runs.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageH4Entities extends CoraBasePlugin {

  /**
   * init is called last, after every classification field and label has been set.
   */
  public OnPageH4Entities() {
    super();
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    this.setNewDisplayName("Entities in H4 Tags");
    this.setStory("Tune Content");
    this.setSupportsFactorDump();
    this.displayMatchTypes();
    this.setCode("ENT005");
    this.setDisplayName("Entities in H4 Tags");
    this.setZoneUrl("");
    this.setOnPageFactor();
    this.setUnits("entities");
    this.setBasic();
    this.setZoneLabel("H4 Tag");
    this.setMatchType("Match");
    this.useInZones(true);
    this.setZone("web page H4 tag");
    this.setUnitType(1);
    this.setDocumentation(
        "This factor correlates the number of entities in the H4 tags (in the HTML source) with rankings.");
    this.setBetterDescription("");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cache) {
    // The zone text is reset before the abort check, so it is empty even on a run that counts
    // nothing.
    CoraContext.zoneDetails = "";
    if (CoraContext.aborted)
      return;

    // Any exception inside the loop stops it, leaving later results without a value for this key.
    try {
      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // The abort check repeats per result, so a mid-run stop keeps values already stored for
        // earlier results.
        if (CoraContext.aborted)
          return;
        String html = r.getWebPage().getBodyNoScripts();
        List<String> texts = WebPageUtil.parseH4Tags(html);
        // The count remains 0 for a page without H4 tags or when no entities exist, and 0 is still
        // written.
        Integer count = 0;
        // Only the size is checked, so entityMatches must already be non-null, or the exception is
        // caught below and ends the loop.
        if (CoraData.entityMatches.size() > 0) {
          for (String m : CoraData.entityMatches) {
            for (String text : texts) {
              // Entities are counted independently, so a repeated entity string is counted twice.
              // For example, with entities X and Y across two headings, X once in each and Y none,
              // the count is 2.
              count = count + MatchUtil.countMatches(text, m);
            }
          }
        }

        r.getData().put(this.getKey(), count);

      }
    } catch (Exception e) {
      // The error is logged and process returns without rethrowing.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
