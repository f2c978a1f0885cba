/*
 * Scores each search result by term frequency, 1 plus the base-10 logarithm of the keyword match
 * count, and stores the score under this plugin's key. The constructor sets classification and
 * display metadata. process counts matches of the search's match words in each page's body without
 * scripts, converts the count to the score and writes it to the result's data, stopping early when
 * CoraContext signals an abort.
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
import cora.util.MatchUtil;

public class OnPageTermFrequency extends CoraBasePlugin {

    public OnPageTermFrequency() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        // Unlike the tag plugins, this one does not enable factor dumps.
        setNewDisplayName("Term Frequency");
        displayMatchTypes();

        this.setDisplayName("Term Frequency");
        this.setCode("CP475");
        this.setZoneUrl("https://en.wikipedia.org/wiki/Tf%E2%80%93idf");
        this.setOnPageFactor();
        this.setUnits("term frequency");
        this.setZone("HTML source");
        this.setUnitType(1);
        this.setDocumentation(
                "This factor correlates the term frequency (TF) (in the HTML source) with rankings.  TF =  1 + log(match count) ");
        this.setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
        this.init();
    }

    @Override
    public void process(final Search search, CoraPluginCache cache) {
        // Cleared for the shared diagnostic view even though this plugin adds nothing to it.
        CoraContext.zoneDetails = "";

        // An abort, here or per result, returns early and leaves later results unscored.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (final SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();

                Integer count = 0;
                // A missing body keeps the count at 0, so the score becomes 0.
                if (html != null) {
                    count = count + MatchUtil.countMatches(html, search.getMatchWords());
                }

                // TF = 1 + log10(match count), or 0 when nothing matches
                Double TF = count > 0 ? 1 + Math.log10( (double) count) : 0.0;

                // Base 10 here, whereas the TF/IDF plugin uses natural logs. Example: 1 match
                // gives 1, 10 give 2, 100 give 3, so 0 is only stored for pages with no matches.
                r.getData().put(this.getKey(), TF);
            }

        } catch (final Exception e) {
            // An exception on any page ends scoring for the rest; it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
