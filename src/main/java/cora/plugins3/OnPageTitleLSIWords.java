/*
 * Sums, for each search result, how often the shared LSI keywords occur in its page's title tag
 * text, and stores the total in that result's data map under this plugin's key. The constructor
 * fills in classification and display metadata and then calls init(). process() walks
 * CoraData.serp, reads CoraData.lsiKeywords, and checks CoraContext.aborted before the loop and
 * before each result. An exception ends the whole pass and is only logged, so results after the
 * failing one get no value.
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

public class OnPageTitleLSIWords extends CoraBasePlugin {

    public OnPageTitleLSIWords() {
        // Classification tags: a relevancy factor of LSI type, measured as a count of occurrences
        // inside an HTML tag.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("LSI Words in Title Tag");
        setStory("Tune Content");
        setSupportsFactorDump();
    	this.displayMatchTypes();
    	this.setCode("LSI001");
        this.setDisplayName("LSI Words in Title Tag");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("LSI words");
        this.setBasic();
        this.setZoneLabel("Title Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Title tag");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of LSI words in the Title tag (in the HTML source) with rankings.");
        this.setBetterDescription("");
        // init() runs last, after every setter above has set the code, names and zone settings.
        this.init();
    }

    @Override
    public void process(Search se, CoraPluginCache pluginData) {
        // The shared zone detail text is cleared before the abort check, so it is empty even when
        // the run stops at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                // The title is parsed from the head markup returned by getHeadNoScripts().
                String html = r.getWebPage().getHeadNoScripts();
                String text = WebPageUtil.parseTitleTag(html);
                Integer count = 0;
                // A null or empty LSI list skips counting, so the result still gets an entry, set
                // to 0.
                if (CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0) {
                    for (LsiKeyword lsi : CoraData.lsiKeywords) {
                        // Counts from every keyword add up: keywords "red" and "shoes" found 1 and
                        // 2 times give 3. A keyword listed twice is counted twice.
                        count = count + MatchUtil.countMatches(text, lsi.getKeyword());
                    }
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
