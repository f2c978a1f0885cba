/*
 * The static initializer fills two sorted code-to-name maps once. They serve as display lists and
 * as lookups from a chosen display name back to its code.
 */
package cora.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country and language names and the codes Google takes for them (gl and hl), built from the
 * ISO country and language lists the JDK carries. Country names are the English names, e.g.
 * "United States"; language names are shown as "<code> - <Name>", e.g. "en - English".
 * " No Country" and " No Language" (leading space) stand for no choice.
 */
public class CountryLangUtil {

	public static final String NO_COUNTRY = " No Country";
	public static final String NO_LANGUAGE = " No Language";

	/**
	 * Upper-case country code to country name, e.g. "US" to "United States".
	 */
	public static Map<String, String> googleCountryCodes = new TreeMap<String, String>();

	/**
	 * Lower-case language code to language name, e.g. "en" to "English".
	 */
	public static Map<String, String> googleLanguageCodes = new TreeMap<String, String>();

	static {
		// The JDK gives back the code itself when it has no English name, so such entries and
		// empty names are dropped.
		for (String code : Locale.getISOCountries()) {
			String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
			if (!name.isEmpty() && !name.equals(code)) {
				googleCountryCodes.put(code, name);
			}
		}
		for (String code : Locale.getISOLanguages()) {
			String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
			if (!name.isEmpty() && !name.equals(code)) {
				googleLanguageCodes.put(code, name);
			}
		}
	}

	/**
	 * " No Country" first, then the country names in alphabetical order.
	 */
	public static List<String> getCountryDisplayNames() {
		List<String> names = new ArrayList<String>(googleCountryCodes.values());
		// The map is ordered by code, so the names are sorted separately; the no-choice entry is
		// added after sorting so it stays first.
		Collections.sort(names);
		names.add(0, NO_COUNTRY);
		return names;
	}

	/**
	 * " No Language" first, then "<code> - <Name>" in code order.
	 */
	public static List<String> getLanguageDisplayNames() {
		List<String> names = new ArrayList<String>();
		names.add(NO_LANGUAGE);
		// Entries come from the TreeMap in code order, so "de - German" comes before "en -
		// English".
		for (Map.Entry<String, String> e : googleLanguageCodes.entrySet()) {
			names.add(e.getKey() + " - " + e.getValue());
		}
		return names;
	}

	/**
	 * The lower-case gl code for a country name, e.g. "us" for "United States". "" for
	 * " No Country" or blank; null for a name not in the list.
	 */
	public static String lookupCountryCode(String displayName) {
		// The no-choice check compares without trimming, but any blank input also returns "".
		if (displayName == null || displayName.trim().isEmpty() || NO_COUNTRY.equalsIgnoreCase(displayName)) {
			return "";
		}
		// Scans all entries, comparing the trimmed name without regard to case, so "united states
		// " gives "us".
		for (Map.Entry<String, String> e : googleCountryCodes.entrySet()) {
			if (e.getValue().equalsIgnoreCase(displayName.trim())) {
				return e.getKey().toLowerCase();
			}
		}
		return null;
	}

	/**
	 * The hl code for a language display name, e.g. "en" for "en - English". "" for
	 * " No Language" or blank; null for a name not in the list.
	 */
	public static String lookupLanguageCode(String displayName) {
		if (displayName == null || displayName.trim().isEmpty() || NO_LANGUAGE.equalsIgnoreCase(displayName)) {
			return "";
		}
		// Takes the text before the first " - ", so "EN - English" and a bare "en" both give "en";
		// that code must then be in the map.
		String code = displayName.split(" - ")[0].trim().toLowerCase();
		return googleLanguageCodes.containsKey(code) ? code : null;
	}

	/**
	 * The language name for a code, e.g. "English" for "en"; null for an unknown code.
	 */
	public static String lookupLanguageByCode(String code) {
		// Trims and lower-cases the code before the lookup, so " EN" also finds English.
		return code == null ? null : googleLanguageCodes.get(code.trim().toLowerCase());
	}
}
