/*
 * Counts keyword matches in the canonical URL declared by each search result page and stores the
 * count in that result's data under this plugin's key. process parses link tags from the
 * script-free head of each page in CoraData.serp, keeps those whose rel is canonical, and matches
 * their href against the search's match words. Diagnostic lines go to the shared
 * CoraContext.zoneDetails. Dump records go to CoraData.factorDumpData when dumping targets this
 * factor and page.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageCanonicalUrlMatches extends CoraBasePlugin {

    /**
     * Sets classification and display metadata only, with init() called after all of it.
     */
    public OnPageCanonicalUrlMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in the Canonical URL");
        setStory("Tune Meta Data");
        displayMatchTypes();
        setCode("CP137");
        setDisplayName("Keywords in the Canonical URL");
        setZoneUrl("https://support.google.com/webmasters/answer/139066?hl=en");
        setGoogleSerpFactor();
        setZoneLabel("Canonical URL");
        setMatchType("Match");
        useInZones(true);        
        getSupportsFactorDump();
        setUnits("matches");
        setZone("canonical URL");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in the canonical URL (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort check, so details from a previous run are never left in place.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            int idx = 0;
            // count canonical URL matches

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // An abort partway through the list leaves earlier results counted and later ones
                // without a value from this call.
                if (CoraContext.aborted) {
                    return;
                }

                // Canonical declarations are looked for among link tags in the head, not the body.
                List<LinkTag> tags = WebPageUtil.parseLinkTags(r.getWebPage().getHeadNoScripts());
                Integer count = 0;

                String webpageUrl = r.getWebPage().getRequestUrl();
                for (LinkTag tag : tags) {
                    // Tags without a rel attribute are skipped. The rel value is trimmed and
                    // compared ignoring case, so " Canonical " counts.
                    if (tag.getRel() != null) {
                        if (tag.getRel().trim().equalsIgnoreCase("canonical")) {
                            if (CoraContext.isDiagnosticRun) {
                                CoraContext.zoneDetails += "tag: " + tag.getHref() + "\n";
                            }
                            String text = tag.getHref();
                            // Dumping applies only when it is enabled, the configured factor name
                            // equals the new display name ignoring case, and the request URL
                            // contains the configured dump URL. The normal path counts with
                            // countAllMatches instead.
                            if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                                FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                                count += fdd.count;
                                fdd.URL = r.getWebPage().getRequestUrl();
                                fdd.text = text;
                                CoraData.factorDumpData.add(fdd);
                            } else {
                                count += MatchUtil.countAllMatches(text, search.getMatchWords());
                            }

                        }
                    }
                }

                // Every canonical tag on a page adds to one total, so two canonical tags matching
                // 1 and 2 times store 3; a page without one stores 0.
                r.getData().put(getKey(), count);
                idx++;
            }

        } catch (Exception e) {
            // An exception stops the loop for all remaining results and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
