/*
 * Builds the "Witcher Basics" sheet, which compares the first ten search results, plus the tracked
 * result when it ranks lower, across factors whose best-of-both value is below -0.125 and whose
 * code does not start with LINK. populateReport gives each chosen factor points by the rank of its
 * correlation. It turns each result's value into points against the page-one average, and derives
 * a priority from how far the tracked result falls short. It writes rows grouped by type, then a
 * stacked bar chart of per-type tracked and deficit points. getFactorData supplies the per-result
 * values every step reads, and static column and result-number fields carry state between the
 * helpers.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.SortUtil;
import cora.util.StackedBarChart;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class WitcherReport2 {
	
	/**
	 * Report code that must be among the active report codes for makeReport to build anything.
	 */
	private static final String code = "WITCHER-CORA-BASICS";
	/**
	 * The report counter advances after populateReport returns, even when it caught an exception
	 * and left the sheet partly written.
	 */
	public static void makeReport(CoraWorkBook cwb) {
		if(CoraContext.activeReportCodes.contains(code)) {
			populateReport(cwb);
			PhaseUtil.reports += 1;
			PhaseUtil.updateReportPhase();
		}
	}
	/**
	 * One-based rank of the tracked result, parsed from a label of the form "Result N" at the
	 * start of each run.
	 */
	private static Integer trackedResultNumber = -1;
	/**
	 * Column indices read by the continue helpers; every run resets both to -1, so a helper called
	 * before they are set asks for column -1.
	 */
	private static Integer lastGrayCellId = -1;
	private static Integer lastTrackedCellId = -1;
	private static void populateReport(CoraWorkBook cwb) {
		LogUtil.debug("Begin Populating Witcher Cora Basics");
		PhaseUtil.reportName = "Witcher Basics";
		PhaseUtil.updateReportPhase();
		// Fixes the order in which type sections are written. Factors of any other type get no
		// rows but still count toward the chart totals.
		List<String> typeKeys = new CopyOnWriteArrayList<String>();
		typeKeys.add("Meta");
		typeKeys.add("Size");
		typeKeys.add("Structure");
		typeKeys.add("Keywords");
		typeKeys.add("Entities");
		typeKeys.add("Page Links");
		typeKeys.add("Backlinks");
		typeKeys.add("Schema");
		typeKeys.add("Social");
		typeKeys.add("Other");
		try {
			if(CoraContext.aborted)
				return;
			LogUtil.info("populateReport Basics start");
			lastGrayCellId = -1;
			lastTrackedCellId = -1;
			// A label without a number after "Result " makes valueOf throw, and the outer catch
			// ends the report before any sheet content is written.
			trackedResultNumber = Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));
			LogUtil.info("Tracked Result Number: "+trackedResultNumber);
			Workbook wb = cwb.getWorkbook();
			Sheet sheet = wb.createSheet("Witcher Basics");
			Integer x = 0;
			List<GoogleResult> results = new CopyOnWriteArrayList<GoogleResult>();
			GoogleResult trackedResult = null;
			int i = 0;
			// Collects the first ten results, then appends the tracked one as an eleventh entry
			// only when it ranks below ten. With the tracked site at rank 3, the list holds ten
			// results; at rank 14 it holds eleven.
			for(GoogleResult gr : CoraData.serp.getResults()) {//build collection of tracked and first 10
				i++;
				String rname = "Result "+i;
				boolean tracked = rname.equals(CoraData.trackedDomainResultNumber);
				if(tracked)
					trackedResult = gr;
				if(i < 11) 
					results.add(gr);
				else if(tracked)
					results.add(gr);
			}
			List<CoraPlugin> factors = new CopyOnWriteArrayList<CoraPlugin>();
			Map<CoraPlugin, Double> page1Averages = new ConcurrentHashMap<CoraPlugin, Double>();
			Map<String, List<CoraPlugin>> typedFactors = new ConcurrentHashMap<String, List<CoraPlugin>>();
			Map<CoraPlugin, Double> factorCorrelation = new ConcurrentHashMap<CoraPlugin, Double>();
			Map<CoraPlugin, Integer> factorPoints = new ConcurrentHashMap<CoraPlugin, Integer>();
			for(CoraPlugin cp : CoraData.plugins) {
				// Only negatively correlated factors below -0.125 are kept, and LINK-coded ones
				// are excluded.
				if(cp.getBestOfBoth() < -0.125 && !cp.getCode().startsWith("LINK")) {
					factors.add(cp);
					factorCorrelation.put(cp, cp.getBestOfBoth());
					String type = cp.getFactorClassifiction().getFactorTypeDisplayName();
					if(typedFactors.containsKey(type)) {
						List<CoraPlugin> temp = typedFactors.get(type);
						temp.add(cp);
					} else {
						List<CoraPlugin> temp = new CopyOnWriteArrayList<CoraPlugin>();
						temp.add(cp);
						typedFactors.put(type, temp);
					}
				}
			}
			Integer factorCount = factors.size();
			Integer factorPointMax = factorCount + 100;//ranges from 101 to 100+factorCount
			// Ascending order means the most negative correlation gets the most points. For three
			// factors at -0.5, -0.3 and -0.2, the points are 103, 102 and 101.
			Set sorted = SortUtil.entriesSortedByValues(factorCorrelation);//lowest to highest (largest negative to largest positive)
			Integer points = factorPointMax;
			for(Object me : sorted) {
				CoraPlugin cp = (CoraPlugin)((Map.Entry)me).getKey();
				factorPoints.put(cp, points);
				points -= 1;
				int res = 1;
				Double tot = 0D;
				List<Double> d = getFactorData(cp);
				// Assumes at least ten values. With fewer, get throws and the outer catch stops
				// the report.
				for(int m=0;m<10;m++) {
						Double temp = d.get(m);
						if(temp != null && !temp.isInfinite() && !temp.isNaN()) {
							tot += temp;
						}
				}
				Double avg = 0D;
				// Divides by ten even when some values were skipped as NaN or infinite, so skipped
				// values count as zero in the average.
				if(tot != 0D && !tot.isInfinite() && !tot.isNaN()) {
				 	avg = tot / 10D;
				 }	
				page1Averages.put(cp, avg);
			}
			Integer totalPoints = 0;
			Map<String, Integer> typeTotalPoints = new ConcurrentHashMap<String, Integer>();
			for(CoraPlugin cp : factors) {
				totalPoints = totalPoints + factorPoints.get(cp).intValue();
				String type = cp.getFactorClassifiction().getFactorTypeDisplayName();
				if(typeTotalPoints.containsKey(type)) {
					typeTotalPoints.put(type, typeTotalPoints.get(type).intValue() + factorPoints.get(cp).intValue());
				} else {
					typeTotalPoints.put(type, factorPoints.get(cp));
				}
			}
			// The inner map holds the points earned by each shown result for one factor.
			Map<CoraPlugin, Map<Integer, Double>> factorOrdinalPoints = new ConcurrentHashMap<CoraPlugin, Map<Integer,Double>>();//inner key is result ordinal number starting at 1
			Map<CoraPlugin, Double> page1PointsAverage = new ConcurrentHashMap<CoraPlugin, Double>(); //avg of above
			Map<CoraPlugin, Double> trackedPoints = new ConcurrentHashMap<CoraPlugin, Double>(); //points for tracked website
			Map<String, Double> trackedTypedPoints = new ConcurrentHashMap<String, Double>();
			Map<String, Double> deficitTypedPoints = new ConcurrentHashMap<String, Double>();
			// Each result's value is divided by the page-one average, capped at 1, then multiplied
			// by the factor's points. With 103 points and an average of 20, a value of 10 earns
			// 51.5, and a value of 30 earns the full 103.
			for(CoraPlugin cp : factors) {
				List<Double> d = getFactorData(cp);
				Double trackedValue = d.get(trackedResultNumber - 1);
				Map<Integer, Double> ordinalPoints = new ConcurrentHashMap<Integer, Double>();
				int res = 1;
				Double tot = 0D;
				for(GoogleResult gr : results) {
					// Ranks one to ten use their own value. An eleventh entry can only be the
					// tracked result, so it uses trackedValue.
					if(res <= 10) {
						Double rat = page1Averages.get(cp);
						Double val = d.get(res-1);
						if(rat == null || rat.isNaN() || rat.isInfinite())
							rat = 0D;
						Double temp = 0D;
						if(page1Averages.get(cp) != null && page1Averages.get(cp) != 0D)
							temp = val / page1Averages.get(cp);
						if(temp > 1D)
							temp = 1D;
						ordinalPoints.put(res, factorPoints.get(cp) * temp);
						tot = tot + (factorPoints.get(cp) * temp);
						// The tracked result inside page one is found by URL, and its earned
						// points feed the per-type tracked and deficit totals.
						if(gr.getUrl().equals(trackedResult.getUrl())) {//this is the tracked result
							trackedPoints.put(cp, factorPoints.get(cp) * temp);
							String type = cp.getFactorClassifiction().getFactorTypeDisplayName();
							Double tuned = factorPoints.get(cp) * temp;
							if(trackedTypedPoints.containsKey(type)) {
								trackedTypedPoints.put(type, trackedTypedPoints.get(type) + tuned);
							} else {
								trackedTypedPoints.put(type, tuned);
							}
							// Deficit is the points the tracked result failed to earn. It is
							// floored at zero because a negative value scaled by the average could
							// push earned points past the maximum.
							Double def = factorPoints.get(cp) - tuned;
							if(def < 0D) def = 0D;
							if(deficitTypedPoints.containsKey(type)) {
								deficitTypedPoints.put(type, deficitTypedPoints.get(type) + def);
							} else {
								deficitTypedPoints.put(type,def);
							}
						}
					} else {
						Double rat = page1Averages.get(cp);
						if(rat == null || rat.isNaN() || rat.isInfinite())
							rat = 0D;
						Double temp = 0D;
						if(page1Averages.get(cp) != null && page1Averages.get(cp) != 0D)
							temp = trackedValue / page1Averages.get(cp);
						if(temp > 1D)
							temp = 1D;
						ordinalPoints.put(res, factorPoints.get(cp) * temp);
						trackedPoints.put(cp, factorPoints.get(cp) * temp);
						String type = cp.getFactorClassifiction().getFactorTypeDisplayName();
						Double tuned = factorPoints.get(cp) * temp;
						if(trackedTypedPoints.containsKey(type)) {
							trackedTypedPoints.put(type, trackedTypedPoints.get(type) + tuned);
						} else {
							trackedTypedPoints.put(type, tuned);
						}
						Double def = factorPoints.get(cp) - tuned;
						if(def < 0D) def = 0D;
						if(deficitTypedPoints.containsKey(type)) {
							deficitTypedPoints.put(type, deficitTypedPoints.get(type) + def);
						} else {
							deficitTypedPoints.put(type,def);
						}
					}
					res++;
				}
				factorOrdinalPoints.put(cp, ordinalPoints);
				// Divides by ten, matching the ten page-one entries added to tot.
				page1PointsAverage.put(cp, (tot / 10D));
			}
			//calculate priority
			Map<CoraPlugin,Double> factorPriority = new ConcurrentHashMap<CoraPlugin,Double>();
			Map<CoraPlugin,String> priorityWork = new ConcurrentHashMap<CoraPlugin,String>();
			for(CoraPlugin cp : factors) {
				Double tpts = 0D;
				Double p1apts = 0D;
				if(trackedPoints.containsKey(cp)) 
					tpts = trackedPoints.get(cp);
				if(tpts.isInfinite() || tpts.isNaN())
					tpts = 0D;
				if(page1PointsAverage.containsKey(cp))
					p1apts = page1PointsAverage.get(cp);
				if(p1apts.isInfinite() || p1apts.isNaN())
					p1apts = 0D;
				// Only shortfalls count: a tracked score at or above the page-one average gives 0.
				// Dividing by the negative of factors/100 makes the shortfall positive. With 20
				// factors, tracked at 40 and average at 60, priority is -20 / -0.2 = 100.
				Double temp = tpts - p1apts;
				if(temp > 0D) temp = 0D;
				Double pri = temp / -((Integer.valueOf(factors.size()).doubleValue() / 100D));
				factorPriority.put(cp, pri);
				priorityWork.put(cp, "priority = "+temp+" / - ( "+factors.size()+" / 100D )");
			}
			//write header section
			x = 24;//this is the starting point for the report, there may not be this many rows above
			Row row = sheet.createRow(x);
			Cell c = row.createCell(0);
			c.setCellValue("Exact Match");
			c = row.createCell(1);
			c.setCellValue(CoraContext.searchInput.getText());
			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			c.setCellValue("Variations");
			c = row.createCell(1);
			// Turns the newline-separated variations into one comma-separated cell.
			String temp = CoraContext.matchWordTextArea.getText().trim().replaceAll("\n", ", ");
			c.setCellValue(temp);
			x++;
			row = sheet.createRow(x);
			// Result columns start at 7, after the seven fixed columns 0 to 6.
			int cid = 7;
			for(GoogleResult gr : results) {
				c = row.createCell(cid);
				String host = "";
				try {
					URL u = new URL(gr.getUrl());
					host = u.getHost();
				} catch(Exception e) {}
				ExcelUtil.addLink(cwb, c, host.replaceFirst("www\\.", ""), gr.getUrl());
				cid++;
			}
			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			c.setCellValue("Best of Both");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(1);
			c.setCellValue("Factor ID");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(2);
			c.setCellValue("Factor Name");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(3);
			c.setCellValue("Type");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(4);
			c.setCellValue("Priority");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(5);
			c.setCellValue("Target");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(6);
			c.setCellValue("Page 1 Average");
			c.setCellStyle(cwb.headingStyle);
			cid = 7;
			int resid = 1;
			for(GoogleResult gr : results) {
				c = row.createCell(cid);
				// The eleventh column, when present, is labelled with the tracked result's own
				// label.
				if(resid <= 10) {
					c.setCellValue("Result "+resid);
				} else {
					c.setCellValue(CoraData.trackedDomainResultNumber);
				}
				c.setCellStyle(cwb.headingStyle);
				resid++;
				cid++;
			}
			
			// Within each type, factors with a null or zero priority are skipped, and the rest are
			// listed from highest priority down.
			for(String typeKey : typeKeys) {
				List<CoraPlugin> plugins = typedFactors.get(typeKey);
				if(plugins == null) plugins = new CopyOnWriteArrayList<CoraPlugin>();
				//sort by priority
				Map<CoraPlugin, Double> tempMap = new ConcurrentHashMap<CoraPlugin, Double>();
				for(CoraPlugin cp : plugins) {
					if(factorPriority.get(cp) != null && factorPriority.get(cp).doubleValue() != 0D)
						tempMap.put(cp, factorPriority.get(cp));
				}
				Set sortedFactors = SortUtil.entriesSortedByValuesDesc(tempMap);
				for(Object me : sortedFactors) {
					CoraPlugin cp = (CoraPlugin)((Map.Entry)me).getKey();
					x++;
					row = sheet.createRow(x);
					Double priority = factorPriority.get(cp);
					if(priority == null || priority.isNaN() || priority.isInfinite())
						priority = 0D;
					Double target = 0D;
					List<Double> values = new ArrayList<Double>();
					List<Double> factorData = getFactorData(cp);
					int res = 1;
					for(GoogleResult gr : results) {
						Double val = 0D;
						if(res <= 10) {
							val = factorData.get(res - 1); 
						} else {
							val = factorData.get(trackedResultNumber - 1);
						}
						values.add(val);
						res++;
					}
					// The target is the third-highest shown value, falling back to the second and
					// then the first when zero. For values 50, 40, 0 and so on, the third is 0, so
					// the target is 40. An appended tracked value takes part in this sort.
					Collections.sort(values, Collections.reverseOrder());
					target = values.get(2);
					if(target.doubleValue() == 0D) target = values.get(1);
					if(target.doubleValue() == 0D) target = values.get(0);
					c = row.createCell(0);
					c.setCellValue(cp.getBestOfBoth());
					if(cp.getSignificant()) {
						c.setCellStyle(cwb.doubleStyle);
						c.setCellStyle(cwb.orangeBackgroundStyle);
					} else {
						c.setCellStyle(cwb.doubleStyle);
					}
					c = row.createCell(1);
					c.setCellValue(cp.getCode());
					c = row.createCell(2);
					c.setCellValue(cp.getNewDisplayName());
					c = row.createCell(3);
					c.setCellValue(typeKey);
					c = row.createCell(4);
					c.setCellValue(priority);
					c.setCellStyle(cwb.doubleStyle);
					c.setCellStyle(cwb.greyBackgroundStyle);
					c = row.createCell(5);
					c.setCellValue(target);
					c.setCellStyle(cwb.doubleStyle);
					c.setCellStyle(cwb.redBackgroundStyle);
					c = row.createCell(6);
					c.setCellValue(page1Averages.get(cp));
					c.setCellStyle(cwb.doubleStyle);
					c.setCellStyle(cwb.greyBackgroundStyle);
					//write individual factor data row now
					res = 1;
					cid = 7;
					Double trkVal = 0D;
					// trkVal ends as the tracked result's value, whether it sits inside page one
					// or in the eleventh column. It stays 0 if the tracked result is not shown.
					for(GoogleResult gr : results) {
						Double val = 0D;
						if(res <= 10) {
							val = factorData.get(res - 1); 
							if(res == trackedResultNumber)
								trkVal = val;//tracked within page 1
						} else {
							trkVal = factorData.get(trackedResultNumber - 1);
							val = trkVal;//this is tracked
						}
						c = row.createCell(cid);
						c.setCellValue(val);
						c.setCellStyle(cwb.doubleStyle);
						// Highlights the tracked result's cell, whether it sits in page one or in
						// the eleventh column.
						if(res == trackedResultNumber || res > 10) {
								c.setCellStyle(cwb.yellowBackgroundStyle);//yellow
						}
						cid++;
						res++;
					}
					
					// Column 18 falls just after the last result column when eleven results are
					// shown. The advice rounds the gap up: a target of 12.3 against a tracked
					// value of 5 gives "Add at least 8 more."
					c = row.createCell(18);
					Double def = target - trkVal;
					String advice = "";
					if(def > 0D) {
						advice = "Add at least "+Double.valueOf(Math.ceil(def)).intValue()+" more. ( "+cp.getFactorClassifiction().getFactorUnitsDisplayName()+")";
					}
					c.setCellValue(advice);
				}
			}
			//average the typed points over the number of factors of each type
			for(String type : trackedTypedPoints.keySet()) {
				// Every type here came from a chosen factor, so typedFactors holds a non-empty
				// list for it. Dividing gives the average points per factor of that type.
				trackedTypedPoints.put(type, trackedTypedPoints.get(type).doubleValue() / Integer.valueOf(typedFactors.get(type).size()).doubleValue());
			}
			for(String type : deficitTypedPoints.keySet()) {
				deficitTypedPoints.put(type, deficitTypedPoints.get(type).doubleValue() / Integer.valueOf(typedFactors.get(type).size()).doubleValue());
			}
			StackedBarChart.stackedBarChart(cwb, sheet, trackedTypedPoints, deficitTypedPoints);
			// Columns 0 and 1 are given a fixed width below instead of being autosized.
			ExcelUtil.autosize(sheet, 2);
			ExcelUtil.autosize(sheet, 3);
			ExcelUtil.autosize(sheet, 4);
			ExcelUtil.autosize(sheet, 5);
			ExcelUtil.autosize(sheet, 6);
			ExcelUtil.autosize(sheet, 7);
			ExcelUtil.autosize(sheet, 8);
			ExcelUtil.autosize(sheet, 9);
			ExcelUtil.autosize(sheet, 10);
			ExcelUtil.autosize(sheet, 11);
			ExcelUtil.autosize(sheet, 12);
			ExcelUtil.autosize(sheet, 13);
			ExcelUtil.autosize(sheet, 14);
			ExcelUtil.autosize(sheet, 15);
			ExcelUtil.autosize(sheet, 16);
			ExcelUtil.autosize(sheet, 17);
			ExcelUtil.autosize(sheet, 18);
			// Widths are in 1/256 of a character, so 4500 is about 17.6 characters.
			sheet.setColumnWidth(0, 4500);
			sheet.setColumnWidth(1, 4500);
			
			// Freezes rows 0 to 27 so the header stays visible while the factor rows scroll.
			sheet.createFreezePane(0, 28,0,28);
		} catch(Exception e) {
			// Any failure during the build lands here, so the workbook may keep a partly filled
			// sheet.
			LogUtil.error("WitcherReport2.populateReport() Exception:",e);
			CoraContext.handleExceptionState();
		}
		// Runs after both success and failure, clearing the phase name shown for this report.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.debug("End Populating Witcher Cora Basics");
	} //end of populate report method
	/**
	 * Needs lastGrayCellId set to a real column, which populateFactor does. A value of -1 is not a
	 * valid column.
	 */
	private static void continueLastGreyCell(CoraWorkBook cwb, Row row) {//fills in empty cells for subsequent facet
		Cell cell = row.createCell(lastGrayCellId);
		cell.setCellStyle(cwb.greyStyleDouble);
	}
	/**
	 * Needs lastTrackedCellId set to a real column. It is -1 after each run of populateReport
	 * begins.
	 */
	private static void continueLastYellowCell(CoraWorkBook cwb, Row row) {
		Cell cell = row.createCell(lastTrackedCellId);
		cell.setCellStyle(cwb.yellowBackgroundStyle);
	}
	/**
	 * Writes one row for the factor: code and name in columns 0 and 1, an average in column 2,
	 * then each result's value from column 3. Cells are styled by how they compare with the
	 * tracked value.
	 */
	private static void populateFactor(CoraWorkBook cwb, Integer x, Sheet sheet,  CoraPlugin plugin) {
		List<Double> factorData = getFactorData(plugin);
		LogUtil.highlight("WITCHER Basics: "+plugin.getCode()+" "+plugin.getNewDisplayName()+" ( "+factorData.size()+" records  "+CoraData.serp.getResults().size()+"GRs  "+CoraData.serp.getSearchResults().size()+" SRs ) ");
		if(plugin == null || factorData == null) return;
		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue(plugin.getCode());
		cell.setCellStyle(cwb.leeBoldStyle);
		cell = row.createCell(1);
		cell.setCellValue(plugin.getNewDisplayName());
		cell.setCellStyle(cwb.leeBoldStyle);
		Cell trackedCell = null;
		boolean trackedDeficit = false;
		Double trackedValue = 0D;
		// Leaves the tracked value at 0 when the tracked rank is beyond the available data.
		if((trackedResultNumber - 1) < factorData.size())
			trackedValue = factorData.get(trackedResultNumber - 1);
		int ord = 1;
		Double total = 0D;
		Integer count = 0;
		// ord is incremented before the test, so only the first nine values pass ord < 11 and
		// enter the average. Empty data leaves count at zero and the average becomes NaN.
		for(Double v: factorData) {
			ord++;
			if(ord < 11) {
				total += v;
				count++;
			}
		}
		cell = row.createCell(2);
		cell.setCellValue((total / count.doubleValue()));
		// Bold when the average beats the tracked value, grey otherwise.
		if((total / count.doubleValue()) > trackedValue) {
			cell.setCellStyle(cwb.leeBoldStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}
		lastGrayCellId = 2;
		int cid = 3;
		ord = 1;
		
		for(Double v: factorData) {
			boolean tracked = ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")).intValue();
			cell = row.createCell(cid);
			cell.setCellValue(v);
			if(tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else if(v > trackedValue){
				cell.setCellStyle(cwb.leeDoubleStyle);
				// A deficit is flagged only when a result ranked above the tracked one has a
				// higher value.
				if(ord < trackedResultNumber) {
					trackedDeficit = true;
				}
			} else {
				cell.setCellStyle(cwb.doubleStyle);
			}
			ord++;
			cid++;
		}
		// Restyles the tracked cell and the code and name cells when both a tracked cell and a
		// deficit were found.
		if(trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);
			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}
	}
	/**
	 * Returns one value per result in result order, matched by URL to the first SearchResult with
	 * that URL. Results with no match, or with no data for the key, add 0, so the list has the
	 * same length as the result list.
	 */
	private static List<Double> getFactorData(CoraPlugin plugin) {
		List<Double> data = new CopyOnWriteArrayList<Double>();
		for(GoogleResult gr : CoraData.serp.getResults()) {
			SearchResult sr = null;
			// Linear search for each result, so the cost grows with results times search results.
			// Only the first matching URL is used.
			for(SearchResult temp : CoraData.serp.getSearchResults()) {
				if(temp.getUrl().equals(gr.getUrl())) {
					sr = temp;
					break;
				}
			}
			if(sr != null) {
				Object o = sr.getData().get(plugin.getKey());
				if(o != null) {
					Double v = 0D;
					// An Integer is widened. Any other type is cast to Double, and a failed cast
					// is swallowed, leaving v at 0.
					if(o.getClass().getName().equals("java.lang.Integer")) {
						v = ((Integer) o).doubleValue();
						if(v == null || v.isNaN() || v.isInfinite())
							v = 0D;
					} else{
						try {
							v = (Double) o;
							if(v == null || v.isNaN() || v.isInfinite())
								v = 0D;
						} catch(Exception e) {
						}
					}
					data.add(v);
				} else {
					data.add(0D);
				}
			} else {
				LogUtil.discreetError("No Search Result for #"+gr.getOrdinal()+" "+gr.getUrl());
				data.add(0D);
			}
		}
		return data;
	}
	/**
	 * Returns the first plugin whose code equals the argument, or null when none does. The
	 * argument must not be null.
	 */
	private static CoraPlugin getPlugin(String code) {
		CoraPlugin cp = null;
		for(CoraPlugin plugin : CoraData.plugins) {
			if(code.equals(plugin.getCode())) {
				cp = plugin;
				break;
			}
		}
		return cp;
	}
	
}
