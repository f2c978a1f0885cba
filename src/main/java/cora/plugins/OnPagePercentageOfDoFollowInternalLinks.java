/*
 * Computes, for each result page, the share of anchor links that are internal and not marked
 * nofollow, and stores it as a percentage. process() parses the anchor tags from the body without
 * scripts. Absolute URLs are tested with LinkUtil.isInternalLink against the result URL, while
 * relative URLs are treated as internal without a test. The qualifying count is divided by the
 * number of all parsed anchors, and pages with no anchors get 0.0.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LinkUtil;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * CP460 - Percentage of DoFollow Internal Links
 * 
 */
public class OnPagePercentageOfDoFollowInternalLinks extends CoraBasePlugin {

    /**
     * The classification and labels mirror the external-link factor, apart from the code, names
     * and units.
     */
    public OnPagePercentageOfDoFollowInternalLinks() {
        //  set new factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.PERCENTAGE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Percentage of DoFollow Internal Links");                
        setCode("CP460");
        setDisplayName("Percentage of DoFollow Internal Links");
        setZoneUrl("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");
        setOnPageFactor();
        setUnits("percent do follow internal links");
        setZone("web page links");
        setUnitType(7); // Percentage
        setDocumentation("This factor correlates the percentage of do follow internal links (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // calculate this plugin for each web page and store the results into 
        // each corresponding (current) SearchResult.data object like so:
        // r.getData().put(this.key, <this plugin's calculation>);
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getBodyNoScripts();
                List<Link> links = WebPageUtil.parseATags(html);
                Integer count = 0;
                // The denominator counts every parsed anchor, external ones included.
                Integer total = links.size();
                for (Link link : links) {
                    // Absolute URLs must pass the internal test against the result URL; absolute
                    // external links add nothing to the count.
                    if (LinkUtil.isAbsoluteURL(link.getUrl())) {
                        if (LinkUtil.isInternalLink(r.getUrl(), link.getUrl())) {
                            // No rel attribute means follow; any rel value containing "nofollow",
                            // case-insensitively, excludes the link.
                            if (link.getRel() != null) {
                                if (!link.getRel().trim().toLowerCase().contains("nofollow")) {
                                    count++;
                                }
                            } else {
                                count++;
                            }
                        }
                    } else { // assume it is an internal link
                        // Relative URLs skip the internal test entirely and face only the same rel
                        // check, so a page whose anchors are all relative follow links scores
                        // 100.0.
                        if (link.getRel() != null) {
                            if (!link.getRel().trim().toLowerCase().contains("nofollow")) {
                                count++;
                            }
                        } else {
                            count++;
                        }
                    }
                }
                // Example: 10 anchors, of which 4 are relative follow links and 2 are absolute
                // internal follow links, give 100.0 * 6 / 10 = 60.0. Zero anchors give 0.0 instead
                // of dividing by zero.
                r.getData().put(this.getKey(), total == 0 ? 0.0 : 100.0 * count.doubleValue() / total.doubleValue());
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
