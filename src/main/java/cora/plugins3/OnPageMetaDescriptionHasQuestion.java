/*
 * Records how many question sentences each result's meta description contains. The description is
 * parsed from the script-free head HTML, QuestionUtil.parseQuestions extracts the questions, and
 * the size of the returned list is stored under getKey(). The factor is classified as BOOLEAN and
 * named "Has", but the stored value is the count itself: a description with two questions stores
 * 2, not 1. process() clears zoneDetails and checks CoraContext.aborted before the loop and for
 * each result.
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
import cora.util.QuestionUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageMetaDescriptionHasQuestion extends CoraBasePlugin {

    public OnPageMetaDescriptionHasQuestion() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Meta Description Tag Has Question");
        
        displayMatchTypes();
        setCode("QS013");
        setDisplayName("Meta Description Tag Has Question");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("questions");
        setBasic();
        setZoneLabel("Meta Description Tag");
        // The match type is left empty, which differs from the "Match" and "Has" labels used by
        // the entity and LSI factors.
        setMatchType("");
        setZone("Meta Description Tag");
        setUnitType(2);
        setDocumentation("This factor correlates the number of question sentences in meta description tag (in the HTML source) with rankings.");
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
                // The value starts at 0, so a description with no questions stores 0.
                Integer count = 0;
              
                String h = WebPageUtil.parseMetaDescription(html);
                List<String> texts = QuestionUtil.parseQuestions(h);
                // The list size is added without being capped, so the stored value can be greater
                // than 1.
                count += texts.size();

                // The value is written for every result that is reached, including 0.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception stops the remaining results from being scored, and it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
