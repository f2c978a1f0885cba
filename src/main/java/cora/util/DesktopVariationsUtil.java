/*
 * Prepares a desktop search request from preferences and UI state. It clears CoraData.near and
 * picks a random Chrome proxy via ProxyUtil. It then builds a query URL with 100 results, the
 * encoded search terms, optional country and language parameters, an optional location token and
 * an optional filter flag.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;

import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

public class DesktopVariationsUtil {

	/**
	 * Null input comes back as null; if encoding throws, the raw input comes back unchanged.
	 */
	public static String encode (String input) {
		
		if (input != null) {
			try {
				input = URLEncoder.encode(input, "UTF8");
			} catch (Exception e) {
				//continue
			}
		}
		
		return input;
	}
	
	public static Set<String> getDesktopVariations () {

		Set<String> set = new TreeSet<String> ();
		
		// Cleared first so that a location from an earlier search is not kept when the near field
		// is now blank.
		CoraData.near = "";
		
		ProxyUtil.setRandomChromeProxy();
		
		String defaultGoogle = PrefsUtil.getDefaultGoogle().trim();
		// A base ending in "/ncr" is cut back to its root, and a missing trailing slash is added
		// so that "search?..." joins cleanly.
		defaultGoogle = defaultGoogle.replace("/ncr", "/");
		if (!defaultGoogle.endsWith("/")) {
			defaultGoogle = defaultGoogle + "/";
		}
		
		String terms = CoraContext.searchInput.getText().trim();
		
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		
		String gcc = "";
		if (!defaultCountryCode.isEmpty()) {
			LogUtil.info("Converting " + defaultCountry + " to " + defaultCountryCode);
			gcc = "&gl=" + defaultCountryCode;
		}
		
		String hl = "";
		if (!defaultLanguageCode.isEmpty()) {
			LogUtil.info("Converting " + defaultLanguage + " to " + defaultLanguageCode);
			hl = "&hl=" + defaultLanguageCode;
		}
		
		String url = defaultGoogle + "search?num=100&q=" + encode(terms) + gcc + hl;
		
		String near = CoraContext.nearTextField.getText();
		if (near != null && !near.trim().isEmpty()) {
			String token = NearUtil.getToken(near);
			url = url + token;
			CoraData.near = near;
			LogUtil.highlight("Localizing Web Results Near: " + near + "   ( " + token + " )");
		}
		
		if (CoraContext.filter0.isSelected()) {
			url = url + "&filter=0";
		}
		
		return set;
	}
	
}
