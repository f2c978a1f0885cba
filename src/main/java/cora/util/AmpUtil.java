/*
 * Detects AMP pages from raw HTML by regex: either the page's own html tag carries the AMP marker,
 * or the page links to an AMP version; null input counts as neither.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AmpUtil.java
 *
 * Utility Methods for Detecting AMP Pages
 *
 */
public class AmpUtil {

	//////////////////////////////////////////////////////////////////////
	// GLOBAL STATIC FINAL VARAIBLES
	//////////////////////////////////////////////////////////////////////

	private static final Pattern ampPagePat = Pattern.compile("<html (?:⚡|amp)>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern ampPageLinkPat = Pattern.compile("<link rel=\"amphtml\"", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Requires the literal text <html followed by one space and ⚡ or amp and then >, so <html amp
	 * lang="en"> is not detected.
	 */
	public static Boolean isAmpPage(String html) {

		Boolean result = Boolean.FALSE;

		if (html != null) {
			Matcher m = ampPagePat.matcher(html);
			if(m.find()) {
				result = Boolean.TRUE;
			}
		}

		return result;
	}
	
	public static Boolean hasAmpLink(String html) {

		Boolean result = Boolean.FALSE;

		if (html != null) {
			Matcher m = ampPageLinkPat.matcher(html);
			if(m.find()) {
				result = Boolean.TRUE;
			}
		}

		return result;
	}
	
	public static Boolean isOrHasAmp(String html) {
		return isAmpPage(html) || hasAmpLink(html);
	}
}
