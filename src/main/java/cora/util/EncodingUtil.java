/*
 * Repairs mis-decoded characters in text and converts strings between charsets. initEncodings
 * loads replacement pairs from the preferences and fixEncodings applies them. The charset helpers
 * guess a string's source charset by round-tripping it through UTF-8 against a fixed list of
 * candidates, then re-encode it. Conversion failures are logged and fall back to the input, or to
 * an empty byte array, instead of throwing.
 */
package cora.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EncodingUtil {
    // Tries To Detect And Correct Text Encodings.

    public static Map<String,String> encodingCorrections = new ConcurrentHashMap<>();
    /**
     * Builds a fresh map and then swaps it in, so readers see either the old set or the new one.
     * Each non-blank line that holds a comma becomes one pair, split at the first comma, so
     * "a,b,c" maps "a" to "b,c". Lines without a comma are dropped, and a repeated left side keeps
     * its last right side.
     */
    public static void initEncodings () {
        encodingCorrections = new ConcurrentHashMap<>();
        String temp = PrefsUtil.getEncodingCorrections();
        temp = temp.trim();
        String[] lines = temp.split("\n");
        for ( String line : lines ) {
            line = line.trim();
            if ( !line.isEmpty() && line.contains(",")) {
                String[] parts = line.split (",", 2);
                encodingCorrections.put(parts[0], parts[1]);
            }
        } // end for
    } // end initEncodings

    /**
     * Null or blank input returns an empty string. Each pair replaces every occurrence across the
     * whole text, one pair after another in the map's iteration order, so text produced by one
     * replacement can be matched by a later pair.
     */
    public static String fixEncodings (String input) {
        String output = "";
        if (input != null && !input.trim().isEmpty()){
            // Re-decodes the UTF-8 bytes as UTF-8, whatever the platform's default charset.
            output = new String(input.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

            for (String key : encodingCorrections.keySet()) {
                String fix = encodingCorrections.get(key);
                output = output.replace(key, fix);
            }

        }
        return output;
    }

    /**
     * Order matters, because charset returns the first entry that survives the round trip; pure
     * ASCII text is therefore reported as ISO-8859-1.
     */
    public static final List<String> charsets = new ArrayList<>();
    static {
        charsets.add(StandardCharsets.ISO_8859_1.name());
        charsets.add(StandardCharsets.US_ASCII.name());
        charsets.add(StandardCharsets.UTF_16BE.name());
        charsets.add(StandardCharsets.UTF_16LE.name());
        charsets.add(StandardCharsets.UTF_16.name());
        charsets.add(StandardCharsets.UTF_8.name());
    }

    public static String toUTF16(String input) {
        String result = input;
        String to = StandardCharsets.UTF_16.name();
        String from = charset(input);
        result = convert(input, from, to);
        return result;
    }

    /**
     * The string is encoded in the charset reported by charset and those bytes are read as UTF-8;
     * for ASCII-only text the result equals the input.
     */
    public static String toUTF8(String input) {
        String result = input;
        String to = StandardCharsets.UTF_8.name();
        String from = charset(input);
        result = convert(input, from, to);
        return result;
    }

    /**
     * Encodes value with fromEncoding and decodes those bytes as toEncoding. If the target name is
     * unknown, the error is logged and value comes back unchanged.
     */
    public static String convert(final String value,
                                 final String fromEncoding, final String toEncoding) {
        String result = value;
        try {
            result = new String(getBytes(value, fromEncoding), toEncoding);
        } catch (Exception e) {
            LogUtil.error("convert error: ", e);

        }
        return result;
    }

    /**
     * Returns an empty array when the charset name is unsupported or input is null, which convert
     * then decodes to an empty string.
     */
    public static byte[] getBytes(final String input, final String fromEncoding) {
        byte[] result = new byte[0];
        try {
            result = input.getBytes(fromEncoding);

        } catch (Exception e) {
            LogUtil.error("getBytes Error",e );
        }

        return result;
    }


    // Returns the first charset whose round trip through UTF-8 leaves the value unchanged
    public static String charset(String value) {

        String probe = StandardCharsets.UTF_8.name();
        for (String c : charsets){
            Charset charset = Charset.forName(c);
            // For "abc", the ISO-8859-1 bytes 61 62 63 decode as UTF-8 to "abc" and convert back
            // to "abc", so the first candidate matches. A string that no candidate reproduces
            // falls through to UTF-8.
            if (charset != null && value.equals(convert(convert(value,charset.name(),probe),probe,charset.name())))
                return c;    }

        return StandardCharsets.UTF_8.name();
    }



} // end cl
