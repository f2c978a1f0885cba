/*
 * Counts occurrences of the full search phrase inside the H5 headings of each search result page
 * and stores the per-page total in that result's data under this plugin's key. The phrase is
 * compiled once into a case-insensitive pattern. Each page's script-free body is then parsed into
 * H5 texts, and every non-overlapping hit in each tag is added up. Processing stops at the shared
 * abort flag, and diagnostic runs append each tag to the shared zone details text.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageH5ExactMatches extends CoraBasePlugin {
    public OnPageH5ExactMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        // The factor dump preference is matched against this name, ignoring case, in process, so
        // changing it changes which dump setting picks this plugin.
        setNewDisplayName("Exact Matches in H5 Tags");
        setStory("Tune Headings");
        setSupportsFactorDump();
        this.displayMatchTypes();
        setCode("CP150a5");
        setBasic();
        setDisplayName("Search Terms in H5 Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
        setOnPageFactor();
        setZoneLabel("H5 Tag");
        setMatchType("Exact Match");
        useInZones(true);
        setUnits("exact matches");
        setZone("web page H5 tags");
        this.setUnitType(1);
        setDocumentation("This factor correlates the number of exact matches in H5 tags (in the HTML source) with rankings.");
        setBetterDescription("The matches include only those that exactly match the target search terms.");
        init();
    }


    @Override
    public void process(Search searched, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        CoraContext.zoneDetails = "";
        try {

            // Each whitespace character becomes ".?". So "red shoes" gives "(?:red.?shoes)", which
            // matches "redshoes", "red-shoes" and "red shoes", and two spaces give ".?.?". There
            // are no anchors, so every occurrence in a tag counts. Other characters of the phrase
            // match literally.
            String pat = "(?:" + Pattern.quote(searched.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q") + ")";
            // DOTALL lets each ".?" match a line break, so "red\nshoes" inside a tag still counts.
            // MULTILINE has no effect because the pattern has no anchors. An empty search compiles
            // to an empty pattern that matches at every position, so the tag "abc" would count 4.
            Pattern p = Pattern.compile(pat, Pattern.MULTILINE + Pattern.UNICODE_CHARACTER_CLASS + Pattern.DOTALL + Pattern.CASE_INSENSITIVE);

            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here, or failing into the catch, leaves the remaining pages without a
                // stored count.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> tags = WebPageUtil.parseH5Tags(html);
                Integer count = 0;
                for(String tag : tags)
                {
                    if (CoraContext.isDiagnosticRun)  CoraContext.zoneDetails += "tag: " + tag + "\n";
                    Matcher m = p.matcher(tag);
                    // The dump branch runs only when this plugin is the chosen dump factor and the
                    // page URL contains the configured dump URL. It adds the utility's count and
                    // records the tag text with its URL in the shared dump list.
                    if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
                    {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        while (m.find()) count++;
                    }
                }
                // Zero is stored too, so each fully processed page has an entry.
                r.getData().put(getKey(), count);
                idx++;
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }
}
