/*
 * Computes, for each search result page, the match-word hits in the script-free body divided by
 * the number of words in the cleaned HTML, and stores that ratio as a double. The two counts come
 * from different sources. The hits come from MatchUtil.countMatches over getBodyNoScripts. The
 * words come from the class's word pattern run over WebPageUtil.cleanHtml of the full HTML.
 * Results are handled in order from CoraData.serp, and zoneDetails is only cleared here.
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
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * keyword variation matches divided by the number of words on the page
 * @see CoraBasePlugin
 */
public class OnPageMatchDensity extends CoraBasePlugin {

  public OnPageMatchDensity() {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);   
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

    // This name does not appear in process, because this factor has no factor dump path.
    this.setNewDisplayName("Aggressive Variation Density");
    this.displayMatchTypes();
    this.setCode("CP378");
    this.setDisplayName("Match Density");
    this.setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
    this.setOnPageFactor();
    this.setUnits("match density");
    this.setZone("web page HTML source");
    this.setUnitType(1);
    this.setDocumentation("This factor correlates the number of keyword matches (in the HTML source) divided by the number of words on page (after stripping HTML, css, and scripts) with rankings.");
    this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
    this.init();

  }

  private static final Pattern words = Pattern.compile("([\\w]{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

  /**
   * @see CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
   */
  @Override
  public void process(Search search, CoraPluginCache cache) {

    // flush diagnostic data
    CoraContext.zoneDetails = "";

    // An abort that is already set stores no ratio for any page.
    if (CoraContext.aborted) {
      return;
    }

    try {

      // --
      // compute keyword density of each webpage
      // --

      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // An abort mid-run keeps the ratios already stored and leaves later pages without one.
        if (CoraContext.aborted) {
          return;
        }

        // count keywords in body without scripts
        String html = r.getWebPage().getBodyNoScripts();
        Integer count = 0;
        // A null body adds no matches, so that page still gets a stored value of 0.0.
        if (html != null) {
          count += MatchUtil.countMatches(html, search.getMatchWords());
        }

        // count cleaned words for density use
        String cleanHtml = WebPageUtil.cleanHtml(r.getWebPage().getHtml()); 
        // A page with no words stores 0. For example, 12 matches over 600 words gives 0.02.
        Integer wcount = 0;
        // find() resumes after each match, so words never overlap.
        Matcher m = words.matcher(cleanHtml);
        while(m.find()) {
          wcount++;
        }

        // update search result
        r.getData().put(this.getKey(), wcount == 0 ? 0.0 : ((double) count)/((double) wcount));
      } // loop search results

    } catch (Exception e) {
      // An exception skips all remaining pages, and earlier ratios stay stored.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
