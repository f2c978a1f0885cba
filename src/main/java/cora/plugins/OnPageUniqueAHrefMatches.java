/*
 * Counts keyword matches in the href values of each search result page's distinct anchor tags and
 * stores the total on that result under this plugin's key. The instance initializer sets the
 * factor's classification and display metadata. process walks the shared result list in
 * CoraData.serp and parses A tags from each script-free body. It drops repeated hrefs and sums
 * matches over the rest. When factor dumping targets this factor and page, per-href match details
 * also go to CoraData.factorDumpData.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnPageUniqueAHrefMatches extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Variations in Distinct A Tag HREF Attributes");
        setStory("Tune URLs");
        displayMatchTypes();
        setCode("CP127b");
        setDisplayName("Keywords in Unique A Tag HREFs");
        setZoneUrl("https://www.w3schools.com/tags/tag_a.asp");
        setOnPageFactor();
        setSupportsFactorDump();
        setUnits("matches");
        setZoneLabel("HREF Attribute");
        setMatchType("Match");
        useInZones(true);
        setZone("web page unique A tag hrefs");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in unique A tag href attributes (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        // init() is called after every setter above, so it sees the finished configuration.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        // Cleared first so diagnostic href lines from an earlier run do not mix with this run's.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try {

            int idx = 0;

            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                // An abort mid-walk returns at once: results already processed keep their counts,
                // and later ones get no value from this run.
                if (CoraContext.aborted) return;

                Integer count = 0;

                String html = searchResult.getWebPage().getBodyNoScripts();

                String webpageUrl = searchResult.getWebPage().getRequestUrl();

                List<Link> links = WebPageUtil.parseATags(html);

                // keep only the first link for each href
                List<Link> uniqueLinks = new ArrayList();
                // Keeps the first link for each href, in page order. For example, hrefs a, b, a
                // give uniqueLinks a, b, so a repeated link is counted once. A null href is also
                // kept once, then skipped by the null check below.
                Set<String> hrefs = new HashSet();

                for (Link link : links) {
                    String href = link.getUrl();
                    if (!hrefs.contains(href)) {
                        hrefs.add(href);
                        uniqueLinks.add(link);
                    }
                }

                for (Link link : uniqueLinks) {

                    // Written before the null check, so a null href shows up as "href: null".
                    if (CoraContext.isDiagnosticRun) CoraContext.zoneDetails += "href: " + link.getUrl() + "\n";

                    String url = link.getUrl();

                    if (url != null) {

                        // The dump path runs only when three things hold: dumping is enabled, the
                        // configured factor name equals this plugin's new display name ignoring
                        // case, and the page URL contains the configured dump URL. Its count is
                        // added to the total just as in the plain path.
                        if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                            FactorDumpData factorDumpData = MatchUtil.countFactorDumpMatches(url, search.getMatchWords());
                            count += factorDumpData.count;
                            factorDumpData.URL = searchResult.getWebPage().getRequestUrl();
                            factorDumpData.text = url;
                            CoraData.factorDumpData.add(factorDumpData);
                        } else {
                            count += MatchUtil.countMatches(url, search.getMatchWords());
                        }
                    }
                }

                // Stored even when no match was found, so a page without links gets 0.
                searchResult.getData().put(getKey(), count);

                idx++;
            }
        } catch (Exception e) {
            // Any exception ends the whole walk, so results after the failing one are left without
            // a value from this run.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
