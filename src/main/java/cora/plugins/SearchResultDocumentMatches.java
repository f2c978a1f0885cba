/*
 * Counts, for each search result, how many of the search's match words appear in the document
 * (file) name of the result's web page, and stores that count on the result under this plugin's
 * key. The name is lowercased before counting, and a missing name is treated as empty text. The
 * constructor sets classification and display metadata and calls init(). process() walks the
 * shared CoraData.serp results, checks the shared abort flag before the loop and before each
 * result, and logs any exception instead of throwing it.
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

public class SearchResultDocumentMatches extends CoraBasePlugin
{

    /**
     * Uses the same layout as the sibling result plugins: classification first, then metadata,
     * with init() as the final call.
     */
    public SearchResultDocumentMatches()
    {
        //set this plugin's factor classifictions
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        ////////////////////////////////////////////////////////
        //METADATA
        this.setNewDisplayName("Variations in Search Result Document File Name");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        this.displayMatchTypes();
        ///////////////////////////////////////////////////////
        this.setCode("CP072");
        this.setDisplayName("Search Result Document Matches");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZone("Search result file name"); //Search result
        this.setUnits("matches");
        this.setZoneImage("file_name.png");
        this.setUnitType(1);
        this.setDocumentation("This factor counts all keyword matches in the file name (document name) i.e. \"some_keywords.html\"");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort flagged before the pass starts leaves every result without a value for this
        // key.
        if (CoraContext.aborted)
        {
            return;
        }

        try
        {

            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                if (CoraContext.aborted)
                {
                    return;
                }
                
                // getWebPage() is used without a null check, so a result with no web page throws
                // here; the catch then ends the pass for all later results.
                String doc = r.getWebPage().getDocumentName();
                // A missing document name becomes the empty string, so that result still gets a
                // stored count instead of failing on toLowerCase().
                if (doc == null) doc = "";
                
                doc = doc.toLowerCase();
                
                // The count comes from MatchUtil.countMatches over the lowercased name and the
                // search's match words; it is stored even when zero.
                Integer count = MatchUtil.countMatches(doc, search.getMatchWords());
                
                r.getData().put(this.getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Errors are only logged; results processed before the failure keep their counts.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
