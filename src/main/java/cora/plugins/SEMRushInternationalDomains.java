/*
 * Fills the SEMRush international domain count for each result on the current results page. The
 * constructor classifies the factor and sets its display metadata, then calls init(). process()
 * fetches "semr_intl_domains" from CoraContext for each result URL and writes it to that result's
 * data map under this plugin's key.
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

/**
 * SEMRush International Domains - Number of international domains reported by SEMRush
 *
 */
public class SEMRushInternationalDomains extends CoraBasePlugin {


    /**
     * Every setter runs before init(), which is called last.
     */
    public SEMRushInternationalDomains() {
        // Set Classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        // Units are set to domains, because this value counts domains rather than individual
        // links.
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.DOMAINS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        // Set Display Name
        setNewDisplayName("SEMRush International Domains");
        
        
        setStory("More Backlinks");
        setCode("CP507");
        setDisplayName("SEMRush International Domains");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(3);
        setOffPageFactor();
        setUnits("intl domains");
        setZone("SEMRush");
        setDocumentation("This factor correlates the number of international domains reported by SEMRush with Google's ranking positions.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Geo Backlinks (4000-40000 API units per file) must be checked in the Settings.");

        // Init plugin
        init();

    }

    @Override
    public void process(Search s, CoraPluginCache cache) {
		// An aborted run returns at once, without writing anything.
		if(CoraContext.aborted)return;
        try {
            
            // The loop runs inside one try, so a single exception stops it, and later results get
            // no value.
            for (SearchResult r : CoraData.serp.getSearchResults()) {
            // Abort is checked for each result, so results already written keep their values and
            // the rest stay unset.
            if(CoraContext.aborted)return;                
                // A null result or a null URL is skipped, because the lookup is by URL.
                if (r != null) {
                    if (r.getUrl() != null) {
                        Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_intl_domains");
                        // The Double is stored unchanged, with no fallback value.
                        r.getData().put(this.getKey(), count);                        
                    } 
                } 
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
