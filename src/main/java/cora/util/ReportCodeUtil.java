/*
 * Reads the report codes preference, splits it, trims it and drops repeats in first-seen order,
 * then replaces the contents of the shared CoraContext.activeReportCodes list with the result.
 */
package cora.util;

import cora.CoraContext;

import java.util.ArrayList;
import java.util.List;

public class ReportCodeUtil {

	/**
	 * Makes the codes in the Report Codes setting the active ones. Codes are separated by new
	 * lines or commas; blanks around them are ignored.
	 */
	public static void initReportCodes() {
		List<String> codes = new ArrayList<String>();
		String text = PrefsUtil.getReportCodes();
		if (text != null) {
			for (String code : text.split("[,\\r\\n]+")) {
				if (!code.trim().isEmpty() && !codes.contains(code.trim())) {
					codes.add(code.trim());
				}
			}
		}
		// The list is cleared even when the setting is null, so a missing setting leaves no codes
		// active. Repeats are compared with case, so "A" and "a" both stay.
		CoraContext.activeReportCodes.clear();
		CoraContext.activeReportCodes.addAll(codes);
	}
}
