/*
 * Counts, for each search result's page, the anchor links whose rel attribute contains "ugc", and
 * stores that count in the result's data map under this plugin's key. The constructor only records
 * classification and display metadata, then calls init() last. process() does the work. It walks
 * the shared result list in CoraData.serp and checks the shared CoraContext.aborted flag before
 * the loop and before each page. The passed cache is not used.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfUGCLinks extends CoraBasePlugin {

    public OnPageNumberOfUGCLinks() {

        // These classification values describe the factor as a plain link count on the page;
        // process() never reads them.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Number of UGC Links");
        this.setCode("CPUGC");
        this.setDisplayName("Number of UGC Links");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("UGC links");
        this.setZone("web page HTML source");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of UGC links found (in the HTML source) with rankings.");
        this.setBetterDescription("This factor does not involve any match counts.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        //
        // reset the zone details
        // this variable is used on the details page to display regex or other
        // extra plugin info
        //
        CoraContext.zoneDetails = "";

        //
        // quick abort check
        //
        if (CoraContext.aborted) {
            return;
        }

        // One try covers the whole loop, so an exception on any page ends the run there. Earlier
        // results keep their counts and later ones get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // Returning mid-loop leaves every page not yet reached without a value for
                    // this key.
                    return;
                }

                //
                // get the web page HTML
                // parse out the links
                //
                String html = r.getWebPage().getBodyNoScripts();
                // Each page is parsed afresh, and nothing is kept between results.
                List<Link> links = WebPageUtil.parseATags(html);

                //
                // check for UGC links
                //
                Integer count = 0;
                for (Link link : links) {

                    // <a href="..." rel="ugc">

                    if (link.getRel() != null) {
                        // The rel value is lowercased and tested as a substring, so one link
                        // counts once whether rel is "ugc", "UGC" or "nofollow ugc". For example,
                        // links with rel "ugc", "nofollow UGC" and "nofollow", plus one with no
                        // rel, give 2. A null rel is skipped by the check above.
                        if (link.getRel().toLowerCase().trim().contains("ugc")) {
                            ++count;
                        }
                    }

                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // The error is logged with the class name and swallowed, so process() never throws to
            // its caller.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
