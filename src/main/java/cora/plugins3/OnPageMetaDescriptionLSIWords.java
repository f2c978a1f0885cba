/*
 * Counts LSI keyword occurrences in each result's meta description. The description is parsed from
 * the script-free head HTML. Then, for every LsiKeyword in the shared CoraData.lsiKeywords,
 * MatchUtil.countMatches on its getKeyword() text is added to a total that is stored under
 * getKey(). For example, if two keywords are each found twice, the stored value is 4. The
 * constructor classifies the factor as an LSI COUNT and calls init() last; process() checks
 * CoraContext.aborted between results.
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

public class OnPageMetaDescriptionLSIWords extends CoraBasePlugin {

    public OnPageMetaDescriptionLSIWords() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("LSI Words in Meta Description Tag");
        
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("LSI003");
        setDisplayName("LSI Words in Meta Description Tag");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("LSI words");
        setBasic();
        setZoneLabel("Meta Description Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("Meta Description Tag");
        setUnitType(1);
        setDocumentation("This factor correlates the number of LSI words in the Meta Description Tag (in the HTML source) with rankings.");
        setBetterDescription("");
        
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache c) {
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        
        try {            
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getHeadNoScripts();
                String text = WebPageUtil.parseMetaDescription(html);
                
                Integer count = 0;
              
                // The null check and the size check mean that a missing or empty keyword list
                // stores 0 for every result instead of throwing.
                if (CoraData.lsiKeywords!=null && CoraData.lsiKeywords.size() >0 ) {
                    for (LsiKeyword lsi:CoraData.lsiKeywords) {
                        // Each keyword's matches are added on their own, so text covered by two
                        // overlapping keywords counts once per keyword.
                        count += MatchUtil.countMatches(text, lsi.getKeyword());
                    }
                }

                // 0 is stored as well, so every result that is reached gets the key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop for the remaining results, and it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }    
    
}
