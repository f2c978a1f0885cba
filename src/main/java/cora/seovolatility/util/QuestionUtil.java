/*
 * Pulls questions or sentences out of free text with two regular expressions and returns the
 * matches in order of appearance; null or blank text gives an empty list.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionUtil {

	
	// Java regex to extract questions from a bulk of text
	public static final Pattern questionPattern = Pattern.compile("((?:\\p{Lu}[\\w\\-\\']{1,100})(?:[\\s,\\—\\-]+[\\w\\-\\']{1,100}){1,500}\\?)", GlobalContext.flags.intValue());

	// Java regex to extract sentences from a bulk of text
	public static final Pattern sentencePattern = Pattern.compile("((?:\\p{Lu}[\\w\\-\\']{1,100})(?:[\\s,\\—\\-]+[\\w\\-\\']{1,100}){1,500}[\\?\\.\\!])", GlobalContext.flags.intValue());

	
	/**
	 * A match must start at an uppercase letter and span at least two words joined by spaces,
	 * commas, hyphens or em dashes, then end at a question mark. So Is it? matches, while a lone
	 * Why? does not.
	 */
	public static List<String> parseQuestions(String text) {
		List<String> qs = new CopyOnWriteArrayList<String>();
		if(text != null && !text.trim().isEmpty()) {
			Matcher m = questionPattern.matcher(text);
		    while(m.find()) {
		    	qs.add(m.group(1));
		    } 
		}
		return(qs);
	}

	/**
	 * Same shape as parseQuestions, but a period or exclamation mark can also end a match.
	 */
	public static List<String> parseSentences(String text) {
		List<String> qs = new CopyOnWriteArrayList<String>();
		if(text != null && !text.trim().isEmpty()) {
			Matcher m = sentencePattern.matcher(text);
		    while(m.find()) {
		    	try {
		    		qs.add(m.group(1));
		    	} catch (Exception ee) {
		    	}
		    } 
		}
		return(qs);
	}
}
