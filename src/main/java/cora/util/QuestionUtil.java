/*
 * Extracts question-like and sentence-like runs of text by regex and drops short or code-like
 * matches. Both methods follow the same steps and differ only in which end punctuation their
 * pattern accepts. They return a new list, which is empty when the text is null or blank.
 */
package cora.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains code related to parsing text to find questions and sentences.
 */

public class QuestionUtil {

	/**
	 * A match starts at a \p{Lu} character and runs over 1 to 750 word characters, dashes, commas,
	 * whitespace or apostrophes before a '?'. Any other character, such as '.', ends the run, so
	 * in "Done. Why is it so?" the match is "Why is it so?".
	 */
	public static final Pattern questionPattern = Pattern.compile("([\\p{Lu}][\\w—\\-,\\s\\'’]{1,750}[\\?])", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern sentencePattern = Pattern.compile("([\\p{Lu}][\\w—\\-,\\s\\'’]{1,750}[\\?\\.\\!])", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	public static List<String> parseQuestions(String text) {
		List<String> qs = new CopyOnWriteArrayList<String>();
		if(text != null && !text.trim().isEmpty()) {
			// Only these two entities are decoded, and this happens before matching so that
			// "isn&apos;t" stays in one run. "&amp;" turns into " and ".
			text = text.replaceAll("&apos;","'");
			text = text.replaceAll("&amp;"," and ");
			Matcher m = questionPattern.matcher(text);
			while(m.find()) {
				try {
					String q = m.group(1);
					q = q.trim();
					String[] parts = q.split("\\s");
					// A match needs more than three whitespace-separated pieces: "Why is it so?"
					// gives 4 and is kept, while "Is it so?" gives 3 and is dropped.
					if(parts.length > 3 && !q.startsWith("return ") && !q.contains("instanceof") && !q.contains("typeof"))
						qs.add(q);
				}catch(Exception e) {
					// ignore
				}
			}
		}
		return qs;
	}

	/**
	 * Works like parseQuestions, but a run may also end at '.' or '!'.
	 */
	public static List<String> parseSentences(String text) {
		List<String> qs = new CopyOnWriteArrayList<String>();
		if(text != null && !text.trim().isEmpty()) {
			text = text.replaceAll("&apos;","'");
			text = text.replaceAll("&amp;"," and ");
			Matcher m = sentencePattern.matcher(text);
			while(m.find()) {
				try {
					String q = m.group(1);
					q = q.trim();
					String[] parts = q.split("\\s");
					if(parts.length > 3 && !q.startsWith("return ") && !q.contains("instanceof") && !q.contains("typeof"))
						qs.add(q);
				}catch(Exception e) {
					// ignore
				}
			}
		}
		return qs;
	}

}
