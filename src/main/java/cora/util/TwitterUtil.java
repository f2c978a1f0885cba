/*
 * Detects Twitter card and Facebook page meta tags in raw HTML using precompiled case-insensitive
 * patterns. The getters return the content of the first matching tag, or an empty string when
 * there is none or the HTML is null. The has checks return true when the tag's opening text
 * appears and false otherwise, including for null. Matching depends on attribute order: name or
 * property must come first, and for the getters content must follow it after whitespace only.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterUtil {
	
	private static final Pattern twitterCardPat = Pattern.compile("<meta\\s+name=\"twitter:card\"", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	/**
	 * Group 1 stops at a double quote or '>', so name="twitter:description" content="Hello" yields
	 * Hello; a content value in single quotes does not match.
	 */
	private static final Pattern twitterDescriptionPat = Pattern.compile("<meta\\s+name=\"twitter:description\""
			+ "\\s+content=\"([^\">]*)", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	private static final Pattern twitterTitlePat = Pattern.compile("<meta\\s+name=\"twitter:title\""
			+ "\\s+content=\"([^\">]*)", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	private static final Pattern twitterDomainPat = Pattern.compile("<meta\\s+name=\"twitter:domain\"" 
			+ "\\s+content=\"([^\">]*)", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	private static final Pattern twitterSitePat = Pattern.compile("<meta\\s+name=\"twitter:site\""
			+ "\\s+content=\"([^\">]*)", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	/**
	 * Matches property= rather than name=, so an account id tag written with name= is not
	 * detected.
	 */
	private static final Pattern twitterAccountIdPat = Pattern.compile("<meta\\s+property=\"twitter:account_id\"", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	private static final Pattern fbPageIdPat = Pattern.compile("<meta\\s+property=\"fb:page_id\"", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	public static String getTwitterDescription(String html) {
		String result = "";
		if (html != null) {
	        Matcher m = twitterDescriptionPat.matcher(html);
	        if (m.find()) result = m.group(1);
		}
		return result;
	}
	
	public static String getTwitterTitle(String html) {
		String result = "";
		if (html != null) {
	        Matcher m = twitterTitlePat.matcher(html);
	        if (m.find()) result = m.group(1);
		}
		return result;
	}
	
	public static String getTwitterDomain(String html) {
		String result = "";
		if (html != null) {
	        Matcher m = twitterDomainPat.matcher(html);
	        if (m.find()) result = m.group(1);
		}
		return result;
	}
	
	/**
	 * Looks only for the opening name attribute, so a card tag with no content attribute still
	 * counts.
	 */
	public static Boolean hasMetaTwitterCard(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterCardPat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}		
		return result;		
	}

	
	/**
	 * Uses the full name-then-content pattern, so this is true exactly when getTwitterDescription
	 * finds a match, even one with empty content.
	 */
	public static Boolean hasMetaTwitterDescription(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterDescriptionPat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}		
		return result;		
	}
	
	
	public static Boolean hasMetaTwitterTitle(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterTitlePat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}		
		return result;		
	}
	
	public static Boolean hasMetaTwitterDomain(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterDomainPat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}
		return result;		
	}

	/**
	 * No getter reads twitter:site; only its presence with a double-quoted content attribute is
	 * reported.
	 */
	public static Boolean hasMetaTwitterSite(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterSitePat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}
		return result;		
	}
	

	public static Boolean hasMetaTwitterAccountId(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = twitterAccountIdPat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}
		return result;		
	}
	
	public static Boolean hasMetaFacebookPageId(String html) {
		Boolean result = false;
		if (html != null) {
	        Matcher m = fbPageIdPat.matcher(html);
	        if (m.find()) result = Boolean.TRUE;
		}
		return result;		
	}
}
