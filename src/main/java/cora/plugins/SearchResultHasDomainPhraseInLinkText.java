/*
 * Marks each result on the shared SERP with 1 or 0. The mark is 1 when the result's link text
 * contains the result's domain name cut at its first dot. The constructor only fills in
 * classification and display metadata and calls init() last. process() walks CoraData.serp's
 * results and writes each score into the result's data map under this plugin's key. It reads the
 * shared CoraContext.aborted flag before the loop and again before each result.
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

public class SearchResultHasDomainPhraseInLinkText extends CoraBasePlugin {

    public SearchResultHasDomainPhraseInLinkText() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Link Text Has Domain Phrase");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();
        this.displayMatchTypes();

        this.setCode("CP421");
        this.setDisplayName("Search Result Has Domain Phrase In Link Text");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("domain phrase matches");
        this.setZone("Search result link text");
        this.setZoneImage("link_text.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having the domain in the result link text (result title) with rankings.");
        this.setBetterDescription("The match counted is only the domain name less the top level domain (TLD).");

        // init() follows every setter, so it runs with all of the metadata above already in place.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here leaves the current result and every later one without a value
                // under this key; earlier ones keep theirs.
                if (CoraContext.aborted) return;
        
                String linkText = r.getLinkText();
                // Stays 0 when the link text or domain is null or the domain is blank, so such
                // results still get a stored 0 rather than no entry.
                Integer count = 0;
                String domain = r.getWebPage().getDomainName();

                if (linkText != null && domain != null && ! domain.trim().isEmpty()) {
                // keep only the part before the first dot
                domain = domain.replaceFirst("\\..*", "");
                    // The link text is lowercased and stripped of all whitespace before the test.
                    // A title "Blue Widgets Shop" becomes "bluewidgetsshop", which contains
                    // "bluewidgets" taken from "BlueWidgets.com". Several occurrences still score
                    // 1.
                    count = linkText.toLowerCase().replaceAll("\\s+", "").contains(domain.toLowerCase()) ? 1 : 0;
                }

                r.getData().put(this.getKey(), count);
            }
        }

        catch (Exception e) {
            // Any exception ends the whole loop; results scored before it keep their values.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
