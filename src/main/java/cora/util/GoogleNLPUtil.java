/*
 * Holds one static method, classifyText, which takes a text string and returns no value.
 */
package cora.util;

public class GoogleNLPUtil {

    public static void classifyText(String text) {
    }

}
