/*
 * Marks each SERP result with 1 when its domain name begins with the search term, followed by a
 * dot, else 0. The constructor sets only classification and display metadata and calls init()
 * last. process() builds one case-insensitive pattern from search.getSearch() before the loop and
 * reuses it for every result. It writes each score into the result's data map under this plugin's
 * key. CoraContext.aborted is checked before and during the loop.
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

import java.util.regex.Pattern;

public class SearchResultHasExactMatchDomain extends CoraBasePlugin {
    
    public SearchResultHasExactMatchDomain() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Has Exact Match Domain");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();
        this.displayMatchTypes();

        this.setCode("CP080");
        this.setDisplayName("Search Result Has Exact Match Domain");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("exact search term matches");
        this.setZone("Search result URL");
        this.setZoneImage("domain.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of an exact search term match domain name (i.e. keyword.com).");
        this.setBetterDescription("The matches include only those that exacly match the target search terms as well as the whole content of the zone.");
        // init() comes after every setter so it runs with the complete metadata.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        // Each run of characters outside ASCII [\w\d] becomes ".?", so "blue widgets" gives
        // ^blue.?widgets\. That matches "bluewidgets.com" and "blue-widgets.com"; with DOTALL the
        // ".?" allows any one character. No regex metacharacter from the term survives the
        // replacement. Non-ASCII letters count as separators too: "café shop" becomes "caf.?shop".
        try {
        
            // search term at the start of the domain, separators optional, followed by a dot
            Pattern searchPat = Pattern.compile("^" + search.getSearch().replaceAll("[^\\w\\d]+", ".?") + "\\.", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort leaves this result and every later one unscored.
                if (CoraContext.aborted) return;
                    
                // A missing web page or domain becomes "". That can never match, because the
                // pattern needs at least a literal dot.
                String domain = (r.getWebPage() != null && r.getWebPage().getDomainName() != null) ? r.getWebPage().getDomainName() : "";
                // find() with the leading ^ only succeeds at the start of the domain string, so
                // "shop-bluewidgets.com" scores 0 for "blue widgets".
                Integer has = searchPat.matcher(domain).find() ? 1 : 0;

                r.getData().put(this.getKey(), has);
            }
        }
        catch (Exception e) {
            // A failure in building the pattern or in the loop is logged, and any remaining
            // results get no value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
