/*
 * Normalises a cell's number text and parses it with Double.valueOf, falling back to 0.0.
 */
package cora.diff.util;

/**
 * Reads the numbers of the report cells. Never returns null: the callers unbox at once.
 */
public class NumberUtil {

    /**
     * Accepts "-0.123", "1.2E-4", "1,234.5", "0,45" and a trailing "%". Null, blank or unreadable
     * text gives 0.0.
     */
    public static Double parse(String input) {
        if (input == null) {
            return 0.0;
        }
        // Every % sign is removed wherever it stands, so "12%" reads as 12.0, not 0.12.
        String s = input.trim().replace("%", "");
        // When a dot is present, commas are thousands marks: "1,234.5" gives 1234.5. Otherwise a
        // comma is the decimal mark, so "0,45" gives 0.45 and "1,234" gives 1.234.
        if (s.contains(".")) {
            s = s.replace(",", "");
        } else {
            s = s.replace(",", ".");
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
