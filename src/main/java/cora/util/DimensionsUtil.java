/*
 * Declares one static entry point that takes a search and a workbook.
 */
package cora.util;

import cora.CoraWorkBook;
import cora.model.Search;

public class DimensionsUtil {

	public static void populateDimensionsSheet (Search search, CoraWorkBook cwb) {
	}
	
}
