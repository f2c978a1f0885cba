/*
 * Writes one block of factor comparisons onto the shared-data sheet held by CoraWorkBook, starting
 * at its row cursor and moving the cursor past the last row written. It first builds lookup maps
 * from each plugin code to its units, display name and class. It then finds the tracked search
 * result by matching "Result n" against CoraData.trackedDomainResultNumber and links that result's
 * host above the table. The shared factors of the selected engine (Bing, Google Maps or the
 * default set) are split at 8 percent usage into a high and a low group, each sorted by
 * BobComparator, and written row by row with the tracked value, goal, advice and class.
 * PhaseUtil.reportName is set at the start and cleared at the end.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.comparators.BobComparator;
import cora.model.GoogleResult;
import cora.model.SharedFactor;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class SharedDataReportUtil{

	public static void populatedReport(CoraWorkBook cwb){
		LogUtil.info("Creating Shared Data Report");
		PhaseUtil.reportName = "Shared Data Report";
		PhaseUtil.updateReportPhase();
		String trackedResultNumber = "";
		String trackedHost = "";
		String trackedUrl = "";
		LogUtil.info("getting factor units");
		// These maps are keyed by plugin code, and later lookups use a factor id as that key, so a
		// factor with no matching plugin gets a null name and is left out of the table.
		Map<String,String> factorIdUnits = new ConcurrentHashMap<>();
		Map<String,String> factorIdNames = new ConcurrentHashMap<>();
		Map<String,String> factorIdClass = new ConcurrentHashMap<>();
		for(CoraPlugin cp : CoraData.plugins){
			factorIdUnits.put(cp.getCode(),cp.getFactorClassifiction().getFactorUnitsDisplayName());
			factorIdNames.put(cp.getCode(),cp.getNewDisplayName());
			factorIdClass.put(cp.getCode(),cp.getFactorClassifiction().getFactorClassDisplayName());
		}
		LogUtil.info("getting factor units completed.");
		LogUtil.info("getting tracked details");
		int i = 0;
		// Results are numbered from 1 in serp order, giving "Result 1", "Result 2" and so on, and
		// only the label equal to CoraData.trackedDomainResultNumber sets the tracked fields.
		for(GoogleResult gr : CoraData.serp.getResults()){
			i++;
			String temp = "Result "+i;
			boolean tracked = temp.equals(CoraData.trackedDomainResultNumber);
			if(tracked){
				trackedUrl = gr.getUrl();

				trackedResultNumber = temp;
				try{
					URL u = new URL(trackedUrl);
					trackedHost = u.getHost().replaceFirst("^www\\.", "");
				}catch(Exception e){
					//ignore.
				}
			}
		}

		Sheet sheet = cwb.getSharedDataSheet();

		// The link row takes the current cursor row and puts the tracked host in column 8, the
		// same column whose header below shows the tracked result label.
		int rowId = cwb.getSharedDataSheetRowCursor();
		Row row = sheet.createRow(rowId);
		Cell c = null;
		c = row.createCell(8);
		ExcelUtil.addLink(cwb,c,trackedHost,trackedUrl);

		rowId++;
		LogUtil.info("getting tracked details completed.");

		// Both flags compare the selected engine's text ignoring case. When neither matches, every
		// later branch uses the default shared data map.
		boolean isBing = "Bing".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString());
		boolean isMaps = "Google Maps".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString());

		row = sheet.createRow(rowId);
		c = row.createCell(0);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Ordinal");
		c = row.createCell(1);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Factor ID");
		c = row.createCell(2);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Factor Name");
		c = row.createCell(3);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Best of Both");
		c = row.createCell(4);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Best of Both By Page");
		c = row.createCell(5);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("#1 Max");
		c = row.createCell(6);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Page 1 Avg");
		c = row.createCell(7);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Percent");
		c = row.createCell(8);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue(trackedResultNumber);
		c = row.createCell(9);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Goal");
		c = row.createCell(10);
		c.setCellStyle(cwb.subheadingStyle);
		c.setCellValue("Group");

		rowId++;
		LogUtil.info("Sorting Shared Factors");

		// Each map holds factor id to ordinal. A usage of 8 percent or more goes to the high
		// group, so 8.0 is high and 7.9 is low. A repeated factor id keeps only the last one put.
		Map<String,Double> bobHighUsageMap = new HashMap<>();
		Map<String,Double> bobLowUsageMap = new HashMap<>();

		if(isBing){
			for(String key : CoraData.sharedBingData.keySet()){
				SharedFactor sf = CoraData.sharedBingData.get(key);
				Double percent = sf.getPcent();
				if(percent >= 8.0){
					bobHighUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}else{
					bobLowUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}
			}
		}else if(isMaps){
			for(String key : CoraData.sharedMapsData.keySet()){
				SharedFactor sf = CoraData.sharedMapsData.get(key);
				Double percent = sf.getPcent();
				if(percent >= 8.0){
					bobHighUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}else{
					bobLowUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}
			}
		}else{
			for(String key : CoraData.sharedData.keySet()){
				SharedFactor sf = CoraData.sharedData.get(key);
				Double percent = sf.getPcent();
				if(percent >= 8.0){
					bobHighUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}else{
					bobLowUsageMap.put(sf.getFactorId(),sf.getOrd().doubleValue());
				}
			}
		}

		// Entries the comparator rates equal collapse to one in a TreeSet, so a set can be smaller
		// than its map. The row order follows BobComparator.
		Comparator comparator = new BobComparator();
		TreeSet<Map.Entry<String,Double>> highUsageSet = new TreeSet<Map.Entry<String,Double>>(comparator);
		TreeSet<Map.Entry<String,Double>> lowUsageSet = new TreeSet<Map.Entry<String,Double>>(comparator);

		highUsageSet.addAll(bobHighUsageMap.entrySet());
		lowUsageSet.addAll(bobLowUsageMap.entrySet());

		LogUtil.info("Shared Factors: "+(highUsageSet.size()+lowUsageSet.size()));
		// num counts across both loops, so the progress message at every 100th factor carries on
		// from the high group into the low group.
		int num = 0;
		LogUtil.info("High Usage Shared Factors: "+highUsageSet.size());
		for(Map.Entry<String,Double> entry : highUsageSet){
			num++;
			String key = entry.getKey();
			SharedFactor sf = null;
			if(isBing){
				// The entry key is the factor id, and it is used to fetch the SharedFactor from
				// the same engine's map the groups were built from.
				sf = CoraData.sharedBingData.get(key);
			}else if(isMaps){
				sf = CoraData.sharedMapsData.get(key);
			}else{
				sf = CoraData.sharedData.get(key);
			}
			if(num%100 == 0){
				LogUtil.info("Processing Shared Factors: "+num+" completed");
			}
			// The row is created before the name check. For a skipped factor rowId does not
			// advance, so the next factor is created at the same index.
			row = sheet.createRow(rowId);
	
			Integer ord = sf.getOrd();
			String id = sf.getFactorId();
			String name = factorIdNames.get(id);
			if(name == null){
				//factors without a known plugin name are skipped.
			}else{
				Double trackedValue = CoraData.trackedData.get(id);
				Double trackedGoal = CoraData.trackedGoal.get(id);
				// The goal is rounded up for display, so 4.2 becomes 5.
				Integer intTrackedGoal = Double.valueOf(Math.ceil(trackedGoal)).intValue();
				Double bob = sf.getBestOfBoth();
				Double bobbp = sf.getBestOfBothByPage();
				Double n1m = sf.getNumberOneMax();
				// The page one average is rounded up before being written as an integer, so 3.1
				// shows as 4, while the #1 max is truncated by intValue.
				Double p1a = Math.ceil(sf.getPageOneAverage());
				Double pcent = sf.getPcent();
				Boolean sig = sf.getSignificant();
				Boolean sigByPage = sf.getSignificantByPage();
	
				c = row.createCell(0);
				c.setCellStyle(cwb.integerStyle);
				c.setCellValue(ord);
	
				c = row.createCell(1);
				c.setCellValue(id);
		
				c = row.createCell(2);
				c.setCellValue(name);
		
				c = row.createCell(3);
				// A significant value gets the orange background style in place of the plain
				// double style, and column 4 does the same with the by-page flag.
				if(sig){
					c.setCellStyle(cwb.orangeBackgroundStyle);
				}else{
					c.setCellStyle(cwb.doubleStyle);
				}
				c.setCellValue(bob);
	
				c = row.createCell(4);
				if(sigByPage){
					c.setCellStyle(cwb.orangeBackgroundStyle);
				}else{
					c.setCellStyle(cwb.doubleStyle);
				}
				c.setCellValue(bobbp);
			
				c = row.createCell(5);
				c.setCellValue(n1m.intValue());
		
				c = row.createCell(6);
				c.setCellValue(p1a.intValue());
		
				c = row.createCell(7);
				c.setCellStyle(cwb.integerPercentStyle);
				// The percent is stored as a fraction for the percent style, so 45 becomes 0.45
				// and displays as 45%.
				c.setCellValue(pcent/100.0);
	
				c = row.createCell(8);
				c.setCellValue(trackedValue.intValue());
				// A tracked value of exactly 0.0 is highlighted red.
				if(trackedValue.equals(0.0)){
					c.setCellStyle(cwb.redIntegerBackgroundStyle);
				}
		
				c = row.createCell(9);
				c.setCellValue(intTrackedGoal);
		
				c = row.createCell(10);
				c.setCellValue("High Usage Group");
	
				c = row.createCell(11);
				// For a goal of 12.3 and a value of 10 the gap is 2.3, rounded up to 3 and written
				// as "Add 3 more.  ( units )". A negative, NaN or infinite gap becomes 0 and
				// leaves an empty cell.
				Double add = (trackedGoal-trackedValue);
				if(add.isNaN() || add.isInfinite() || add < 0 ){
					add = 0.0;
				}
				Integer toAdd = Double.valueOf(Math.ceil(add)).intValue();
				String advice = "";
				if(toAdd > 0){
					String units = factorIdUnits.get(id);
					advice = "Add "+toAdd+" more. "+(units == null ? "": " ( "+units+" )");
				}
				c.setCellValue(advice);
	
				c = row.createCell(12);
				String cl = factorIdClass.get(id);
				c.setCellValue(cl == null ? "" : cl);
				// A class name outside the nine listed still shows its text but keeps the default
				// style.
				if("Diversity".equals(cl)){
					c.setCellStyle(cwb.diversityStyle);
				}else if("Authority".equals(cl)){
					c.setCellStyle(cwb.authorityStyle);
		
				}else if("Relevancy".equals(cl)){
					c.setCellStyle(cwb.relevancyStyle);
		
				}else if("Size".equals(cl)){
					c.setCellStyle(cwb.sizeStyle);
		
				}else if("Technology".equals(cl)){
					c.setCellStyle(cwb.technologyStyle);
		
				}else if("Trust".equals(cl)){
					c.setCellStyle(cwb.trustStyle);
		
				}else if("Other".equals(cl)){
					c.setCellStyle(cwb.otherStyle);
		
				}else if("Pay Per Click".equals(cl)){
					c.setCellStyle(cwb.ppcStyle);
		
				}else if("Performance".equals(cl)){
					c.setCellStyle(cwb.performanceStyle);
		
				}
	
				rowId++;
	
			}
		}
		LogUtil.info("Low Usage Shared Factors: "+lowUsageSet.size());
		// The low group is written with the same steps, except that column 9 (Goal) is not filled
		// and column 10 reads Low Usage Group.
		for(Map.Entry<String,Double> entry : lowUsageSet){
			num++;
			String key = entry.getKey();
			SharedFactor sf = null;
			if(isBing){
				sf = CoraData.sharedBingData.get(key);
			}else if(isMaps){
				sf = CoraData.sharedMapsData.get(key);
			}else{
				sf = CoraData.sharedData.get(key);
			}
			if(num%100 == 0){
				LogUtil.info("Processing Shared Factors: "+num+" completed");
			}
			row = sheet.createRow(rowId);
	
			Integer ord = sf.getOrd();
	
			String id = sf.getFactorId();
			String name = factorIdNames.get(id);
			if(name == null){
				//factors without a known plugin name are skipped.
			}else{
	
				Double trackedValue = CoraData.trackedData.get(id);
				Double trackedGoal = CoraData.trackedGoal.get(id);
				Integer intTrackedGoal = Double.valueOf(Math.ceil(trackedGoal)).intValue();
				Double bob = sf.getBestOfBoth();
				Double bobbp = sf.getBestOfBothByPage();
				Double n1m = sf.getNumberOneMax();
				Double p1a = Math.ceil(sf.getPageOneAverage());
				Double pcent = sf.getPcent();
				Boolean sig = sf.getSignificant();
				Boolean sigByPage = sf.getSignificantByPage();
	
				c = row.createCell(0);
				c.setCellStyle(cwb.integerStyle);
				c.setCellValue(ord);
	
				c = row.createCell(1);
				c.setCellValue(id);
	
				c = row.createCell(2);
				c.setCellValue(name);
	
				c = row.createCell(3);
				if(sig){
					c.setCellStyle(cwb.orangeBackgroundStyle);
				}else{
					c.setCellStyle(cwb.doubleStyle);
				}
				c.setCellValue(bob);
	
				c = row.createCell(4);
				if(sigByPage){
					c.setCellStyle(cwb.orangeBackgroundStyle);
				}else{
					c.setCellStyle(cwb.doubleStyle);
				}
				c.setCellValue(bobbp);
	
				c = row.createCell(5);
				c.setCellValue(n1m.intValue());
					
				c = row.createCell(6);
				c.setCellValue(p1a.intValue());
	
				c = row.createCell(7);
				c.setCellStyle(cwb.integerPercentStyle);
				c.setCellValue(pcent/100.0);
	
				c = row.createCell(8);
				c.setCellValue(trackedValue.intValue());
				if(trackedValue.equals(0.0)){
					c.setCellStyle(cwb.redIntegerBackgroundStyle);
				}
	
				c = row.createCell(10);
				c.setCellValue("Low Usage Group");
	
				c = row.createCell(11);
				Double add = (trackedGoal-trackedValue);
				if(add.isNaN() || add.isInfinite() || add < 0 ){
					add = 0.0;
				}
				Integer toAdd = Double.valueOf(Math.ceil(add)).intValue();
				String advice = "";
				if(toAdd > 0){
					String units = factorIdUnits.get(id);
					advice = "Add "+toAdd+" more. "+(units == null ? "": " ( "+units+" )");
				}
				c.setCellValue(advice);
	
				c = row.createCell(12);
				String cl = factorIdClass.get(id);
				c.setCellValue(cl == null ? "" : cl );
				if("Diversity".equals(cl)){
					c.setCellStyle(cwb.diversityStyle);
				}else if("Authority".equals(cl)){
					c.setCellStyle(cwb.authorityStyle);
		
				}else if("Relevancy".equals(cl)){
					c.setCellStyle(cwb.relevancyStyle);
		
				}else if("Size".equals(cl)){
					c.setCellStyle(cwb.sizeStyle);
		
				}else if("Technology".equals(cl)){
					c.setCellStyle(cwb.technologyStyle);
		
				}else if("Trust".equals(cl)){
					c.setCellStyle(cwb.trustStyle);
		
				}else if("Other".equals(cl)){
					c.setCellStyle(cwb.otherStyle);
		
				}else if("Pay Per Click".equals(cl)){
					c.setCellStyle(cwb.ppcStyle);
		
				}else if("Performance".equals(cl)){
					c.setCellStyle(cwb.performanceStyle);
		
				}
	
	
				rowId++;
			}
		}

		// Columns 0 to 12 are sized after both groups are written, including columns 11 and 12,
		// which have no header text.
		ExcelUtil.autosize(sheet,0);
		ExcelUtil.autosize(sheet,1);
		ExcelUtil.autosize(sheet,2);
		ExcelUtil.autosize(sheet,3);
		ExcelUtil.autosize(sheet,4);
		ExcelUtil.autosize(sheet,5);
		ExcelUtil.autosize(sheet,6);
		ExcelUtil.autosize(sheet,7);
		ExcelUtil.autosize(sheet,8);
		ExcelUtil.autosize(sheet,9);
		ExcelUtil.autosize(sheet,10);
		ExcelUtil.autosize(sheet,11);
		ExcelUtil.autosize(sheet,12);
		// Saving rowId lets the next writer on the shared sheet continue below this block, at the
		// row after the last written factor.
		cwb.setSharedDataSheetRowCursor(rowId);
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.info("completed Shared Data Report");
	}
}
