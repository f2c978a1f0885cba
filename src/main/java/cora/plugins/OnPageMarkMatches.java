/*
 * Counts, for each search result page, how many times the search's match words occur inside the
 * page's mark tags, and stores that total on the result. CoraData.serp's results are read in
 * order. Mark-tag texts come from WebPageUtil.parseMarkTags on the script-free body, and
 * MatchUtil.countMatches adds each text's hits to the page total. When the factor dump targets
 * this factor and page, MatchUtil.countFactorDumpMatches gives the count instead, and the record
 * is added to CoraData.factorDumpData. Diagnostic runs write each tag's text into the shared
 * CoraContext.zoneDetails.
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
 * count keyword variations in all page mark tags
 * @see CoraBasePlugin
 */
public class OnPageMarkMatches extends CoraBasePlugin {

  public OnPageMarkMatches() {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS); 
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    // process compares this display name, ignoring case, with the dump preference.
    this.setNewDisplayName("Variations in Mark Tags");
    this.displayMatchTypes();
    this.setCode("CPXR017");
    this.setDisplayName("Keywords in Mark Tags");
    this.setZoneUrl("https://www.w3schools.com/tags/tag_mark.asp");
    this.setOnPageFactor();
    this.setUnits("matches");
    this.setSupportsFactorDump();
    this.setBasic(); 
    this.setZoneLabel("Mark Tag");
    this.setMatchType("Match");
    this.useInZones(true);
    this.setZone("web page mark tags");
    this.setUnitType(1);
    this.setDocumentation("This factor correlates the number of keyword matches in mark tags (in the HTML source) with rankings.");
    this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
    this.init();

  }

  /**
   * @see CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
   */
  @Override
  public void process(Search search, CoraPluginCache cache) {

    // flush diagnostic data
    CoraContext.zoneDetails = "";

    // An abort that is already set leaves every page without a value.
    if (CoraContext.aborted) {
      return;
    }

    try {

      // --
      // loop the marks on the page
      // --

      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // This per-page abort check keeps the totals already written and skips the pages that
        // remain.
        if (CoraContext.aborted) {
          return;
        }

        // extract mark tags content
        String html = r.getWebPage().getBodyNoScripts();
        String webpageUrl = r.getWebPage().getRequestUrl();
        List<String> texts = WebPageUtil.parseMarkTags(html);

        // count keywords in mark tags
        Integer count = 0;
        // A page with no mark tags stores 0. Tags with 1, 1 and 2 matches store 4.
        for (String text : texts) {
          if (CoraContext.isDiagnosticRun) {
            // add matching zone to diagnostic data
            CoraContext.zoneDetails += "tag: " + text + "\n";
          }

          // check for factor dump
          if ((PrefsUtil.getEnableFactorDump()) && (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())) && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
            // This path needs dumping enabled, the dump factor equal to the new display name in
            // any case, and the page URL to contain the dump URL. It still adds the tag's count to
            // the page total.
            FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
            count += fdd.count;
            fdd.URL = r.getWebPage().getRequestUrl();
            fdd.text = text;
            CoraData.factorDumpData.add(fdd);
          }
          else {
            String matchZone = text;
            // add regular count
            count += MatchUtil.countMatches(matchZone, search.getMatchWords());
          }
        }

        // update search result
        r.getData().put(this.getKey(), count);
      } // loop search results

    } catch (Exception e) {
      // An exception stops the loop. Already stored pages keep their values, and later pages get
      // none.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
