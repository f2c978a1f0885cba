/*
 * Writes debugging output about a search and the loaded plugins, either into the workbook's debug
 * sheet or into plain strings. populateDebugSheet lays out the search's result blocks and a set of
 * header rows, then stores the next free row index in the workbook. getDebugString reads the
 * shared SystemUtil maps and CoraData.plugins into tab-separated text, and getSearchDebugString
 * reports a search's URL and query text. Errors in the first two methods are logged and passed to
 * CoraContext.handleExceptionState rather than thrown.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.Search;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class DebugUtil {
	

	/**
	 * @param search loaded with content from a navigation event
	 * @param cwb a loaded CoraWorkBook instance
	 */
	static public void populateDebugSheet(Search search, CoraWorkBook cwb) {
		try {
			
			Sheet sheet = cwb.getDebugSheet();
			
			Row row;
			
			Cell c0;
			Cell c1;
			Cell c2;
			Cell c3;
			
			Cell cc0;
			Cell cc1;
			Cell cc2;
			Cell cc3;
			
			// k is the next row index. With the blank rows skipped by bare k++ steps, header rows
			// land at indexes 0, 1, 3, 5, 7 and 10, and plugin rows start at 11.
			Integer k = 0;

			row = sheet.createRow(k++);

			c0 = row.createCell(0);
			c0.setCellValue("HTML");
			
			// Column 0 holds the label, so result block i goes in column i starting at 1. The
			// post-increment labels the first block "Result 1".
			Integer c = 1;
			for(String rb: search.getResultBlocks()) {
				c0 = row.createCell(c);
				c0.setCellValue("Result "+c++);
			}
			row = sheet.createRow(k++);

			c0 = row.createCell(0);
			c0.setCellValue("---");
			
			c = 1;
			for(String rb: search.getResultBlocks()) {
				c0 = row.createCell(c);
				// Excel limits a cell to 32767 characters and POI rejects longer strings, so each
				// block is cut to its first 32760 characters.
				if(rb.length() > 32760) rb = rb.substring(0, 32760);
				c0.setCellValue(rb);
				c++;
			}
			
			k++;
			row = sheet.createRow(k++);
			
			c0 = row.createCell(0); c1 = row.createCell(1); c2 = row.createCell(2);
			c0.setCellValue("Property"); c1.setCellValue("Value"); c2.setCellValue("Description");
			
			/**
			 * SystemUtil section headers, each preceded by a blank row
			 */
			k++;
			row = sheet.createRow(k++);
			c0 = row.createCell(0); c1 = row.createCell(1); 
			c0.setCellValue("Property"); c1.setCellValue("Value");
			
			k++;
			row = sheet.createRow(k++);
			c0 = row.createCell(0); c1 = row.createCell(1);
			c0.setCellValue("Root"); c1.setCellValue("Value");
			
			// Two blank rows separate the root header from the plugin table.
			k++;
			k++;
			row = sheet.createRow(k++);
			cc0 = row.createCell(0); cc1 = row.createCell(1); cc2 = row.createCell(2); cc3 = row.createCell(3);
			cc0.setCellValue("Class"); cc1.setCellValue("Key"); cc2.setCellValue("Name"); cc3.setCellValue("Description");
			
			/**
			 * Add Plugins content
			 */
			for(CoraPlugin plugin: CoraData.plugins) {

				// Writes one row per plugin, with file name, key, name and description under the
				// four-column header above.
				row = sheet.createRow(k++);
				c0 = row.createCell(0); c1 = row.createCell(1); c2 = row.createCell(2); c3 = row.createCell(3);
				c0.setCellValue(plugin.getPluginFileName()); c1.setCellValue(plugin.getKey()); 
				c2.setCellValue(plugin.getName()); c3.setCellValue(plugin.getDescription());
						
				c++;

			}

			// Records in the workbook the index of the first row not written here.
			cwb.setDebugSheetRowCursor(k);
		} catch(Exception e) {
			// Rows already written stay in the sheet, and the method returns normally after
			// logging.
			LogUtil.error("DebugUtil Exception: ", e);
			CoraContext.handleExceptionState();
		}
	}

	/**
	 * @return a debugging string using content in the SystemUtil static structures.
	 * 
	 * Use SystemUtil.systemPropertyKeys, SystemUtil.systemProperties, 
	 * SystemUtil.otherProperties, and SystemUtil.rootDevices in concert with
	 * CoraData.plugins. See populateDebugSheet(...)
	 */
	static public String getDebugString() {
		
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("\nProperty\tValue\tDescription\n");
			String desc;
			String value;
			// Iterates the descriptions map and looks up each key in systemProperties. A key
			// missing there gives null, which StringBuilder appends as "null".
			for(String key: SystemUtil.systemPropertyKeys.keySet()) {
				desc = SystemUtil.systemPropertyKeys.get(key);
				value = SystemUtil.systemProperties.get(key);
				sb.append(key).append("\t").append(value).append("\t").append(desc).append("\n");
			}
			// Other properties from the system
			sb.append("\nProperty\tValue\n");
			for(String key: SystemUtil.otherProperties.keySet()) {
				value = SystemUtil.otherProperties.get(key);
				sb.append(key).append("\t").append(value).append("\n");
			}
			// Root devices
			sb.append("\nRoot\tValue\n");
			for(String key: SystemUtil.rootDevices.keySet()) {
				value = SystemUtil.rootDevices.get(key);
				sb.append(key).append("\t").append(value).append("\n");
			}
			sb.append("\nClass\tKey\tName\tDescription\n");
			// Each plugin line holds only the file name, under a four-column header.
			for(CoraPlugin plugin: CoraData.plugins) {
				 sb.append(plugin.getPluginFileName()).append("\n");
			}
			
		} catch(Exception e) {
			LogUtil.error("DebugUtil Exception: ", e);
			CoraContext.handleExceptionState();
		}
	
		// If an exception stops a loop, the text built up to that point is still returned.
		return sb.toString();
	}
	

	/**
	 * @return a debugging string using content in the search object.
	 */
	static public String getSearchDebugString(Search search) {
		
		StringBuilder sb = new StringBuilder();
		// A null search yields a fixed message instead of throwing.
		if(search == null) {
			sb.append("Search Object is NULL.\n");
		} else {
			sb.append("Search Object: getUrl(): ").append(search.getUrl()).append("\n");
			sb.append("Search Object: getSearch(): ").append(search.getSearch()).append("\n");
		}
		return sb.toString();
	}


}
