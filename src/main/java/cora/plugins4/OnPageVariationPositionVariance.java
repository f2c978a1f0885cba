/*
 * Stores, for each search result on the shared SERP, how widely the keyword variations are spread
 * through the page's cleaned, lowercased body HTML. The spread is measured as the mean absolute
 * deviation of the hit offsets. The constructor sets the classification, labels and code, then
 * calls init(). process reads the variation list from CoraContext.matchWordTextArea for each
 * result, collects every hit offset, computes the mean and then the average distance from it, and
 * puts that number in the result's data map under getKey(). Processing stops early once
 * CoraContext.aborted is set.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This factor correlates the position variance of keyword variations in the zone with SERP rankings.
 */
public class OnPageVariationPositionVariance extends CoraBasePlugin {
    /**
     * Constructor
     */
    public OnPageVariationPositionVariance() {
        // factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // display name
        setNewDisplayName("Variation Position Variance");
        displayMatchTypes();

        setCode("DI005");
        setDisplayName("Variation Position Variance");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("byte position");
        setBasic();
        setZoneLabel("BODY Tag");
        setMatchType("Keyword Variation");
        useInZones(true);
        setZone("web page BODY tag");
        setUnitType(1);
        setDocumentation("This factor correlates the position variance of keyword variations (in the HTML source) with rankings.");
        setBetterDescription("");

        init();
    }

    /**
     * Process each SearchResult on the SERP.
     *
     * @param serpSearch      The initial keyword and search engine.
     * @param cache           A cache to store any intermediate processing data (avoids reprocessing).
     */
    @Override
    public void process(Search serpSearch, CoraPluginCache cache) {
        // Cleared before the abort check, so the shared zone details are empty even when this
        // factor returns at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            // loop through web pages
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                // Checked before each result: an abort leaves this and every later result without
                // a stored value, while earlier results keep theirs.
                if (CoraContext.aborted) {
                    return;
                }

                // Offsets below are character positions in this cleaned, lowercased body string.
                String html = WebPageUtil.cleanHtml(sr.getWebPage().getBodyNoScripts().toLowerCase().trim());
                // Variations are read again from the shared text area for each result, one per
                // line, lowercased so they match the lowercased HTML. Blank and repeated lines are
                // dropped by the loop that follows.
                String temp = CoraContext.matchWordTextArea.getText().trim().toLowerCase();
                String[] temp2 = temp.split("\n");

                List<String> variations = new ArrayList<>();
                for (String e : temp2) {
                    e = e.trim();
                    if (!e.isEmpty() && !variations.contains(e))
                        variations.add(e);
                }

                variations.remove("");

                List<Integer> termPositions = new ArrayList();
                for (String e : variations) {
                    int index = -1;
                    // After each hit, index is bumped again, so the next search begins two
                    // characters past the hit. With "aa" in "aaaa", offsets 0 and 2 are recorded
                    // but 1 is not. Two variations that hit the same offset both add it.
                    while ((index = html.indexOf(e, index + 1)) != -1) {
                        termPositions.add(Integer.valueOf(index));
                        index++;
                    }
                }

                // calculate mean
                Double mean = Double.valueOf(0.0);
                // With no hits the mean stays 0, which avoids dividing by a zero count.
                if (termPositions.size() > 0) {
                    Double count = Double.valueOf(0.0);
                    Double total = Double.valueOf(0.0);
                    for (Integer i : termPositions) {
                        count += 1.0;
                        total += i.doubleValue();
                    }
                    mean = total / count;
                    if ((mean==Double.NaN) || (mean==Double.NEGATIVE_INFINITY) || (mean==Double.POSITIVE_INFINITY)) {
                        mean = Double.valueOf(0.0);
                    }
                }

                // calculate mean absolute deviation
                Double variance = Double.valueOf(0.0);
                if (termPositions.size() > 0) {
                    for (Integer i : termPositions) {
                        // The average distance from the mean is in the same character units as the
                        // offsets. Hits at 10 and 30 give mean 20 and (10 + 10) / 2 = 10. A single
                        // hit, or several at one offset, gives 0.
                        variance += Math.abs(i.doubleValue() - mean.doubleValue());
                    }
                    // Divided by the number of hits; the order of the offsets does not matter.
                    variance /= ((double) termPositions.size());
                }
                if ((variance==Double.NaN) || (variance==Double.NEGATIVE_INFINITY) || (variance==Double.POSITIVE_INFINITY)) {
                    variance = Double.valueOf(0.0);
                }

                // Stored without scaling by page length, so a long page with scattered hits gets a
                // larger value than a short one. A page with no hits stores 0.
                sr.getData().put(getKey(), variance);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop for all remaining results. Values already stored for
            // earlier results remain.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
