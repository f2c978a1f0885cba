/*
 * Marks each result with 1 when its link text contains three consecutive full stops, and 0
 * otherwise. The constructor records the factor's classification and display metadata and then
 * calls init(). process walks the shared result list from CoraData.serp and stores the flag in
 * each result's data map under this plugin's key. It checks CoraContext.aborted before the loop
 * and before every result.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultLinkTextHasEllipsis extends CoraBasePlugin {

    public SearchResultLinkTextHasEllipsis() {

        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Link Text Has Ellipsis");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP094");
        setDisplayName("Search Result Link Text Has Ellipsis");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("ellipsis");
        setZone("Search result link text");
        setZoneImage("link_text_ellipsis.png");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an ellipsis in the result link text (result title) with rankings.");
        setBetterDescription("");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            // The pattern is the literal text "..." and the case, line, dot-all and Unicode flags
            // change nothing for it. A single ellipsis character (U+2026) is a different character
            // and is not matched.
            Pattern pattern = Pattern.compile("\\.\\.\\.", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // Lower-casing leaves full stops unchanged, so it does not affect the result.
                String linkText = r.getLinkText().toLowerCase();
                Integer count = 0;

                // Use java regular expressions
                Matcher m = pattern.matcher(linkText);
                // Several runs of dots still give 1, because find() is called only once; "Top Tips
                // ... and More..." scores 1.
                if (m.find()) count++;

                r.getData().put(this.getKey(), count);

            }
                
        } catch (Exception e) {
            // An exception, for example from a null link text, is logged here and stops the loop,
            // so results after it receive no value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
