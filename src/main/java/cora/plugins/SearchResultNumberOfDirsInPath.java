/*
 * Counts the non-blank, slash-separated segments of each result's URL path and stores the count
 * for each result. The constructor sets classification and display metadata and calls init().
 * process reads the shared result list from CoraData.serp and writes each count into the result's
 * data map under this plugin's key. It checks CoraContext.aborted before the loop and for every
 * result.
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

public class SearchResultNumberOfDirsInPath extends CoraBasePlugin {

    public SearchResultNumberOfDirsInPath() {        
        
        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Number of Dirs in Path");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP099");
        setDisplayName("Search Result Number of Dirs in Path");
        setZoneUrl("");
        setGoogleSerpFactor();
        setZone("Search result URL path");
        setUnits("directories");
        setZoneImage("directory.png");
        setUnitType(1);
        setDocumentation("This factor correlates the number of / delimited directories in the result URL with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // getWebPage() is called without a null check, so a result with no web page throws
                // here and ends the loop through the catch below.
                String path = r.getWebPage().getUrlPath();
                // A null path is treated as empty, and "".split("/") yields one empty element,
                // which the loop below skips, giving 0.
                if (path == null) path = "";
                // Leading and doubled slashes yield empty elements, and a final file name counts
                // as a segment. "/blog/2024/post.html" splits into "", "blog", "2024" and
                // "post.html", giving 3, and "//a//b/" gives 2.
                String[] parts = path.split("/");

                Integer count = 0;
                for (String part : parts) {
                    // Segments holding only whitespace are skipped as well.
                    if (!part.trim().isEmpty()) count++;
                }

                r.getData().put(this.getKey(), count);

            }
                
        } catch (Exception e) {
            // The exception is logged, and results after the failing one get no count.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
