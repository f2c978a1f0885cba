/*
 * Compiles a regex with case-insensitive, multiline, dot-all and Unicode-class flags, returning
 * null for null input or a logged compile failure.
 */
package cora.util;

import java.util.regex.Pattern;

/**
 * Utility to guarantee reasonable pattern matching.
 * 
 *
 */
public class PatternUtil {
	
	public static Pattern make(final String expr) {
		Pattern p=null;
		if (null != expr) {
			try { p = Pattern.compile(expr, Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS); }
			catch (Exception e) {
				LogUtil.error("PatternUtil.make Error:",e);
			}
		}	
		return p;
	}
	
}
