/*
 * Appends a location parameter to a search URL, built as a fixed prefix, one code character chosen
 * from the UTF-8 byte length of the name, and the name in Base64. getToken builds the string and
 * passes the byte count to lengthCode. base64encode encodes those same UTF-8 bytes, so the count
 * and the encoded text always describe identical bytes.
 */
package cora.seovolatility.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Builds the Google uule location parameter: a fixed
 * "w+CAIQICI" prefix, followed by a character encoding
 * the length of the location name, followed by the
 * Base64 encoded location name.
 */
public class NearUtil {
	
	/**
	 * near must not be null: getBytes() is called before base64encode's null check. Example: "Paris"
	 * has length 5, code "F" and Base64 "UGFyaXM=", giving "&uule=w+CAIQICIFUGFyaXM=".
	 */
	public static String getToken (String near) {
		// The count is taken in UTF-8 bytes, not characters. Zürich has 6 characters but 7 bytes,
		// so it gets code H.
		return "&uule=w+CAIQICI" + lengthCode (near.getBytes(StandardCharsets.UTF_8).length) + base64encode (near);
	}
	
	/**
	 * Maps a byte count to one code character by a fixed table and has no other logic.
	 */
	public static String lengthCode (int length) {
		String code = null;
		// Lengths 3 and below, and 90 and above, match no branch and return null. String
		// concatenation in getToken then places the text "null" in the token.
		if (length > 3 && length < 90) {
			if (length == 4) {
				code = "E";
			} else if (length == 5) {
				code = "F";
			} else if (length == 6) {
				code = "G";
			} else if (length == 7) {
				code = "H";
			} else if (length == 8) {
				code = "I";
			} else if (length == 9) {
				code = "J";
			} else if (length == 10) {
				code = "K";
			} else if (length == 11) {
				code = "L";
			} else if (length == 12) {
				code = "M";
			} else if (length == 13) {
				code = "N";
			} else if (length == 14) {
				code = "O";
			} else if (length == 15) {
				code = "P";
			} else if (length == 16) {
				code = "Q";
			} else if (length == 17) {
				code = "R";
			} else if (length == 18) {
				code = "S";
			} else if (length == 19) {
				code = "T";
			} else if (length == 20) {
				code = "U";
			} else if (length == 21) {
				code = "V";
			} else if (length == 22) {
				code = "W";
			} else if (length == 23) {
				code = "X";
			} else if (length == 24) {
				code = "Y";
			} else if (length == 25) {
				code = "Z";
			} else if (length == 26) {
				code = "a";
			} else if (length == 27) {
				code = "b";
			} else if (length == 28) {
				code = "c";
			} else if (length == 29) {
				code = "d";
			} else if (length == 30) {
				code = "e";
			} else if (length == 31) {
				code = "f";
			} else if (length == 32) {
				code = "g";
			} else if (length == 33) {
				code = "h";
			} else if (length == 34) {
				code = "i";
			} else if (length == 35) {
				code = "j";
			} else if (length == 36) {
				code = "k";
			} else if (length == 37) {
				code = "l";
			} else if (length == 38) {
				code = "m";
			} else if (length == 39) {
				code = "n";
			} else if (length == 40) {
				code = "o";
			} else if (length == 41) {
				code = "p";
			} else if (length == 42) {
				code = "q";
			} else if (length == 43) {
				code = "r";
			} else if (length == 44) {
				code = "s";
			} else if (length == 45) {
				code = "t";
			} else if (length == 46) {
				code = "u";
			} else if (length == 47) {
				code = "v";
			} else if (length == 48) {
				code = "w";
			} else if (length == 49) {
				code = "x";
			} else if (length == 50) {
				code = "y";
			} else if (length == 51) {
				code = "z";
			} else if (length == 52) {
				code = "0";
			} else if (length == 53) {
				code = "1";
			} else if (length == 54) {
				code = "2";
			} else if (length == 55) {
				code = "3";
			} else if (length == 56) {
				code = "4";
			} else if (length == 57) {
				code = "5";
			} else if (length == 58) {
				code = "6";
			} else if (length == 59) {
				code = "7";
			} else if (length == 60) {
				code = "8";
			} else if (length == 61) {
				code = "9";
			} else if (length == 62) {
				code = "-";
			} else if (length == 63) {
				code = " ";
			} else if (length == 64) {
				code = "A";
			} else if (length == 65) {
				code = "B";
			} else if (length == 66) {
				code = "C";
			} else if (length == 67) {
				code = "D";
			} else if (length == 68) {
				// From 68 up to 89 the table reuses the same letters it gave to 4 up to 25, so for
				// example 5 and 69 both yield F.
				code = "E";
			} else if (length == 69) {
				code = "F";
			} else if (length == 70) {
				code = "G";
			} else if (length == 71) {
				code = "H";
			} else if (length == 72) {
				code = "I";
			} else if (length == 73) {
				code = "J";
			} else if (length == 74) {
				code = "K";
			} else if (length == 75) {
				code = "L";
			} else if (length == 76) {
				code = "M";
			} else if (length == 77) {
				code = "N";
			} else if (length == 78) {
				code = "O";
			} else if (length == 79) {
				code = "P";
			} else if (length == 80) {
				code = "Q";
			} else if (length == 81) {
				code = "R";
			} else if (length == 82) {
				code = "S";
			} else if (length == 83) {
				code = "T";
			} else if (length == 84) {
				code = "U";
			} else if (length == 85) {
				code = "V";
			} else if (length == 86) {
				code = "W";
			} else if (length == 87) {
				code = "X";
			} else if (length == 88) {
				code = "Y";
			} else if (length == 89) {
				code = "Z";
			}
		}
		return code;
	}

	/**
	 * Base64 encodes the given string.
	 * @param input
	 * @return the encoded string, or null if input is null
	 */
	public static String base64encode (String input) {
		if (input == null) {
			return input;
		}
		// UTF-8, the same bytes whose count getToken passes to lengthCode.
		byte[] encodedBytes = Base64.getEncoder().encode(
				input.getBytes(StandardCharsets.UTF_8));
		// Base64 output contains only ASCII characters, so building the String with the platform's
		// default charset gives the same text on any platform.
		return new String(encodedBytes);
	}

}
