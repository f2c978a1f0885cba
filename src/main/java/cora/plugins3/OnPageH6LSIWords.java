/*
 * Computes, for each search result page, how many times the LSI keywords occur inside its H6
 * headings, and stores that total in the result's data map under this plugin's key. The
 * constructor only registers classification and display metadata. process does the work: it reads
 * the shared CoraData.serp results and the CoraData.lsiKeywords list, and checks the shared
 * CoraContext.aborted flag before and during the loop.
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

public class OnPageH6LSIWords extends CoraBasePlugin {
    /**
     * Sets the classification and display properties; init() is called last, after every setter
     * has run.
     */
    public OnPageH6LSIWords() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        this.setNewDisplayName("LSI Words in H6 Tags");
        this.setStory("Tune Headings");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("LSI010");	// do not change this name
        this.setDisplayName("LSI Words in H6 Tags");
        this.setZoneUrl("");
        this.setOnPageFactor();	// on page or off page
        this.setUnits("LSI words");		// units, example char, words, count, links
        this.setBasic();
        this.setZoneLabel("H6 Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page H6 tag");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of LSI words in the H6 tags (in the HTML source) with rankings.");
        this.setBetterDescription("");
        this.init();
    }

    /**
     * Writes one Integer per result until an abort or an exception; any result not yet reached
     * when either happens gets no value for this key.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // The shared zone detail text is cleared before the abort check, so it is left empty even
        // when nothing is processed.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try {
            // process each search result (web page)
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;

                // Each page's H6 heading texts are extracted once and then reused for every
                // keyword.
                String html = r.getWebPage().getBodyNoScripts();
                List<String> texts = WebPageUtil.parseH6Tags(html);

                // Stays at 0, which is the stored value when the page has no H6 tags or when the
                // LSI list is null or empty.
                Integer count = 0;

                // look for lsi words
                if(CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0)
                    for(LsiKeyword lsi : CoraData.lsiKeywords) {

                        // The total adds every keyword's matches in every H6 text. For keywords a
                        // and b, where a matches twice in one heading and once in another and b
                        // never matches, count becomes 3.
                        for (String text : texts)
                            count += MatchUtil.countMatches(text, lsi.getKeyword());
                    }
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so an exception stops all remaining results, not just
            // the current one.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
