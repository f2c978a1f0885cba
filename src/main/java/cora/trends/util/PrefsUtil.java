/*
 * Reads and writes the Cora Trends report folder in a preferences node tied to GlobalContext's
 * package.
 */
package cora.trends.util;

import cora.trends.GlobalContext;

import java.util.prefs.Preferences;

/**
 * Cora Trends' own settings node. The folder of reports defaults to the main program's output
 * folder, where it saves its workbooks.
 */
public class PrefsUtil {

    public static Preferences prefs = Preferences.userNodeForPackage(GlobalContext.class);

    public static String getCoraTrendsFolder() {
        // The default is looked up on every call, so until a folder is stored it follows the
        // current output directory.
        return prefs.get("coraTrendsFolder", cora.util.PrefsUtil.getOutputDirectory());
    }

    public static void setCoraTrendsFolder(String input) {
        // Preferences.put rejects a null value, so null leaves the stored folder unchanged.
        if (input != null) {
            prefs.put("coraTrendsFolder", input);
        }
    }
}
