/*
 * Flags, for each search result in the shared result list, whether the page head declares an RSS
 * feed, storing 1 or 0 in the result's data under this plugin's key. The constructor only fills in
 * classification and display metadata and then calls init(). process does the work: it scans link
 * tags first, and scans anchor tags only when no link tag matched. It stops early once
 * CoraContext.aborted is set.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasRssLink extends CoraBasePlugin {

    /**
     * Sets the classification and display metadata. init() is called last, so it runs after every
     * setter above has been applied.
     */
    public OnPageHasRssLink() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has RSS Link");
        setCode("CP318");
        setStory("Tune Meta Data");
        setDisplayName("Has RSS Link");
        setZoneUrl("http://stackoverflow.com/questions/7292244/multiple-rss-link-tags-within-the-head-valid-markup-or-not");
        setOnPageFactor();
        setUnits("rss links");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an RSS link (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    /**
     * Reads results from CoraData.serp, not from the search argument. Any exception ends the whole
     * pass and is logged but not rethrown, so results after the failing one get no value written
     * in this pass.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
            List<SearchResult> serp = CoraData.serp.getSearchResults();
            for (SearchResult r : serp) {
                // Checked for each result, so an abort can stop partway down the list while
                // earlier results keep the values already written.
                if (CoraContext.aborted)
                    return;
                // Both the link-tag scan and the anchor-tag scan run on this one text from
                // getHeadNoScripts.
                String html = r.getWebPage().getHeadNoScripts();
                // Holds only 0 or 1, never a tally: several matching tags still give 1, which fits
                // the BOOLEAN metric type set above.
                Integer count = 0;
                List<LinkTag> links = WebPageUtil.parseLinkTags(html);
                for (LinkTag link : links) {
                    // The type is compared without regard to case, so "Application/RSS+XML" also
                    // counts, and tags with no type are skipped. The loop does not break; later
                    // matches just set 1 again.
                    if (link.getType() != null && link.getType().equalsIgnoreCase("application/rss+xml"))
                            count = 1;
                }
                // Fall back to anchor tags carrying the RSS type
                if (count == 0) {
                    // Example: a head with no matching link tag but with an anchor of type
                    // application/rss+xml leaves count at 0 after the first scan, and this scan
                    // sets it to 1.
                    List<Link> alinks = WebPageUtil.parseATags(html);
                    for (Link link : alinks) {
                        if (link.getType() != null && link.getType().equalsIgnoreCase("application/rss+xml"))
                            count = 1;
                    }
                }
                // Written for every result that is reached, including 0, so a missing value means
                // the pass never got to that result.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
