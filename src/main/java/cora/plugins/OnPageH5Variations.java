/*
 * Counts match-word hits in the H5 headings of each search result page and stores the per-page
 * total in the result's data under this plugin's key. No pattern is built here. Counting is handed
 * to MatchUtil, which receives each tag's text and the search's match word list. The shared abort
 * flag is checked before work and before each page, and diagnostic runs append every tag to the
 * shared zone details text.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageH5Variations extends CoraBasePlugin {

    public OnPageH5Variations() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        // The factor dump preference is compared with this name, ignoring case, so renaming it
        // changes which dump setting selects this plugin.
        setNewDisplayName("Variations in H5 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        this.displayMatchTypes();
        setCode("CP181");
        setBasic();
        setDisplayName("Keywords in H5 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setUnits("variations");
        setZone("web page H5 tags");
        this.setUnitType(1);
        setDocumentation("This factor correlates the number of keyword variations in H5 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
    }


    @Override
    public void process(Search searched, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        CoraContext.zoneDetails = "";
        try {

            // An abort, or an exception jumping to the catch, leaves the remaining pages without a
            // stored count.
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseH5Tags(html);

                Integer count = 0;
                for(String text : texts) {
                    if (CoraContext.isDiagnosticRun) CoraContext.zoneDetails += "tag: " + text + "\n";

                    // The condition is rechecked for every tag, though its URL test depends only
                    // on the page. When it holds, the dump utility does the counting and the tag
                    // text is saved with its URL.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, searched.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        // Per-tag results are summed, so three tags counting 1, 0 and 2 give the
                        // page 3.
                        count += MatchUtil.countMatches(text, searched.getMatchWords());
                    }
                }
                // The sum is stored even when zero, so every page processed to the end has an
                // entry.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }
}
