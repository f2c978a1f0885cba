/*
 * Counts, for each search result, how often the search's match words occur inside the INS tags of
 * the page body with scripts removed, and stores that total in the result's data under this
 * plugin's key. The constructor fixes the factor's classification and display settings, and
 * process does the per-result work over the shared result list in CoraData.serp. Process also uses
 * shared CoraContext state: it clears zoneDetails, stops when aborted is set, and on diagnostic
 * runs appends each tag's text to zoneDetails.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * This factor correlates the number of keyword matches in INS tags (in the HTML source) with rankings.
 */
public class OnPageInsMatches extends CoraBasePlugin {

  /**
   * Sets the classification first, then the names, zone and unit settings; init() is called last,
   * once all of them are in place.
   */
  public OnPageInsMatches() {
    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    setNewDisplayName("Variations in INS Tags");
    this.displayMatchTypes();
    this.setCode("CPX008");
    this.setDisplayName("Keywords in INS Tags");
    this.setZoneUrl("https://www.w3schools.com/tags/tag_ins.asp");
    this.setOnPageFactor();
    this.setUnits("matches");
    this.setSupportsFactorDump();
    this.setBasic();
    this.setZoneLabel("INS Tag");
    this.setMatchType("Match");
    this.useInZones(true);
    this.setZone("web page summary tags");
    this.setUnitType(1);
    this.setDocumentation("This factor correlates the number of keyword matches in INS tags (in the HTML source) with rankings.");
    this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
    this.init();
  }

  @Override
  public void process(Search search, CoraPluginCache cpc) {
    // Cleared before the abort check, so no text from an earlier run remains even when nothing is
    // processed.
    CoraContext.zoneDetails = "";
    if (CoraContext.aborted) {
      return;
    }

    try {
      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // Checked for each result: an abort mid-loop returns at once, and results not yet reached
        // get no value for this key.
        if (CoraContext.aborted) {
          return;
        }

        String html = r.getWebPage().getBodyNoScripts();
        String webpageUrl = r.getWebPage().getRequestUrl();

        List<String> texts = WebPageUtil.parseInsTags(html);

        // Sum over every INS tag on the page, so a page with no INS tags stores 0; tags holding 2,
        // 0 and 1 matches give 3.
        Integer count = Integer.valueOf(0);
        for (String text : texts) {
          if (CoraContext.isDiagnosticRun) {
            CoraContext.zoneDetails = (CoraContext.zoneDetails + "tag: " + text + "\n");
          }

          // The dump path is taken only when dumping is enabled, the chosen factor name equals
          // this plugin's new display name ignoring case, and the page URL contains the configured
          // URL text; the count then comes from the dump record, which is also stored with its URL
          // and tag text.
          if ((PrefsUtil.getEnableFactorDump()) && (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) &&
              (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())))) {
            FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
            count = Integer.valueOf(count.intValue() + fdd.count.intValue());
            fdd.URL = r.getWebPage().getRequestUrl();
            fdd.text = text;
            CoraData.factorDumpData.add(fdd);
          } else {
            count = Integer.valueOf(count.intValue() + MatchUtil.countMatches(text, search.getMatchWords()));
          }
        }
        r.getData().put(this.getKey(), count);
      }
    } catch (Exception e) {
      LogUtil.error(getClass().getName() + ".process() Error", e);
    }
  }
}
