/*
 * Gives each result 1 when its top-level domain is not .com, .net or .org, and 0 when it is one of
 * them. The constructor records classification and display metadata and calls init(). process
 * reads the shared result list from CoraData.serp and stores the flag in each result's data map
 * under this plugin's key. It polls CoraContext.aborted before the loop and for each result.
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

public class SearchResultNotDotComNetOrg extends CoraBasePlugin {

    public SearchResultNotDotComNetOrg() {
        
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

        setNewDisplayName("Search Result Not .com .net or .org");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP098");
        setDisplayName("Search Result Not Dot Com Net Org");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits(".com, .net, or .org");
        setZone("Search result URL top level domain");
        setZoneImage("tld.png");
        setUnitType(5);
        setDocumentation("This factor correlates NOT HAVING a .com, .net, or .org domain with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The loop returns on abort, so results not yet reached keep no flag.
                if (CoraContext.aborted) return;

                // A missing web page or TLD falls back to the empty string, which matches none of
                // the three and so scores 1. Lower-casing makes ".ORG" count as ".org". For
                // example, ".co.uk" and ".io" score 1, while ".com" scores 0.
                String tld = (r.getWebPage() != null && r.getWebPage().getTld() != null) ? r.getWebPage().getTld().toLowerCase() : ""; 
                // The comparison includes the leading dot, so a TLD held as "com" scores 1.
                Integer notDotComNetOrg = (".com".equals(tld) || ".net".equals(tld) || ".org".equals(tld)) ? 0 : 1;

                r.getData().put(this.getKey(), notDotComNetOrg);

            }
                
        } catch (Exception e) {
            // Any exception is logged, and the results after it are left without a value under
            // this key.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
