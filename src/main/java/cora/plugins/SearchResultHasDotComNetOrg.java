/*
 * Marks each result on the shared SERP with 1 when its web page's TLD is ".com", ".net" or ".org",
 * else 0. The constructor only records classification and display metadata and calls init() last.
 * process() walks CoraData.serp and puts the score into each result's data map under this plugin's
 * key. It checks CoraContext.aborted before starting and before every result.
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

public class SearchResultHasDotComNetOrg extends CoraBasePlugin {
    
    public SearchResultHasDotComNetOrg() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Domain is .com, .net, or .org");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();

        this.setCode("CP079");
        this.setDisplayName("Search Result Has Dot Com Net Org");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZone("Search result URL top level domain");
        this.setUnits(".com, .net, or .org");
        this.setZoneImage("tld.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of .com, .net, or .org domain name.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() runs last so it works with every value set above.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
        
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Stopping here leaves the current and remaining results with no entry for this
                // key.
                if (CoraContext.aborted) return;

                // Without a web page or TLD the value is "", which matches none of the three and
                // scores 0.
                String tld = (r.getWebPage() != null && r.getWebPage().getTld() != null) ? r.getWebPage().getTld().toLowerCase() : "";
                // Any one of the three TLDs gives 1, compared with the dot and ignoring case. For
                // example, ".NET" fails the first test, passes the second and stores 1; ".co.uk"
                // or ".io" store 0.
                Integer hasDotCom = ".com".equalsIgnoreCase(tld) || ".net".equalsIgnoreCase(tld) || ".org".equalsIgnoreCase(tld) ? 1 : 0;

                r.getData().put(this.getKey(), hasDotCom);
            }
        }
        catch (Exception e) {
            // Any failure ends the loop; only results handled before it keep a value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }       
}
