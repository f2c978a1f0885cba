/*
 * Marks each SERP result with 1 when its web page reports a non-blank document extension, else 0.
 * The constructor only sets classification and display metadata and finishes with init().
 * process() iterates over CoraData.serp and stores each Integer score in the result's data map
 * under this plugin's key. It checks CoraContext.aborted before the loop and before each result.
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

public class SearchResultHasFileExtension extends CoraBasePlugin {
    
    public SearchResultHasFileExtension() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Has File Extension");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();

        this.setCode("CP081");
        this.setDisplayName("Search Result Has File Extension");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("file extension");
        this.setZone("Search result URL");
        this.setZoneImage("file_extension.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of a file extension (i.e. .html).");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() is called after all the setters, so it sees the final configuration.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
        
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here leaves this result and all following ones without a value for
                // this key.
                if (CoraContext.aborted) return;

                // A missing web page or a null extension falls back to "", which later scores 0.
                String ext = (r.getWebPage() != null && r.getWebPage().getDocumentExtension() != null) ? r.getWebPage().getDocumentExtension() : "";
                // Only presence is recorded. A whitespace-only extension scores 0, any other
                // non-empty string scores 1, and the extension text itself is not stored.
                Integer hasExt = ext != null && ! ext.trim().isEmpty() ? 1 : 0;

                r.getData().put(this.getKey(), hasExt);
            }
        }
        catch (Exception e) {
            // Logged and swallowed; results scored before the exception keep their values.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }       
}
