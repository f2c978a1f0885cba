/*
 * Computes, for each search result on the shared SERP, a score from where the keyword variations
 * occur in the page's cleaned, lowercased body HTML. The constructor sets the factor
 * classification, labels and code, then calls init(). process walks CoraData.serp, reads the
 * variation list from CoraContext.matchWordTextArea, collects every hit offset and reduces the
 * offsets to a mean and a variance. The score multiplies the mean's share of the page length by
 * the variance-to-mean ratio capped at 1, scales it to 0..100 and stores it in each result's data
 * map under getKey(). Processing stops early once CoraContext.aborted is set.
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
 * This factor correlates the clustering score of keyword variations in the zone with SERP rankings.
 */
public class OnPageVariationClusteringScore extends CoraBasePlugin {
    /**
     * Constructor
     */
    public OnPageVariationClusteringScore() {
        // factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // display name
        setNewDisplayName("Variation Clustering Score");
        displayMatchTypes();

        setCode("DI006");
        setDisplayName("Variation Clustering Score");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("byte position");
        setBasic();
        setZoneLabel("BODY Tag");
        setMatchType("Keyword Variation");
        useInZones(true);
        setZone("web page BODY tag");
        setUnitType(1);
        setDocumentation("This factor correlates the clustering score (how closely grouped and positioned towards the top of page) of keyword variations (in the HTML source) with rankings.");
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
        // factor exits at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            // loop through web pages
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                // Checked before each result: an abort leaves this and every later result without
                // a value under getKey(), while earlier results keep theirs.
                if (CoraContext.aborted) {
                    return;
                }

                // The body without scripts is lowercased, trimmed, then cleaned. All offsets below
                // index into this string, and its length is the denominator for the position
                // share.
                String html = WebPageUtil.cleanHtml(sr.getWebPage().getBodyNoScripts().toLowerCase().trim());
                // The variation list is read again from the shared text area for every result, one
                // variation per line, and lowercased to match the lowercased HTML.
                String temp = CoraContext.matchWordTextArea.getText().trim().toLowerCase();
                String[] temp2 = temp.split("\n");

                List<String> variations = new ArrayList<>();
                for (String e : temp2) {
                    e = e.trim();
                    // Blank lines are dropped and repeats are kept once, so a variation entered
                    // twice does not double its hits. An empty list yields no positions and a
                    // score of 0.
                    if (!e.isEmpty() && !variations.contains(e))
                        variations.add(e);
                }

                List<Integer> termPositions = new ArrayList();
                for (String e : variations) {
                    int index = -1;
                    // After each hit, index is bumped again, so the next search starts two
                    // characters past the hit. With "aa" in "aaaa", offsets 0 and 2 are recorded
                    // but 1 is not. Different variations can report the same offset, such as
                    // "pizza" and "pizza shop" at one spot, and both offsets are kept.
                    while ((index = html.indexOf(e, index + 1)) != -1) {
                        termPositions.add(Integer.valueOf(index));
                        index++;
                    }
                }

                // calculate mean
                Double mean = Double.valueOf(0.0);
                // Guarded so a page with no hits keeps a mean of 0 instead of dividing by a zero
                // count.
                if (termPositions.size() > 0) {
                    Double count = Double.valueOf(0.0);
                    Double total = Double.valueOf(0.0);
                    for (Integer i : termPositions) {
                        count += 1.0;
                        total += i.doubleValue();
                    }
                    mean = total / count;
                }

                // calculate variance
                Double variance = Double.valueOf(0.0);
                if (termPositions.size() > 0) {
                    for (int i=0; i<termPositions.size(); ++i) {
                        variance += Math.pow(termPositions.get(i) - mean, 2);
                    }
                    // Population variance: the sum of squared deviations is divided by n, not n -
                    // 1.
                    variance /= ((double) termPositions.size());
                }

                // calculate score
                Integer length = Integer.valueOf(html.length());
                // Mean offset as a share of the page length. This lies in [0, 1) because every
                // offset is below the length.
                Double posPcent = length > 0 ? mean / length : 0.0;
                // Variance relative to the mean, capped at 1 below. With a mean of 0 (no hits, or
                // hits only at offset 0) the ratio is 0 rather than a division by zero.
                Double varPcent = mean > 0.0 ? variance / mean : 0.0;
                if (varPcent > 1.0) {
                    varPcent = 1.0;
                }
                // Worked example on a 100-character page: hits at 10 and 30 give mean 20, variance
                // 100, ratio 5 capped to 1, share 0.2 and score 20. Hits at 40 and 42 give mean
                // 41, variance 1, ratio about 0.024, share 0.41 and score about 1. The result
                // always lies in [0, 100).
                Double normalScore = 100.0 * posPcent * varPcent;

                sr.getData().put(getKey(), normalScore);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop for all remaining results. Results already processed
            // keep their stored scores.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
