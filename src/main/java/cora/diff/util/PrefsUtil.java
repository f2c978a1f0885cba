/*
 * Stores the Cora Diff folder under the preference node of GlobalContext's package. While no value
 * is stored, it falls back to the main program's current output folder, read again on each call.
 */
package cora.diff.util;

import cora.diff.GlobalContext;

import java.util.prefs.Preferences;

/**
 * Cora Diff's own settings node. The folder of reports defaults to the main program's output
 * folder, where it saves its workbooks.
 */
public class PrefsUtil {

    public static Preferences prefs = Preferences.userNodeForPackage(GlobalContext.class);

    public static String getCoraDiffFolder() {
        return prefs.get("coraDiffFolder", cora.util.PrefsUtil.getOutputDirectory());
    }

    public static void setCoraDiffFolder(String input) {
        // Null is ignored, leaving any stored folder in place.
        if (input != null) {
            prefs.put("coraDiffFolder", input);
        }
    }
}
