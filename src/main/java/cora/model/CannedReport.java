/*
 * Keeps the text of an automatic job file and applies it. detectAutoTxt reads the file and stores
 * a new instance in CoraContext.autoReport; a missing, empty or whitespace-only file leaves that
 * field untouched. handleSwitches later splits the stored text into the search line and the script
 * lines.
 */
package cora.model;

import cora.CoraContext;
import cora.util.AutoUtil;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.File;
import java.io.Serializable;

/**
 * An automatic job left for the program as auto.txt in the output folder: the search on its first
 * line, then any switches as CoraScript commands AutoUtil runs (e.g. "bing search; country us"),
 * which set up the search before LegacyAutoTask presses Search and then Get Data.
 */
public class CannedReport implements Serializable {

	private final String script;

	public CannedReport(String script) {
		this.script = script;
	}

	/**
	 * Looks for auto.txt; when it is there, its job becomes CoraContext.autoReport and true is
	 * returned.
	 */
	public static boolean detectAutoTxt() {
		File file = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
		String text = file.exists() ? FileUtil.readTextFile(file) : null;
		if (text == null || text.trim().isEmpty()) {
			return false;
		}
		LogUtil.info("Automatic job found: " + file);
		CoraContext.autoReport = new CannedReport(text.trim());
		return true;
	}

	/**
	 * Runs the job's switches and puts its search in the search field.
	 */
	public void handleSwitches() {
		// Splitting at most once keeps every later line together in lines[1]. Those lines are then
		// joined with semicolons into one script before parsing, and the first line always becomes
		// the search, even when there is no script.
		String[] lines = script.split("\\R", 2);
		if (lines.length > 1 && !lines[1].isBlank()) {
			AutoUtil.parseCoraScript(lines[1].replaceAll("\\R", ";"));
			AutoUtil.processNextTask();
		}
		CoraContext.searchInput.setText(lines[0].trim());
	}
}
