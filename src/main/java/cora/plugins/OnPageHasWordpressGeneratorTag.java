/*
 * Sets 1 on each search result whose script-free head holds a meta generator tag containing
 * "wordpress" in any case, and 0 otherwise, writing the value into the result's data map under
 * this plugin's key. Unlike the body-based plugins it reads getHeadNoScripts, so only tags found
 * in that head string are parsed. The constructor fills in metadata and calls init(). process runs
 * over the shared result list and stops when the shared abort flag is set.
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
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasWordpressGeneratorTag extends CoraBasePlugin {

    public OnPageHasWordpressGeneratorTag() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);

        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Wordpress Generator Tag");
        setStory("Tune Meta Data");
        setCode("CP350");
        setBasic();
        setDisplayName("Has Wordpress Generator Tag");
        setOnPageFactor();
        setZoneUrl("http://stackoverflow.com/questions/3632166/should-i-include-a-meta-generator-tag");
        setUnits("wordpress generator tag");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of wordpress generator tag (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared on each run; nothing else in this plugin writes it.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getHeadNoScripts();
                // Each returned string is tested as a whole after lowercasing, so "WordPress" and
                // "WORDPRESS" both match.
                List<String> tags = WebPageUtil.parseMetaGeneratorTags(html);
                Integer count = 0;
                for (String tag : tags) {
                    if (tag.toLowerCase().contains("wordpress")) {
                        count = 1;
                        // The first match settles the flag, so the remaining tags are skipped.
                        break;
                    }
                }
                // A page with no generator tags, or only tags from other generators, stores 0
                // rather than being left out.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop after logging; earlier results keep their values and
            // later ones stay unset.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
