/*
 * Extracts one-, two- and three-word terms from the cleaned text of search result pages, counts
 * how often and on how many pages each appears, and ranks them by how their presence correlates
 * with result position. measureLSI resolves each SERP entry to a SearchResult and hands the list
 * to lsi. lsi first tallies terms over the pages chosen by the UI mode and drops terms found on
 * too few pages. It then correlates each surviving term's presence with position across all
 * results and sorts by the larger of the Spearman and Pearson coefficients. The extractors share
 * the regex patterns and the global stop-word list, and the counting and correlation loops poll
 * CoraContext.aborted, making lsi return null mid-run; the outcome lands in CoraData.lsiKeywords.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.LsiKeyword;
import cora.model.SearchResult;
import cora.model.WebPage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

/**
 * Holds only static members; the patterns are compiled once and shared by every extractor.
 */
public class LsiUtil {

    /**
     * Matches runs of 3 to 64 word characters or apostrophes, with Unicode letters and digits
     * counting as word characters. A longer run is cut into pieces: a 70-character run yields a
     * 64-character match and then a 6-character one. The case-insensitive flag does not change the
     * returned text, which keeps its original case.
     */
    public static final Pattern singleWordsPat = Pattern.compile("([\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Two words joined by exactly one whitespace character; the first may be a single character
     * while the second needs at least three, so "a cat" matches but "cat a" does not. find()
     * resumes after each match, so pairs never overlap: "alpha beta gamma delta" yields "alpha
     * beta" and "gamma delta", never "beta gamma".
     */
    public static final Pattern doubleWordsPat = Pattern.compile("([\\w\\']{1,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * From three words up, every word needs at least three characters, with single whitespace
     * characters between them; matches are again non-overlapping, so six qualifying words in a row
     * give two triples.
     */
    public static final Pattern tripleWordsPat = Pattern.compile("([\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * The four- to seven-word patterns share that shape and are read only by getFourTerms through
     * getSevenTerms.
     */
    public static final Pattern fourWordsPat = Pattern.compile("([\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    public static final Pattern fiveWordsPat = Pattern.compile("([\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    public static final Pattern sixWordsPat = Pattern.compile("([\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    public static final Pattern sevenWordsPat = Pattern.compile("([\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64}\\s[\\w\\']{3,64})", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * Copies the map's entries into a new list and sorts the list ascending by value, so the map
     * itself is not reordered. Collections.sort is stable, so equal values keep the map's
     * iteration order. For Double values NaN compares greater than every number, so NaN entries
     * end up last.
     */
    public static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {

        List<Map.Entry<K, V>> sortedEntries = new CopyOnWriteArrayList<Map.Entry<K, V>>(map.entrySet());

        Collections.sort(sortedEntries,
            new Comparator<Map.Entry<K, V>>() {
                @Override
                public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                    return e1.getValue().compareTo(e2.getValue());
                }
            }
        );

        return sortedEntries;
    }
    
    /**
     * Runs in two passes. Pass one tallies, for each page picked by the mode, every occurrence of
     * each term, its highest count on one page, its count on the tracked page, and how many pages
     * contain it. Pass two keeps terms seen on at least the configured number of pages and
     * correlates each term's presence with position over all results, not only the counted ones.
     * Returns keywords sorted ascending by the better coefficient, or null as soon as an abort is
     * seen.
     */
    public static List<LsiKeyword> lsi(List<SearchResult> results) {
        LogUtil.info("lsi start");


        // An empty list is only logged; the loops then do nothing and an empty keyword list comes
        // back.
        if (results.isEmpty()) {
            LogUtil.error("LSI Error: Search Results are empty!");
        } else {
            LogUtil.debug(results.size() + " Search Results for LSI");
        }
        // Minimum number of counted pages a term must appear on before it is correlated.
        Integer pagesPerWord = PrefsUtil.getLsiPagesPerWord();
        PrefsUtil.getLsiTopResults();
        List<String> singleWords = new CopyOnWriteArrayList<String>();
        List<String> doubleWords = new CopyOnWriteArrayList<String>();
        List<String> tripleWords = new CopyOnWriteArrayList<String>();
        // pageCounts is fed from the unique-term lists, so each counted page adds at most one to a
        // term.
        Map<String, Integer> pageCounts = new ConcurrentHashMap<String, Integer>();
        // totalCounts adds up every occurrence over counted pages; maxCounts keeps the highest
        // count a single page reached; averageCounts is filled in pass two as total divided by
        // pages.
        Map<String, Integer> totalCounts = new ConcurrentHashMap<String, Integer>();
        Map<String, Integer> maxCounts = new ConcurrentHashMap<String, Integer>();
        Map<String, Double> averageCounts = new ConcurrentHashMap<String, Double>();

        Map<String, Double> spearmansCoefficients = new ConcurrentHashMap<String, Double>();
        Map<String, Double> pearsonsCoefficients = new ConcurrentHashMap<String, Double>();

        // Per term, the greater of the two coefficients; this map alone drives the final ordering.
        Map<String, Double> bestOfBothCoefficients = new ConcurrentHashMap<String, Double>();

        // Occurrence counts from the tracked page alone.
        Map<String, Integer> trackedCounts = new ConcurrentHashMap<String, Integer>();
        List<Double> competitors = CoraData.competitors;
        int compiledCount = 0;

        // 1-based position of the current result, advanced for every result whether or not it is
        // counted; the Top N modes test against it.
        int idx = 0;
        List<SearchResult> resultsScanned = new CopyOnWriteArrayList<SearchResult>();
        for (SearchResult r : results) {
            idx ++;
            LogUtil.logResources("LSI");
            // Read afresh for each result from the UI selection; an unrecognised mode leaves
            // include false, so only the tracked result gets counted.
            String mode = CoraContext.lsiMode.getSelectionModel().selectedItemProperty().getValue().toString();
            boolean include = false;
            // num only feeds the progress log; in the Top N modes it holds the cap rather than the
            // real number of results.
            Integer num = results.size();
            if ("Competitors Only".equalsIgnoreCase(mode)) {
                // Counts the tracked result plus any result whose ordinal appears in the
                // competitor list.
                include = (r.getOrdinal().equals(CoraData.firstTrackedOrdinal)  || competitors.contains(r.getOrdinal()));
                if (include)  {
                    resultsScanned.add(r);
                }
            } else if ("Top 50 Results".equalsIgnoreCase(mode)) {
                // idx is incremented before this test, so idx < 51 admits positions 1 to 50.
                if (idx < 51)  {
                    include = true;
                } else {
                    include = false;
                }
                if (include) {
                    resultsScanned.add(r);
                }
                num = 50;
            } else if ("Top 20 Results".equalsIgnoreCase(mode)) {
                if (idx < 21)  {
                    include = true;
                } else {
                    include = false;
                }
                if (include) {
                    resultsScanned.add(r);
                }
                num = 20;
            } else if ("Top 10 Results".equalsIgnoreCase(mode)) {
                if (idx < 11)  {
                    include = true;
                } else {
                    include = false;
                }
                if (include) {
                    resultsScanned.add(r);
                }
                num = 10;
            }

            // A tracked result at position 35 under Top 20 is still counted here.
            if (r.getOrdinal().equals(CoraData.firstTrackedOrdinal)) {
                include =  true; //Always include tracked URLs
            }

            if (include) {
                boolean tracked = false;
                if (r.getOrdinal().equals(CoraData.firstTrackedOrdinal)) {
                    tracked = true;
                }
                // An abort ends the whole analysis with null, which measureLSI replaces with an
                // empty list.
                if (CoraContext.aborted) {
                    return null;
                }
                compiledCount++;
                PhaseUtil.lsiPages++;
                PhaseUtil.updatePreprocessPhase();

                LogUtil.info("compiling LSI " + compiledCount + " / " + num);
                // A missing page or missing clean content is treated as empty text, which produces
                // no terms.
                String html = r.getWebPage() == null ? "" : r.getWebPage().getCleanContent();
                if (html == null) {
                    html = "";
                }
                // Per-page occurrence counts, merged into maxCounts once all three term sizes are
                // tallied for this page.
                Map<String, Integer> max = new ConcurrentHashMap<String, Integer>();
                //single terms
                List<String> singleTerms = getSingleTerms(html);

                // Every occurrence counts, duplicates included. A term new to totalCounts is also
                // new to this page, so both start at 1; otherwise the page count starts at 1 or
                // grows. A term seen twice on an earlier page and three times here ends with total
                // 5 and page count 3.
                for (String word: singleTerms) {
                    LogUtil.logResources("LSI");
                    if (CoraContext.aborted) {
                        return null;
                    }


                    if (tracked) {
                        if (trackedCounts.containsKey(word)) {
                            trackedCounts.put(word, trackedCounts.get(word) + 1);
                        } else {
                            trackedCounts.put(word, 1);
                        }
                    }

                    if (totalCounts.containsKey(word)) {
                        totalCounts.put(word, totalCounts.get(word) + 1);
                        if (max.containsKey(word)) {
                            max.put(word, max.get(word) + 1);
                        } else {
                            max.put(word, 1);
                        }
                    } else {
                        totalCounts.put(word, 1);
                        max.put(word, 1);
                    }

                }

                //double terms
                List<String> doubleTerms = getDoubleTerms(html);

                // Pairs and triples go into the same maps as single words, keyed by their matched
                // text including the whitespace between words.
                for (String word: doubleTerms) {
                    LogUtil.logResources("LSI");
                    if (CoraContext.aborted) {
                        return null;
                    }

                    if (tracked) {
                        if (trackedCounts.containsKey(word)) {
                            trackedCounts.put(word, trackedCounts.get(word) + 1);
                        } else {
                            trackedCounts.put(word, 1);
                        }
                    }

                    if (totalCounts.containsKey(word)) {
                        totalCounts.put(word, totalCounts.get(word) + 1);
                        if (max.containsKey(word)) {
                            max.put(word, max.get(word) + 1);
                        } else {
                            max.put(word, 1);
                        }
                    } else {
                        totalCounts.put(word, 1);
                        max.put(word, 1);
                    }
                }

                //triple terms
                List<String> tripleTerms = getTripleTerms(html);

                for (String word: tripleTerms) {
                    LogUtil.logResources("LSI");
                   if (CoraContext.aborted) {
                        return null;
                    }

                    if (tracked) {
                        if (trackedCounts.containsKey(word)) {
                            trackedCounts.put(word, trackedCounts.get(word) + 1);
                        } else {
                            trackedCounts.put(word, 1);
                        }
                    }

                    if (totalCounts.containsKey(word)) {
                        totalCounts.put(word, totalCounts.get(word) + 1);
                        if (max.containsKey(word)) {
                            max.put(word, max.get(word) + 1);
                        } else {
                            max.put(word, 1);
                        }
                    } else {
                        totalCounts.put(word, 1);
                        max.put(word, 1);
                    }
                }

                // Keeps the largest per-page count: pages giving 2, 5 and 3 leave maxCounts at 5.
                for (String word: max.keySet()) {
                    if (CoraContext.aborted) {
                        return null;
                    }

                    if (maxCounts.containsKey(word)) {
                        if (max.get(word) > maxCounts.get(word)) {
                            maxCounts.put(word, max.get(word));
                        }
                    } else {
                        maxCounts.put(word, max.get(word));
                    }
                }


                //single terms
                List<String> uniqueSingleTerms = getUniqueSingleTerms(html);
                // The unique list holds each term once per page, so pageCounts counts pages, not
                // occurrences, and singleWords gains each distinct term once across all pages.
                for (String word: uniqueSingleTerms) {

                    if (CoraContext.aborted) {
                        return null;
                    }
                    if (!singleWords.contains(word)) {
                        singleWords.add(word);
                    }

                    if (pageCounts.containsKey(word)) {
                        pageCounts.put(word, pageCounts.get(word)+1);
                    } else {
                        pageCounts.put(word,1);
                    }
                }
                //double terms
                List<String> uniqueDoubleTerms = getUniqueDoubleTerms(html);
                for (String word: uniqueDoubleTerms) {

                    if (CoraContext.aborted) {
                        return null;
                    }
                    if (!doubleWords.contains(word)) {
                        doubleWords.add(word);
                    }

                    if (pageCounts.containsKey(word)) {
                        pageCounts.put(word, pageCounts.get(word)+1);
                    } else {
                        pageCounts.put(word,1);
                    }
                }
                //triple terms
                List<String> uniqueTripleTerms = getUniqueTripleTerms(html);
                for (String word: uniqueTripleTerms) {

                    if (CoraContext.aborted) {
                        return null;
                    }
                    if (!tripleWords.contains(word)) {
                        tripleWords.add(word);
                    }

                    if (pageCounts.containsKey(word)) {
                        pageCounts.put(word, pageCounts.get(word)+1);
                    } else {
                        pageCounts.put(word,1);
                    }
                }

            }
        }

        // Drops terms below the page threshold from all three lists; with a threshold of 3 a term
        // on 2 counted pages is never correlated, though its counts stay in the maps. Removing a
        // term a list does not hold does nothing.
        for (String word: pageCounts.keySet()) {
           if (CoraContext.aborted) {
                return null;
            }
            if (pageCounts.get(word) != null && pageCounts.get(word) < pagesPerWord) {
                singleWords.remove(word);
                doubleWords.remove(word);
                tripleWords.remove(word);
            }
        }
        LogUtil.info("Single Correlations: " + singleWords.size());
        int processedCount = 0;
        // For each surviving single word, build two columns over all results in list order:
        // positions 1, 2, 3 and so on, and 1 or 0 for whether that page's text contains the word.
        for (String word: singleWords) {
            if (CoraContext.aborted) {
                return null;
            }
            PhaseUtil.totalLSI ++;

            // processedCount is tested before it is incremented, so progress refreshes on the 1st,
            // 11th, 21st term and so on.
            if (processedCount%10 == 0) {
                PhaseUtil.updatePreprocessPhase();
            }
            processedCount ++;

            List<Double> ordinal = new CopyOnWriteArrayList<Double>();
            List<Double> hasWord = new CopyOnWriteArrayList<Double>();
            // Average per page that holds the term, e.g. 12 occurrences over 4 pages gives 3.0;
            // every listed term was added together with a page count of at least 1, so the divisor
            // is never zero.
            averageCounts.put(word, ((double)totalCounts.get(word))/ ((double)pageCounts.get(word)));
            Double result = 0D;
            Double ord = 1D;
            // Walks every result passed in, not only those counted in pass one, so a page outside
            // the Top N still scores 1 or 0.
            for (SearchResult r : results) {
                result = 0D;
                WebPage wp = r.getWebPage();
                if (wp != null) {
                    String html = "";
                    html = wp.getCleanContent();
                    if (html == null) {
                        html = "";
                    }
                    // Only the first 200000 characters are searched.
                    if (html.length() > 200000) {
                        html = html.substring(0, 200000);
                    }
                    // Plain substring test with no word boundaries, so "cat" also counts as
                    // present in "category".
                    if (html.contains(word)) {
                        result = 1D;
                    }
                }
                hasWord.add(result);
                ordinal.add(ord);
                ord += 1D;
            }

            double[] dOrdinal = new double[ordinal.size()];
            double[] dHasWord = new double[hasWord.size()];
            int i = 0;
            for (Double ordinalValue: ordinal) {
                dOrdinal[i] = ordinalValue;
                i++;
            }
            i = 0;
            for (Double hasWordValue: hasWord) {
                dHasWord[i] = hasWordValue;
                i ++;
            }

            // With four results and the word on positions 1 and 2, positions [1,2,3,4] and
            // presence [1,1,0,0] give Pearson -2/sqrt(5), about -0.894, and Spearman the same
            // value after tie ranking; a negative value marks terms found nearer the top. A word
            // present on all or none of the results makes the presence column constant, and both
            // coefficients come out NaN.
            double spearmans = new SpearmansCorrelation().correlation(dOrdinal, dHasWord);
            double pearsons = new PearsonsCorrelation().correlation(dOrdinal, dHasWord);

            dOrdinal = null;
            dHasWord = null;
            ordinal = null;
            hasWord = null;
            
            // On a tie, or when either value is NaN, the comparison is false and Pearson's value
            // is stored; in the example above both are -0.894, so Pearson's is kept.
            if (spearmans > pearsons) {
                bestOfBothCoefficients.put(word, spearmans);
            } else {
                bestOfBothCoefficients.put(word, pearsons);
            }

            spearmansCoefficients.put(word, spearmans);
            pearsonsCoefficients.put(word, pearsons);
        }
        System.out.println("J");
            LogUtil.info("Double Correlations: " + doubleWords.size());
        processedCount = 0;
        // Same procedure for two-word terms, except that the page text is lowercased before the
        // substring test.
        for (String word: doubleWords) {
            if (CoraContext.aborted) {
                return null;
            }
            PhaseUtil.totalLSI ++;
            if (processedCount%10 == 0) {
                PhaseUtil.updatePreprocessPhase();
            }
            processedCount ++;
            List<Double> ordinal = new CopyOnWriteArrayList<Double>();
            List<Double> hasWord = new CopyOnWriteArrayList<Double>();
            averageCounts.put(word, ((double)totalCounts.get(word))/ ((double)pageCounts.get(word)));
            Double result = 0D;
            Double ord = 1D;
            String html;
            for (SearchResult r : results) {
                result = 0D;
                // A null page or null content scores 0, as in the single-word loop.
                html = r.getWebPage() == null ? "" : r.getWebPage().getCleanContent();
                if (html == null) {
                    html = "";
                }
                if (html.length() > 200000) {
                    html = html.substring(0, 200000);
                }
                html = html.toLowerCase();
                if (html.contains(word)) {
                    result = 1D;
                }
                hasWord.add(result);
                ordinal.add(ord);
                ord += 1D;
            }

            double[] dOrdinal = new double[ordinal.size()];
            double[] dHasWord = new double[hasWord.size()];
            int i = 0;
            for (Double ordinalValue: ordinal) {
                dOrdinal[i] = ordinalValue;
                i++;
            }
            i = 0;
            for (Double hasWordValue: hasWord) {
                dHasWord[i] = hasWordValue;
                i ++;
            }

            double spearmans = new SpearmansCorrelation().correlation(dOrdinal, dHasWord);
            double pearsons = new PearsonsCorrelation().correlation(dOrdinal, dHasWord);

            if (spearmans > pearsons) {
                bestOfBothCoefficients.put(word, spearmans);
            } else {
                bestOfBothCoefficients.put(word, pearsons);
            }

            spearmansCoefficients.put(word, spearmans);
            pearsonsCoefficients.put(word, pearsons);
        }

            LogUtil.info("Triple Correlations: " + tripleWords.size());
        processedCount = 0;
        // Same procedure again for three-word terms, also against lowercased text.
        for (String word: tripleWords) {
            if (CoraContext.aborted) {
                return null;
            }
            PhaseUtil.totalLSI ++;
            if (processedCount%10 == 0) {
                PhaseUtil.updatePreprocessPhase();
            }
            processedCount ++;
            List<Double> ordinal = new CopyOnWriteArrayList<Double>();
            List<Double> hasWord = new CopyOnWriteArrayList<Double>();
            averageCounts.put(word, ((double)totalCounts.get(word))/ ((double)pageCounts.get(word)));
            Double result = 0D;
            Double ord = 1D;
            String html;
            for (SearchResult r : results) {
                result = 0D;
                html = r.getWebPage() == null ? "" : r.getWebPage().getCleanContent();
                if (html == null) {
                    html = "";
                }
                if (html.length() > 200000) {
                    html = html.substring(0, 200000);
                }
                html = html.toLowerCase();
                if (html.contains(word)) {
                    result = 1D;
                }
                hasWord.add(result);
                ordinal.add(ord);
                ord += 1D;
            }

            double[] dOrdinal = new double[ordinal.size()];
            double[] dHasWord = new double[hasWord.size()];
            int i = 0;
            for (Double ordinalValue: ordinal) {
                dOrdinal[i] = ordinalValue;
                i++;
            }
            i = 0;
            for (Double hasWordValue: hasWord) {
                dHasWord[i] = hasWordValue;
                i ++;
            }

            double spearmans = new SpearmansCorrelation().correlation(dOrdinal, dHasWord);
            double pearsons = new PearsonsCorrelation().correlation(dOrdinal, dHasWord);
            
            if (spearmans > pearsons) {
                bestOfBothCoefficients.put(word, spearmans);
            } else {
                bestOfBothCoefficients.put(word, pearsons);
            }

            spearmansCoefficients.put(word, spearmans);
            pearsonsCoefficients.put(word, pearsons);
        }

        LogUtil.info("Sorting LSI");
        // Ascending order puts the most negative coefficients first, i.e. terms whose presence
        // rises toward position 1, and NaN values last.
        List<Map.Entry<String, Double>> list = entriesSortedByValues(bestOfBothCoefficients);

        List<LsiKeyword> result = new CopyOnWriteArrayList<LsiKeyword>();

        // One keyword per correlated term, with every figure looked up by the same term text the
        // maps were keyed by; trackedCounts yields null for a term the tracked page never
        // produced.
        for (Map.Entry<String, Double> me: list) {
            String word = me.getKey();
            LsiKeyword lsi = new LsiKeyword();
            lsi.setKeyword(word);
            // Tracked domain and ordinal are the same for every keyword, copied from CoraData.
            lsi.setTrackDomain(CoraData.trackedDomainName);
            lsi.setTrackedOccurances(trackedCounts.get(word));
            lsi.setTrackedOrdinal(CoraData.firstTrackedOrdinal);
            lsi.setAvgOccurences(averageCounts.get(word));
            lsi.setBestOfBoth(bestOfBothCoefficients.get(word));
            lsi.setMaxOccurences(maxCounts.get(word));
            lsi.setPearsons(pearsonsCoefficients.get(word));
            lsi.setSpearmans(spearmansCoefficients.get(word));
            lsi.setTotalOccurences(totalCounts.get(word));
            lsi.setPages(pageCounts.get(word));
            result.add(lsi);
        }
        LogUtil.info("lsi end");
        return result;
    }

    /**
     * Returns every match in document order with duplicates kept, which lsi needs for occurrence
     * counts. Null text gives an empty list, and an abort returns the matches gathered so far
     * without stop-word filtering.
     */
    public static List<String> getSingleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();
        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = singleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            list.remove(w);
        }
        return list;
    }
    
    /**
     * Same matches as getSingleTerms but each text kept once, in first-seen order, so a stop word
     * is removed in one step. Matching is by exact text, so "Word" and "word" are kept as two
     * terms. The contains check is linear, so cost grows with the square of the number of distinct
     * terms.
     */
    public static List<String> getUniqueSingleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();
       
        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = singleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty() && !list.contains(word)) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            list.remove(w);
        }
        return list;
    } 

    
    /**
     * All non-overlapping pairs in order, duplicates kept, then a pair is dropped when its first
     * or last word equals a stop word: with "the" as a stop word, "the cat" and "cat the" go while
     * "cat dog" stays. The for-each walks a snapshot of the CopyOnWriteArrayList, so removing
     * inside it is allowed, and each duplicate copy is visited and removed in turn.
     */
    public static List<String> getDoubleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();
        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = doubleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    } 

    /**
     * Distinct pairs in first-seen order under the same first-or-last-word stop rule; lsi uses
     * this to count pages per pair.
     */
    public static List<String> getUniqueDoubleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();
        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = doubleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty() && !list.contains(word)) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
         
        return list;
    } 
    


    /**
     * Only the outer words are checked against stop words, so with "the" as a stop word "walk the
     * dog" is kept while "the big dog" is removed.
     */
    public static List<String> getTripleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = tripleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }

    /**
     * Four-word runs, extracted and stop-filtered like triples, so the two inner words are never
     * checked against stop words.
     */
    public static List<String> getFourTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = fourWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }
    /**
     * Five-word runs, non-overlapping, filtered on their outer words only.
     */
    public static List<String> getFiveTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = fiveWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }
    /**
     * Six-word runs, non-overlapping, filtered on their outer words only.
     */
    public static List<String> getSixTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = sixWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }
    /**
     * Seven-word runs, non-overlapping, filtered on their outer words only.
     */
    public static List<String> getSevenTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = sevenWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty()) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }
  /**
   * Distinct triples in first-seen order, which lsi uses for page counts; each appears once, so
   * the stop filter removes an offending triple in one step.
   */
  public static List<String> getUniqueTripleTerms(String html) {
        List<String> list = new CopyOnWriteArrayList<String>();

        if (CoraContext.aborted) {
            return list;
        }
        if (html != null) {
            Matcher m = tripleWordsPat.matcher(html);
            while (m.find()){
                if (CoraContext.aborted) {
                    return list;
                }
                String word = m.group(1);
                if (!word.trim().isEmpty() && !list.contains(word)) {
                    list.add(word);
                }
            }
        }
        for (String w: CoraContext.myStopWords) {
            for (String term: list) {
                if (term.startsWith(w + " ") || term.endsWith(" " + w) || term.equals(w)) {
                    list.remove(term);
                }
            }
        }
        return list;
    }
    

    /**
     * Resolves every SERP entry to a SearchResult in SERP order, skipping entries whose lookup
     * returns null. lsi numbers results by their place in this list, so a skipped entry moves
     * every later result up one position in the correlation. The tracked-URL checks only log and
     * never stop the run.
     */
    public static void measureLSI() {
        List<SearchResult> results = new CopyOnWriteArrayList<SearchResult>();

        Boolean foundTracked = Boolean.FALSE;
        for (GoogleResult gr: CoraData.serp.getResults()) { 
            LogUtil.info("lsicheck: #" + gr.getOrdinal()+ " " + gr.getUrl());
            SearchResult sr = LookupUtil.lookupSearchResult(gr);
            if (sr != null) {
                results.add(sr);
            } else {
                LogUtil.discreetError("LSI Error: Null SearchResult for GoogleResult: " + gr.getOrdinal() + " " + gr.getUrl());
            }

            LogUtil.logResources("LSI");
            // Finds the tracked entry by ordinal and reports when its page or clean text is
            // missing, since it would then contribute no terms.
            if (CoraData.firstTrackedOrdinal.equals(gr.getOrdinal())) {
                LogUtil.highlight("Tracked URL is in the LSI analysis.");
                foundTracked = Boolean.TRUE;
                if (sr == null || sr.getWebPage() == null) {
                    LogUtil.error("NULL WebPage for tracked URL");                
                } else {
                    if (sr.getWebPage().getCleanContent() == null || sr.getWebPage().getCleanContent().trim().isEmpty()) {
                        LogUtil.error("No getCleanContent for tracked URL");
                    }
                }
            }
        }
        if (!foundTracked){
            LogUtil.error("Tracked URL Not Found In LSI result Set.");
        }
        
        // lsi returns null only on abort; the fallback means CoraData.lsiKeywords is never left
        // null after this call.
        CoraData.lsiKeywords = lsi(results);
        if (CoraData.lsiKeywords == null) {
            CoraData.lsiKeywords = new CopyOnWriteArrayList<LsiKeyword>();
        }

    }
 

}
