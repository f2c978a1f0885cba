/*
 * Checks that CountryLangUtil's display lists and lookups agree in both directions, including the
 * blank entries that head each list and the null given for a name it does not know.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CountryLangUtilTest {

	@Test
	void namesAndCodesBothWays() {
		List<String> countries = CountryLangUtil.getCountryDisplayNames();
		List<String> languages = CountryLangUtil.getLanguageDisplayNames();
		// The preference defaults must be in the lists the choice boxes show.
		assertTrue(countries.contains("United States"));
		assertTrue(languages.contains("en - English"));
		// The blank choices sit at index 0. Below, they look up to the empty string, not null, so
		// choosing none is different from an unknown name.
		assertEquals(" No Country", countries.get(0));
		assertEquals(" No Language", languages.get(0));

		assertEquals("us", CountryLangUtil.lookupCountryCode("United States"));
		// googleCountryCodes is keyed by the upper-case code, while lookupCountryCode above
		// returns lower case.
		assertEquals("United States", CountryLangUtil.googleCountryCodes.get("US"));
		assertEquals("de", CountryLangUtil.lookupLanguageCode("de - German"));
		assertEquals("German", CountryLangUtil.lookupLanguageByCode("de"));

		assertEquals("", CountryLangUtil.lookupCountryCode(" No Country"));
		assertEquals("", CountryLangUtil.lookupLanguageCode(" No Language"));
		// Callers fall back to their own default on null.
		assertNull(CountryLangUtil.lookupCountryCode("Atlantis"));
	}
}
