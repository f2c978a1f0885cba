/*
 * Composes text to Unicode NFC and, when the GlobalContext cleanCharacters control is selected,
 * drops every non-ASCII character, so café becomes caf; null or blank input is returned as is.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.text.Normalizer;

public class TextNormalizerUtil {
	
	public static String normalize(String input) {
		if(input != null && !input.trim().isEmpty()) {
			input = Normalizer.normalize(input, Normalizer.Form.NFC);
			try {
				// Optionally strip everything outside the ASCII range
				if(GlobalContext.cleanCharacters.isSelected()) {
					input = input.replaceAll("[^\\x00-\\x7F]", "");
				}
			} catch (Exception ee) {
			}
		}
		return(input);
	}
}
