/*
 * Counts, for each search result page, the LI tags whose text is exactly one of the search's match
 * words, ignoring case, and stores that count on the result. The match words are joined once into
 * one anchored, quoted regex before the page loop, and that regex is reused for every page. Each
 * page's LI texts come from WebPageUtil.parseLiTags on the script-free body. A fresh Matcher per
 * tag either counts whole-line hits itself or goes to MatchUtil.countFactorDumpMatches, which
 * records a dump entry when the factor dump targets this factor and page. Diagnostic runs append
 * each tag to the shared CoraContext.zoneDetails.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * count exact keyword matches of page li tags  
 * @see CoraBasePlugin
 */
public class OnPageLiTagExactMatches extends CoraBasePlugin {

  public OnPageLiTagExactMatches() {
    this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
    this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
    this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
    this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
    this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
    this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
    this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
    this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);  
    this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS); 
    
    // process compares this name, ignoring case, with the factor dump preference.
    this.setNewDisplayName("Variations Making Whole LI Tags");
    this.setStory("Tune Navigation or Listings Per Page");
    this.setSupportsFactorDump();
    this.displayMatchTypes();
    this.setCode("CP376");
    this.setDisplayName("Keywords making whole LI Tags");
    this.setOnPageFactor();
    this.setZoneLabel("LI Tag");
    this.setMatchType("Exact Match");
    this.useInZones(true);
    this.setBasic();
    this.setZoneUrl("https://www.w3schools.com/tags/tag_li.asp");
    this.setUnits("exact matches");
    this.setZone("web page li tags");
    this.setUnitType(1);
    this.setDocumentation("This factor correlates the number of exact matches in LI tags (in the HTML source) with rankings.");
    this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
    this.init();

  }

  /**
   * @see CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
   */
  @Override
  public void process(Search search, CoraPluginCache cache) {

    // flush diagnostic data
    CoraContext.zoneDetails = "";

    if (CoraContext.aborted) {
      return;
    }

    try {

      // --
      // create combined pattern
      // --

      String pat = "^(?:";
      // Builds one anchored alternation from the match words. For example, "red shoes" and "shoes"
      // give ^(?:red shoes|shoes)$. Words are quoted, so their regex characters match literally.
      // With no words the pattern is ^(?:)$, which matches only empty lines.
      int x = 0;
      for (String word : search.getMatchWords()) {
        if (x > 0) pat += "|";
        pat += Pattern.quote(word);
        x++;
      } pat += ")$";
      // With MULTILINE, ^ and $ also match at line breaks, so a tag whose text spans several lines
      // can add 1 for each line that equals a match word. CASE_INSENSITIVE together with
      // UNICODE_CHARACTER_CLASS lets "Red Shoes" match "red shoes".
      Pattern pattern = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
      int idx = 0;

      // --
      // loop the lis on the page
      // --

      for (SearchResult r : CoraData.serp.getSearchResults()) {
        // An abort mid-run keeps the counts of earlier pages and leaves later pages without one.
        if (CoraContext.aborted) return;

        // extract li tags content
        String html = r.getWebPage().getBodyNoScripts();
        String webpageUrl = r.getWebPage().getRequestUrl();
        List<String> tags = WebPageUtil.parseLiTags(html);

        // count exact matches in li tags
        Integer count = 0;
        // With the words "red shoes" and "shoes", a tag "Red Shoes" adds 1. A tag "buy red shoes"
        // adds 0, because one alternative must fill the whole line.
        for (String tag : tags) {
          if (CoraContext.isDiagnosticRun) {
            // add matching zone to diagnostic data
            CoraContext.zoneDetails += "tag: " + tag + "\n";
          }
          
       // check for factor dump
          
          Matcher m = pattern.matcher(tag);
          
          // The matcher is built before this branch, so the dump path receives it before any
          // find() has run. Its count is added to the page total just like the regular one.
          if ((PrefsUtil.getEnableFactorDump()) && (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())) && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
            FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
            count += fdd.count;
            fdd.URL = r.getWebPage().getRequestUrl();
            fdd.text = tag;
            CoraData.factorDumpData.add(fdd);
          }
          else {
            // find() resumes after each hit, so every matching line in the tag adds exactly 1.
            while (m.find()) {
              count++;
            }
          }
        }

        // update search result
        r.getData().put(this.getKey(), count);
        idx++;
      } // loop search results

    } catch (Exception e) {
      // An exception stops all remaining pages, while pages already stored keep their counts.
      LogUtil.error(this.getClass().getName() + ".process() Error", e);
    }

  }

}
