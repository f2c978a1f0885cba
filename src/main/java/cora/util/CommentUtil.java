/*
 * Looks for signs of a comment section in page HTML using regular expressions: widget hosts,
 * common calls to action such as "leave a comment", and an "N comments" count. Every check returns
 * false, or 0 for the count, on null or blank input, and stops at its first match. hasComments
 * combines only hasDisqus and hasCommentCTA; the other widget checks stand alone.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentUtil {
	
	
	/**
	 * Compiled once at class load by PatternUtil.make; find matches the text anywhere in the html.
	 */
	public static final Pattern intenseDebatePat = PatternUtil.make("intensedebate\\.com\\/commentPopup");
	public static boolean hasIntenseDebate(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {
			Matcher m = intenseDebatePat.matcher(html);
			if (m.find()) {
				return true;
			}
		}
		return result;
	}

	public static final Pattern facebookCommentsPat = PatternUtil.make("facebook\\.com\\/plugins\\/comments");
	public static boolean hasFacebookComments(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {
			Matcher m = facebookCommentsPat.matcher(html);
			if (m.find()) {
				return true;
			}
		}
		return result;
	}
	
	public static final Pattern livefyrePat = PatternUtil.make("livefyre\\.com");
	public static boolean hasLiveFyre(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {
			Matcher m = livefyrePat.matcher(html);
			if (m.find()) {
				return true;
			}
		}
		return result;
	}

	
	/**
	 * Case-insensitive; MULTILINE and DOTALL change nothing here, as these patterns have no
	 * anchors or bare dots, while \s+ already spans line breaks, so "Leave a\n comment" matches
	 * pat2.
	 */
	public static final Pattern pat1 = Pattern.compile("disqus\\.com", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat2 = Pattern.compile("leave\\s+a\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat3 = Pattern.compile("enter\\s+your\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat4 = Pattern.compile("add\\s+a\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat5 = Pattern.compile("comment\\s+on\\s+this", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat6 = Pattern.compile("post\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	/**
	 * pat6 needs its words adjacent, so "post a comment" is caught by pat9 instead; hasCommentCTA
	 * tries pat2 to pat12 in number order, and pat1 is used only by hasDisqus.
	 */
	public static final Pattern pat9 = Pattern.compile("post\\s+a\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat7 = Pattern.compile("log\\s+in\\s+to\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat8 = Pattern.compile("sign\\s+in\\s+to\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat10 = Pattern.compile("submit\\s+comment", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat11 = Pattern.compile("comment\\s+here", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	public static final Pattern pat12 = Pattern.compile("leave\\s+a\\s+reply", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	
	/**
	 * Captures the digits just before "comments": "12 Comments" gives 12, while "1 comment" and
	 * "12 comment(s)" do not match.
	 */
	public static final Pattern commentCountPat = Pattern.compile("(\\d+)\\s+comments" , Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	/**
	 * Checks hasDisqus before the phrases and returns on the first hit; it tests none of the other
	 * widget patterns.
	 */
	public static boolean hasComments(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {

			if ( hasDisqus(html) ) {
				return true;
			}
			
			if ( hasCommentCTA(html) ) {
				return true;
			}
			
		}
		return result;
	}
	
	public static boolean hasCommentCTA(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {

			Matcher m = pat2.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat3.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat4.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat5.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat6.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat7.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat8.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat9.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat10.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat11.matcher(html);
			if (m.find()) {
				return true;
			}
			
			m = pat12.matcher(html);
			if (m.find()) {
				return true;
			}
		}
		return result;
	}
	
	
	
	public static boolean hasDisqus(String html) {
		boolean result = false;

		if (html != null && !"".equals(html.trim())) {

			Matcher m = pat1.matcher(html);
			if (m.find()) {
				return true;
			}

		}
		return result;
	}
	
	
	/**
	 * Returns the first match's number, so 0 means either no count or a literal "0 comments". A
	 * digit run beyond int range, e.g. "99999999999 comments", makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static Integer getCommentCount(String html) {
		Integer result = 0;
		if (html != null && !"".equals(html.trim())) {

			Matcher m = commentCountPat.matcher(html);
			if (m.find()) {
				String cnt = m.group(1);
				result = Integer.valueOf(cnt);
			}

		}
		return result;
	}
	
	
}
