/*
 * Derives a per-factor goal from the current search results table and reports it as a description,
 * a file-name code, a deficit flag, a deficit amount or a target. Every method reads its settings
 * at call time from shared CoraContext UI state: the selected strategy, the Page 1 Average and
 * Shared Average checkboxes, and the table rows with their include and competitor flags. The three
 * numeric methods repeat the same goal calculation, so any change to it must be made in all three
 * to keep them consistent.
 */
package cora.util;

import cora.CoraContext;
import cora.model.SerpCell;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;

public class DeficitUtil {
	
	/**
	 * Builds a readable summary such as "Maximum of 1, 3, and Page 1 Average, exclude 2:" followed
	 * by row 2's host, where the numbers are 1-based table row positions. Any mode other than the
	 * four named ones is described as "Average of ", which matches the fallback in the goal
	 * calculation.
	 */
	public static String newDescriptor () {
		String ret = "";
		
		String mode = CoraContext.newDeficitStrategy.getSelectionModel().selectedItemProperty().getValue().toString();
		boolean useShared = CoraContext.includeSharedAverage.isSelected();
		boolean useP1A  = CoraContext.includePage1Average.isSelected();
		
		ObservableList<SerpCell> serpCells = CoraContext.searchResultTable.getItems();
		
		if ("Maximum".equalsIgnoreCase(mode)) {
			ret = ret + "Maximum of ";
		} else if ("1 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "1 STDEV of ";
		} else if ("1.5 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "1.5 STDEV of ";
		} else if ("2 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "2 STDEV of ";
		} else {
			ret = ret + "Average of ";
		}
		
		Double num = 0d;
		Integer i = 0;
		// i counts every row, included or not, so the listed positions match table rows rather
		// than the included-only index that the numeric methods use.
		for (SerpCell sc : serpCells) {
			i++;
			if (sc.includeProperty().getValue()) {
				if (sc.competitorProperty().getValue()) {
					ret = ret + i + ", ";
					num++;
				}
			}
		}
		if (useP1A) ret = ret + "and Page 1 Average, ";
		if (useShared) ret = ret + "and Shared Average, ";

		i = 0;
		for (SerpCell sc : serpCells) {
			i++;
			if (!sc.includeProperty().getValue()) {
				String domain = "";
				// If the row's URL is missing or cannot be parsed, domain stays empty and the row
				// is written as just "exclude N".
				try {
					String u = sc.urlProperty().getValue().toString();
					URL url = new URL(u);
					domain = domain + ":" + url.getHost() ;
				} catch (Exception e) {
					//continue
				}
				ret = ret + "exclude " + i + domain + ", "; 
			}
		}

		// Each clause ends in ", "; trimming drops the final space so that the regex can strip the
		// last comma.
		ret = ret.trim().replaceAll(",$", "");
				
		return ret;
	}
	
	/**
	 * Produces mode letters, then the competitor count, then the flags: "1.5 STDEV" with 4
	 * included competitor rows and both checkboxes on gives "15SD4P1AS", and an unrecognised mode
	 * with 2 competitors and no flags gives "A2".
	 */
	public static String newFileNameCode () {
		String ret = "";
		
		String mode = CoraContext.newDeficitStrategy.getSelectionModel().selectedItemProperty().getValue().toString();
		boolean useShared = CoraContext.includeSharedAverage.isSelected();
		boolean useP1A  = CoraContext.includePage1Average.isSelected();
		
		ObservableList<SerpCell> serpCells = CoraContext.searchResultTable.getItems();
		
		if ("Maximum".equalsIgnoreCase(mode)) {
			ret = ret + "M";
		} else if ("1 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "1SD";
		} else if ("1.5 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "15SD";
		} else if ("2 STDEV".equalsIgnoreCase(mode)) {
			ret = ret + "2SD";
		} else {
			ret = ret + "A";
		}
		
		Double num = 0d;
		Integer i = 0;
		for (SerpCell sc : serpCells) {
			if (sc.includeProperty().getValue()) {
				if (sc.competitorProperty().getValue()) {
					num++;
				}
				i++;
			}
		}

		ret = ret + num.intValue();
		
		if (useP1A) ret = ret + "P1A";
		if (useShared) ret = ret + "S";
		
		return ret;
	}
	
	
	/**
	 * Returns true only when the goal is strictly above trackedValue; an equal value counts as no
	 * deficit.
	 */
	public static boolean newHasDeficit (Double trackedValue, Double[] values, Double sharedFactorP1A) {
		boolean ret = false;
		
		String mode = CoraContext.newDeficitStrategy.getSelectionModel().selectedItemProperty().getValue().toString();
		boolean useShared = CoraContext.includeSharedAverage.isSelected();
		boolean useP1A  = CoraContext.includePage1Average.isSelected();
		
		ObservableList<SerpCell> serpCells = CoraContext.searchResultTable.getItems();

		Double max = 0d;
		Double avg = 0d;
		Double total = 0d;
		Double total10 = 0d;		
		Double num = 0d;
		
		List<Double> comps = new ArrayList<Double>();
		
		Integer i = 0;
		// values is indexed by position among included rows only. i advances just for included
		// rows, so values[k] belongs to the k-th included row, and included rows past the end of
		// values are skipped.
		for (SerpCell sc : serpCells) {
			if (sc.includeProperty().getValue()) {
				if (i < values.length) {
					Double v = values[i];
					// Only competitor rows feed the maximum, average and standard deviation, while
					// the page 1 total takes the first ten included rows whether or not they are
					// competitors.
					if (sc.competitorProperty().getValue()) {
						comps.add(v);
						if (v > max) {
							max = v;
						}
						num++;
						total = total + v;
					}
					if (i < 10) {
						total10 = total10 + v;
					}
				}
				i++;
			}
		}
		
		// With no competitor rows avg stays 0; max also starts at 0, so in Maximum mode a negative
		// value never becomes the goal.
		if (num > 0d) avg = total / num;
		// Always divides by 10, even when fewer than ten included rows have values: five values
		// summing to 50 give 5, not 10.
		Double p1a = total10 / 10d;
		
		Double goal = 0d;
		// The mode picks the base goal: the competitor maximum, the competitor mean plus 1, 1.5 or
		// 2 standard deviations from StatisticsUtil, or the competitor average for any other mode.
		if ("Maximum".equalsIgnoreCase(mode)) {
			goal = max;
		} else if ("1 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = stdev + mean;
		} else if ("1.5 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 1.5d)+ mean;
		} else if ("2 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 2d)+ mean;
		} else {
			goal = avg;
		}
		
		// Each enabled extra benchmark can only raise the goal, so the final goal is the largest
		// of the base goal and the enabled page 1 and shared values.
		if (useP1A && (p1a > goal)) {
			goal = p1a;
		}
		
		if (useShared && (sharedFactorP1A > goal)) {
			goal = sharedFactorP1A;
		}

		ret = goal > trackedValue;
		
		return ret;
	}

	/**
	 * Returns how far trackedValue falls short of the goal, never less than 0. Example: included
	 * values 10, 20 and 30, with the first two as competitors in Average mode, give a base goal of
	 * 15. The page 1 average is 60/10 = 6 and does not raise it. A shared value of 18 with Shared
	 * Average on raises the goal to 18, so a tracked value of 12 yields 6.
	 */
	public static Double newGetDeficit (Double trackedValue, Double[] values, Double sharedFactorP1A) {
		
		Double ret = 0d;
		
		String mode = CoraContext.newDeficitStrategy.getSelectionModel().selectedItemProperty().getValue().toString();
		boolean useShared = CoraContext.includeSharedAverage.isSelected();
		boolean useP1A  = CoraContext.includePage1Average.isSelected();
		
		ObservableList<SerpCell> serpCells = CoraContext.searchResultTable.getItems();
		
		Double max = 0d;
		Double avg = 0d;
		Double total = 0d;
		Double total10 = 0d;		
		Double num = 0d;
		
		List<Double> comps = new ArrayList<Double>();
		
		Integer i = 0;
		for (SerpCell sc : serpCells) {
			if (sc.includeProperty().getValue()) {
				if (i < values.length) {
					Double v = values[i];
					if (sc.competitorProperty().getValue()) {
						if (v > max) {
							max = v;
						}
						num++;
						total = total + v;
						comps.add(v);
					}
					if (i < 10) {
						total10 = total10 + v;
					}
				}
				i++;
			}
		}
		
		if (num > 0d) avg = total / num;
		Double p1a = total10 / 10d;
		
		Double goal = 0d;
		if ("Maximum".equalsIgnoreCase(mode)) {
			goal = max;
		} else if ("1 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = stdev + mean;
		} else if ("1.5 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 1.5d)+ mean;
		} else if ("2 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 2d)+ mean;
		} else {
			//Average
			goal = avg;
		}
		
		if (useP1A && (p1a > goal)) {
			goal = p1a;
		}
		
		if (useShared && (sharedFactorP1A > goal)) {
			goal = sharedFactorP1A;
		}
		
		ret = goal - trackedValue;
		
		// A tracked value at or above the goal yields 0 rather than a negative surplus.
		if (ret < 0) ret = 0d;
		
		return ret;
	}
	
	
	/**
	 * Returns the goal itself, worked out exactly as in newGetDeficit and clamped at 0.
	 */
	public static Double newGetTarget (Double trackedValue, Double[] values, Double sharedFactorP1A) {
		
		Double ret = 0d;
		
		String mode = CoraContext.newDeficitStrategy.getSelectionModel().selectedItemProperty().getValue().toString();
		boolean useShared = CoraContext.includeSharedAverage.isSelected();
		boolean useP1A  = CoraContext.includePage1Average.isSelected();
		
		ObservableList<SerpCell> serpCells = CoraContext.searchResultTable.getItems();
		
		// Fewer than 20 rows is only logged as an error; the calculation still runs on the rows
		// present.
		if (serpCells.size() < 20) {
			LogUtil.error(">>> searchResultTable SERP Cell Access Fault <<<");
		}
		
		Double max = 0d;
		Double avg = 0d;
		Double total = 0d;
		Double total10 = 0d;		
		Double num = 0d;
		
		List<Double> comps = new ArrayList<Double>();

		Integer i = 0;
		for (SerpCell sc : serpCells) {
			if (sc.includeProperty().getValue()) {
				if (i < values.length) {
					Double v = values[i];
					if (sc.competitorProperty().getValue()) {
						if (v > max) {
							max = v;
						}
						num++;
						total = total + v;
						comps.add(v);
					}
					if (i < 10) {
						total10 = total10 + v;
					}
				}
				i++;
			}
		}
		
		if (num > 0d) avg = total / num;
		Double p1a = total10 / 10d;
		
		Double goal = 0d;
		if ("Maximum".equalsIgnoreCase(mode)) {
			goal = max;
		} else if ("1 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = stdev + mean;
		} else if ("1.5 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 1.5d)+ mean;
		} else if ("2 STDEV".equalsIgnoreCase(mode)) {
	        Double[] newD = new Double[comps.size()];
	        int x = 0;
	        for (Double d : comps) {
	            newD[x] = d;
	            x++;
	        }
			Double mean = StatisticsUtil.getMean(newD);
			Double stdev = StatisticsUtil.getStdDev(newD);
			goal = (stdev * 2d)+ mean;
		} else {
			goal = avg;
		}
		
		if (useP1A && (p1a > goal)) {
			goal = p1a;
		}
		
		if (useShared && (sharedFactorP1A > goal)) {
			goal = sharedFactorP1A;
		}
		
		ret = goal;
		
		if (ret < 0) ret = 0d;
		
		return ret;
	}	
	

}
