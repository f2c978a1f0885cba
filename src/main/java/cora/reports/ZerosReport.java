/*
 * Holds a US-symbol number format fixed at one fraction digit, and a generate method whose body is
 * empty.
 */
package cora.reports;

import cora.CoraWorkBook;
import cora.model.Search;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ZerosReport {

	private static DecimalFormat df;

	static {
		df = new DecimalFormat();
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		// With minimum and maximum both 1, 2 formats as 2.0 and 2.46 as 2.5.
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
	}

	public static void generate(CoraWorkBook cwb, Search search){
		
	}
}
