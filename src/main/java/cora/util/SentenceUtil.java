/*
 * Turns a page into sentences by reducing it to visible text with WebPageUtil.cleanHtml and
 * passing that to QuestionUtil.parseSentences. Words are counted by splitting on whitespace, and
 * that count drives both the filter and the average.
 */
package cora.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sentences of a page: found with QuestionUtil.parseSentences in its visible text, filtered by
 * word count, and averaged.
 */
public class SentenceUtil {

	/** Sentences of the page's visible text; plain text works too. */
	public static List<String> parseSentencesFromHtml(String html) {
		// cleanHtml has already collapsed all whitespace, so line breaks in the page are gone
		// before sentences are split.
		return QuestionUtil.parseSentences(WebPageUtil.cleanHtml(html));
	}

	/** A new list of the sentences with at least min words; empty for null. */
	public static List<String> filterSentencesByMinimumWordCount(List<String> sentences, int min) {
		List<String> kept = new CopyOnWriteArrayList<>();
		if (sentences != null) {
			for (String s : sentences) {
				if (wordCount(s) >= min) kept.add(s);
			}
		}
		return kept;
	}

	/** Total words divided by the number of sentences; 0.0 for none. */
	public static Double averageWordsPerSentence(List<String> sentences) {
		if (sentences == null || sentences.isEmpty()) {
			return 0.0;
		}
		long words = 0;
		for (String s : sentences) {
			words += wordCount(s);
		}
		// Blank or null sentences count as zero words but still count as sentences: "a b c" and ""
		// average 1.5.
		return (double) words / sentences.size();
	}

	private static int wordCount(String s) {
		return s == null || s.isBlank() ? 0 : s.trim().split("\\s+").length;
	}
}
