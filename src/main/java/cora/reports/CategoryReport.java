/*
 * Defines a category report whose makeReport takes a workbook and adds nothing to it.
 */
package cora.reports;

import cora.CoraWorkBook;

public class CategoryReport {

	public static void makeReport(CoraWorkBook cwb) {
	}

}
