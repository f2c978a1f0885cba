/*
 * Flags each search result with 1 when its script-free head has a link tag whose rel attribute
 * equals "EditURI", ignoring case, and 0 otherwise, storing the value in the result's data map
 * under this plugin's key. The flag rests on that rel value only; the page is not searched for the
 * text XMLRPC. The constructor sets metadata and calls init(), but sets no story and does not call
 * setBasic(). process walks the shared result list and checks the shared abort flag.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasXMLRPC extends CoraBasePlugin {

    public OnPageHasXMLRPC() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.CONFIGURATION);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has XMLRPC");
        setCode("CP351");
        setDisplayName("Has XMLRPC");
        setOnPageFactor();
        setZoneUrl("https://en.wikipedia.org/wiki/XML-RPC");
        setUnits("XMLRPC");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of XMLPRC (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getHeadNoScripts();
                List<LinkTag> links = WebPageUtil.parseLinkTags(html);
                Integer count = 0;
                for (LinkTag link : links) {
                    // Because equalsIgnoreCase is called on the constant, a tag with no rel (null
                    // from getRel) simply fails the test. rel="edituri" matches, but rel="EditURI
                    // alternate" does not, since the whole value must match.
                    if ("EditURI".equalsIgnoreCase(link.getRel())) {
                        // There is no break, so later tags are still read, but the flag can only
                        // stay at 1.
                        count = 1;
                    }
                }
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Logged, not rethrown; results scored before the failure keep their flags.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
