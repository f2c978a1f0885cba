/*
 * Maps an item count n to a threshold from one of two fixed tables, one for Spearman lookups and
 * one for Pearson lookups, and offers a relaxed threshold 10% below each. The two "interesting at"
 * methods call the matching table method and scale its result by 0.9, so changing a table entry
 * moves both values. Counts the tables treat as too small, and negative counts, give 1.0, which
 * the code's own comments call not interesting. Counts above 105 reuse the last table entry. No
 * state is kept, so calls may come in any order.
 */
package cora.util;

public class CriticalValuesUtil {
	
	/**
	 * Returns 90% of the Spearman table value for n: for n = 10 the table gives 0.649, and 0.649 -
	 * 0.0649 = 0.5841. For n of 5 or less, or negative n, the table gives 1.0, so this returns
	 * 0.9.
	 */
	public static double getSpearmansInterestingAt(int n) {
		double x0 = getSpearmansCriticalValue(n);
		return x0 - (x0*0.1);
	}
	
	/**
	 * Applies the same 90% scaling to the Pearson table: n = 10 gives 0.632 - 0.0632 = 0.5688, and
	 * n of 3 or less, or negative n, gives 0.9.
	 */
	public static double getPearsonsInterestingAt(int n) {
		double x0 = getPearsonsCriticalValue(n);
		return x0 - (x0*0.1);
	}
	
	/**
	 * @param n item count (rank items per both lists)
	 * @return the critical value from a look up table; counts above the table use its last value
	 */
	static public double getSpearmansCriticalValue(int n) {
		// Starts at 0.0, but every path through the switch assigns it, so 0.0 is never returned.
		double result = 0.0;
		switch(n) {
		// Counts 0 through 5 map to 1.0, the same value the default branch calls not interesting.
		// From 6 on, the entries fall as n grows, down to 0.192 at n = 105.
		case 0: result = 1.0; break;
		case 1: result = 1.0; break;
		case 2: result = 1.0; break;
		case 3: result = 1.0; break;
		case 4: result = 1.0; break;
		case 5: result = 1.0; break;
		case 6: result = 0.886; break;
		case 7: result = 0.786; break;
		case 8: result = 0.738; break;
		case 9: result = 0.700; break;
		case 10: result = 0.649; break;
		case 11: result = 0.618; break;
		case 12: result = 0.587; break;
		case 13: result = 0.560; break;
		case 14: result = 0.538; break;
		case 15: result = 0.521; break;
		case 16: result = 0.503; break;
		case 17: result = 0.485; break;
		case 18: result = 0.472; break;
		case 19: result = 0.460; break;
		case 20: result = 0.447; break;
		case 21: result = 0.435; break;
		case 22: result = 0.425; break;
		case 23: result = 0.415; break;
		case 24: result = 0.406; break;
		case 25: result = 0.398; break;
		case 26: result = 0.390; break;
		case 27: result = 0.382; break;
		case 28: result = 0.375; break;
		case 29: result = 0.368; break;
		case 30: result = 0.362; break;
		case 31: result = 0.356; break;
		case 32: result = 0.350; break;
		case 33: result = 0.345; break;
		case 34: result = 0.340; break;
		case 35: result = 0.335; break;
		case 36: result = 0.330; break;
		case 37: result = 0.325; break;
		case 38: result = 0.321; break;
		case 39: result = 0.317; break;
		case 40: result = 0.313; break;
		case 41: result = 0.309; break;
		case 42: result = 0.305; break;
		case 43: result = 0.301; break;
		case 44: result = 0.298; break;
		case 45: result = 0.294; break;
		case 46: result = 0.291; break;
		case 47: result = 0.288; break;
		case 48: result = 0.285; break;
		case 49: result = 0.282; break;
		case 50: result = 0.279; break;
		case 51: result = 0.276; break;
		case 52: result = 0.274; break;
		case 53: result = 0.271; break;
		case 54: result = 0.268; break;
		case 55: result = 0.266; break;
		case 56: result = 0.264; break;
		case 57: result = 0.261; break;
		case 58: result = 0.259; break;
		case 59: result = 0.257; break;
		case 60: result = 0.255; break;
		case 61: result = 0.252; break;
		case 62: result = 0.250; break;
		case 63: result = 0.248; break;
		case 64: result = 0.246; break;
		case 65: result = 0.244; break;
		case 66: result = 0.243; break;
		case 67: result = 0.241; break;
		case 68: result = 0.239; break;
		case 69: result = 0.237; break;
		case 70: result = 0.235; break;
		case 71: result = 0.234; break;
		case 72: result = 0.232; break;
		case 73: result = 0.230; break;
		case 74: result = 0.229; break;
		case 75: result = 0.227; break;
		case 76: result = 0.226; break;
		case 77: result = 0.224; break;
		case 78: result = 0.223; break;
		case 79: result = 0.221; break;
		case 80: result = 0.220; break;
		case 81: result = 0.219; break;
		case 82: result = 0.217; break;
		case 83: result = 0.216; break;
		case 84: result = 0.215; break;
		case 85: result = 0.213; break;
		case 86: result = 0.212; break;
		case 87: result = 0.211; break;
		case 88: result = 0.210; break;
		case 89: result = 0.209; break;
		case 90: result = 0.207; break;
		case 91: result = 0.206; break;
		case 92: result = 0.205; break;
		case 93: result = 0.204; break;
		case 94: result = 0.203; break;
		case 95: result = 0.202; break;
		case 96: result = 0.201; break;
		case 97: result = 0.200; break;
		case 98: result = 0.199; break;
		case 99: result = 0.198; break;
		case 100: result = 0.197; break;
		case 101: result = 0.196; break;
		case 102: result = 0.195; break;
		case 103: result = 0.194; break;
		case 104: result = 0.193; break;
		case 105: result = 0.192; break;
		// Reached for negative n and for n above 105. The negative case keeps 1.0, and the large
		// case is replaced just below.
		default: result = 1.0; // return 1 means not interesting
		}
		// Overrides the default's 1.0 for counts past the table, so n = 500 gets the n = 105 entry
		// of 0.192 rather than 1.0. If the table is extended, this clamp must be updated to match
		// the new last case.
		if(n > 105)
			result = 0.192; // Interesting
		return result;
	}

	/**
	 * @return the pearsons critical value from a look up table; counts above the table use its last value
	 */
	static public double getPearsonsCriticalValue(int n) {
		// Likewise always overwritten by the switch, so the starting 0.0 never escapes.
		double result = 0.0;
		switch(n) {
		case 0: result = 1.0; break;
		case 1: result = 1.0; break;
		case 2: result = 1.0; break;
		case 3: result = 1.0; break;
		// Counts 0 through 3 map to 1.0. This table starts two steps earlier than the Spearman
		// one, with 0.951 at n = 4, and falls to 0.191 at n = 105.
		case 4: result = 0.951; break;
		case 5: result = 0.878; break;
		case 6: result = 0.811; break;
		case 7: result = 0.754; break;
		case 8: result = 0.707; break;
		case 9: result = 0.666; break;
		case 10: result = 0.632; break;
		case 11: result = 0.602; break;
		case 12: result = 0.576; break;
		case 13: result = 0.553; break;
		case 14: result = 0.532; break;
		case 15: result = 0.514; break;
		case 16: result = 0.497; break;
		case 17: result = 0.482; break;
		case 18: result = 0.468; break;
		case 19: result = 0.456; break;
		case 20: result = 0.444; break;
		case 21: result = 0.433; break;
		case 22: result = 0.423; break;
		case 23: result = 0.413; break;
		case 24: result = 0.404; break;
		case 25: result = 0.396; break;
		case 26: result = 0.388; break;
		case 27: result = 0.381; break;
		case 28: result = 0.374; break;
		case 29: result = 0.367; break;
		case 30: result = 0.361; break;
		case 31: result = 0.356; break;
		case 32: result = 0.350; break;
		case 33: result = 0.343; break;
		case 34: result = 0.338; break;
		case 35: result = 0.334; break;
		case 36: result = 0.330; break;
		case 37: result = 0.325; break;
		case 38: result = 0.320; break;
		case 39: result = 0.316; break;
		case 40: result = 0.312; break;
		case 41: result = 0.308; break;
		case 42: result = 0.302; break;
		case 43: result = 0.298; break;
		case 44: result = 0.296; break;
		case 45: result = 0.294; break;
		case 46: result = 0.290; break;
		case 47: result = 0.288; break;
		case 48: result = 0.284; break;
		case 49: result = 0.281; break;
		case 50: result = 0.279; break;
		case 51: result = 0.277; break;
		case 52: result = 0.275; break;
		case 53: result = 0.273; break;
		case 54: result = 0.271; break;
		case 55: result = 0.269; break;
		case 56: result = 0.267; break;
		case 57: result = 0.265; break;
		case 58: result = 0.263; break;
		case 59: result = 0.261; break;
		case 60: result = 0.254; break;
		case 61: result = 0.252; break;
		case 62: result = 0.250; break;
		case 63: result = 0.248; break;
		case 64: result = 0.246; break;
		case 65: result = 0.244; break;
		case 66: result = 0.242; break;
		case 67: result = 0.240; break;
		case 68: result = 0.238; break;
		case 69: result = 0.236; break;
		case 70: result = 0.235; break;
		case 71: result = 0.233; break;
		case 72: result = 0.231; break;
		case 73: result = 0.230; break;
		case 74: result = 0.228; break;
		case 75: result = 0.226; break;
		case 76: result = 0.224; break;
		case 77: result = 0.223; break;
		case 78: result = 0.222; break;
		case 79: result = 0.221; break;
		case 80: result = 0.220; break;
		case 81: result = 0.218; break;
		case 82: result = 0.217; break;
		case 83: result = 0.215; break;
		case 84: result = 0.214; break;
		case 85: result = 0.212; break;
		case 86: result = 0.211; break;
		case 87: result = 0.210; break;
		case 88: result = 0.209; break;
		case 89: result = 0.208; break;
		case 90: result = 0.207; break;
		case 91: result = 0.206; break;
		case 92: result = 0.205; break;
		case 93: result = 0.204; break;
		case 94: result = 0.203; break;
		case 95: result = 0.202; break;
		case 96: result = 0.201; break;
		case 97: result = 0.200; break;
		case 98: result = 0.199; break;
		case 99: result = 0.198; break;
		case 100: result = 0.197; break;
		case 101: result = 0.196; break;
		case 102: result = 0.195; break;
		case 103: result = 0.194; break;
		case 104: result = 0.193; break;
		case 105: result = 0.191; break;
		// Catches negative n, which keeps 1.0, and n above 105, which the clamp below replaces.
		default: result = 1.0; // return 1 means not interesting
		}
		// Clamps large counts to the n = 105 entry, 0.191, which differs from the Spearman clamp
		// of 0.192. Each clamp must match its own table's last case.
		if(n > 105)
			result = 0.191; // Interesting
		return result;
	}
}
