/*
 * Counts words and multi-word terms in an HTML page and ranks them by frequency. getWordCountsMap
 * lowercases and cleans the text, merges single words with the LsiUtil term lists, and counts
 * tokens longer than one character. It then drops CoraContext stopwords and stores the count of
 * all kept tokens under "__meta_total". Each getTopN method sorts that map with
 * entriesSortedByValues and copies the leading entries.
 */
package cora.util;

import cora.CoraContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class DensityUtil {

	/**
	 * Splits on runs of characters other than letters, digits, underscores, hyphens and
	 * apostrophes, so "don't stop-loss!" yields "don't" and "stop-loss".
	 */
	private static final Pattern wordPat = Pattern.compile("[^\\w\\d\\p{L}\\-\\']+", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	
	public static final Map<String,Integer> getWordCountsMap (String html) {
		
		if (html == null) html = "";
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		//clean html

		String cleaned = WebPageUtil.cleanHtml(html.toLowerCase());
		
		//split into words
		String[] words = wordPat.split(cleaned);
		
		List<String> dw = LsiUtil.getDoubleTerms(cleaned);
		List<String> tw = LsiUtil.getTripleTerms(cleaned);
		
		List<String> all = new CopyOnWriteArrayList<String>();
		for (String w : dw) {
			all.add(w);
		}
		for (String w : tw) {
			all.add(w);
		}
		for (String w : words) {
			all.add(w);
		}
		
		// total is taken before stopword removal, so it also counts tokens whose entries are
		// removed later.
		Integer total = 0;
		
		//count them
		for (String word : all) {
			
			// Splitting can yield an empty first token when the text starts with a separator; that
			// token and single-character tokens are skipped and not added to total.
			if (!word.isEmpty()) {
				//no lone letters
				if (word.length() > 1) {
					if (map.containsKey(word)) {
						map.put(word, (map.get(word) + 1));
						total++;
					} else {
						map.put(word, 1);
						total++;
					}
				} 
			} 
			
		}
		
		//remove my stopwords
		for (String sw : CoraContext.myStopWords) {
			map.remove(sw);
		}
		
		// Removing keys while iterating is allowed here because ConcurrentHashMap's key-set
		// iterator tolerates changes during iteration.
		for (String w : map.keySet()) {
			for (String sw : CoraContext.myStopWords) {
				//remove phrases that start with a stopword
				if (w.startsWith(sw + " ")) {
					map.remove(w);
				}
			}
		}
		
		// Every counted token also raised total, so this entry is never below any word count and
		// sorts at or tied with the top.
		map.put("__meta_total", total);
		
		return map;
	}
	
	public static Map<String,Integer> getTop30 (String html) {
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		List<Entry<String, Integer>> list = entriesSortedByValues(getWordCountsMap(html));
		
		// Takes up to 31 entries, one of which is normally "__meta_total", leaving 30 words;
		// getTop10, getTop5, getTop3 and getTop1 use the same one-extra rule.
		for (int i = 0; i < 31; i++) {
			if (list.size() > i) {
				Entry<String, Integer> e = list.get(i);
				map.put(e.getKey(), e.getValue());
			}
		}
		
		return map;
	}
	
	
	public static Map<String,Integer> getTop10 (String html) {
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		List<Entry<String, Integer>> list = entriesSortedByValues(getWordCountsMap(html));
		
		for (int i = 0; i < 11; i++) {
			if (list.size() > i) {
				Entry<String, Integer> e = list.get(i);
				map.put(e.getKey(), e.getValue()); 
			}
		}
		
		return map;
	}
	
	public static Map<String,Integer> getTop5 (String html) {
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		List<Entry<String, Integer>> list = entriesSortedByValues(getWordCountsMap(html));
		
		for (int i = 0; i < 6; i++) {
			if (list.size() > i) {
				Entry<String, Integer> e = list.get(i);
				map.put(e.getKey(), e.getValue());
			}
		}
		
		return map;
	}
	
	public static Map<String,Integer> getTop3 (String html) {
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		List<Entry<String, Integer>> list = entriesSortedByValues(getWordCountsMap(html));
		
		for (int i = 0; i < 4; i++) {
			if (list.size() > i) {
				Entry<String, Integer> e = list.get(i);
				map.put(e.getKey(), e.getValue());
			}
		}
		
		return map;
	}
	
	public static Map<String,Integer> getTop1 (String html) {
		
		Map<String,Integer> map = new ConcurrentHashMap<String,Integer>();
		
		List<Entry<String, Integer>> list = entriesSortedByValues(getWordCountsMap(html));
		
		for (int i = 0; i < 2; i++) {
			if (list.size() > i) {
				Entry<String, Integer> e = list.get(i);
				map.put(e.getKey(), e.getValue());
			}
		}
		
		return map;
	}
	
	
    static <K,V extends Comparable<? super V>> List<Entry<K, V>> 
    entriesSortedByValues(Map<K,V> map) {

        List<Entry<K,V>> sortedEntries = new CopyOnWriteArrayList<Entry<K,V>>(map.entrySet());

        Collections.sort(sortedEntries, 
            new Comparator<Entry<K,V>>() {
                @Override
                public int compare(Entry<K,V> e1, Entry<K,V> e2) {
                    // Comparing e2 with e1 sorts by descending count; entries with equal counts
                    // keep the map's unspecified iteration order.
                    return e2.getValue().compareTo(e1.getValue());
                }
            }
        );
        return sortedEntries;
	}
	
}
