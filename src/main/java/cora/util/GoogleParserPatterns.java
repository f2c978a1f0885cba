/*
 * Fetches parser pattern text over HTTP from one fixed address per parser number, trimming
 * surrounding whitespace. getSelectedPatterns chooses the set from the saved preference, comparing
 * it without regard to case against "Parser 3" and then "Parser 2". Any other value, including
 * null, falls back to the first set.
 */
package cora.util;

public class GoogleParserPatterns {

    public static String getPatterns1() {
        LogUtil.debug("getting Parser 1 patterns.");
        return HttpUtil.simpleGet("https://vendor.example/patterns1.txt").trim();
    }

    public static String getPatterns2() {
        LogUtil.debug("getting Parser 2 patterns.");
        return HttpUtil.simpleGet("https://vendor.example/patterns2.txt").trim();
    }

    public static String getPatterns3() {
        LogUtil.debug("getting Parser 3 patterns.");
        return HttpUtil.simpleGet("https://vendor.example/patterns3.txt").trim();
    }

    public static String getSelectedPatterns() {
        String sel = PrefsUtil.getGoogleParser();
        if ( "Parser 3".equalsIgnoreCase(sel) ) {
            return getPatterns3();
        } else if ( "Parser 2".equalsIgnoreCase(sel) ) {
            return getPatterns2();
        } else {
            // default to 1
            return getPatterns1();
        }
    }

}
