/*
 * Builds one in-memory .xlsx workbook with five fixed sheets and a shared set of cell styles, then
 * writes it to disk in a single save call. Callers get the sheets and styles through the accessors
 * and write the rows themselves. Each sheet has a row cursor that callers use to track the next
 * free row; this class stores the cursors but never advances them. The output path is built from
 * the output directory, the context's path separator and the file name only when save runs, so the
 * setters can be called at any point before that.
 */
package cora;

import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AggregateWorkBook {

	private String search;
	/**
	 * Each field below that uses workbook is initialized from this instance in declaration order,
	 * so the sheets, creation helper, anchor and styles all belong to it, and setWorkbook does not
	 * rebuild them.
	 */
	private Workbook workbook = new XSSFWorkbook();
	private CreationHelper creationHelper = workbook.getCreationHelper();
	/**
	 * The sheets are created in this order, which is also their tab order in the saved file:
	 * Summary, Correlations, Charts, Search Types, Search Features.
	 */
	private Sheet summarySheet = workbook.createSheet("Summary");
	private Sheet correlationsSheet = workbook.createSheet("Correlations");
	private Sheet chartsSheet = workbook.createSheet("Charts");
	private Sheet searchTypesSheet = workbook.createSheet("Search Types");
	private Sheet searchFeaturesSheet = workbook.createSheet("Search Features");
	/**
	 * One public anchor is shared by all callers, so repositioning it changes it for every later
	 * user.
	 */
	public ClientAnchor commentAnchor = creationHelper.createClientAnchor();
	
	/**
	 * Cursors start at 0, which is the first row index in POI. Nothing here increments them, so a
	 * caller that writes rows without calling the matching setter will have its rows overwritten
	 * by the next writer that reads the same cursor.
	 */
	private Integer correlationsSheetRowCursor = 0;
	private Integer chartsSheetRowCursor = 0;
	private Integer summarySheetRowCursor = 0;
	private Integer searchTypesSheetRowCursor = 0;
	private Integer searchFeaturesSheetRowCursor = 0;

	/**
	 * Each style is built once per workbook and shared, so all cells of one format reuse a single
	 * style instead of each adding a new entry to the workbook's style table.
	 */
	public CellStyle dateStyle = ExcelUtil.getDateStyle(workbook);
	public CellStyle hyperlinkStyle = ExcelUtil.getHyperlinkStyle(workbook);
	public CellStyle headingStyle = ExcelUtil.getHeadingStyle(workbook);
	public CellStyle subheadingStyle = ExcelUtil.getSubHeadingStyle(workbook);
	public CellStyle integerStyle = ExcelUtil.getIntegerStyle(workbook);
	public CellStyle percentStyle = ExcelUtil.getPercentStyle(workbook);
	public CellStyle doubleStyle = ExcelUtil.getDoubleStyle(workbook);
	public CellStyle yellowBackgroundStyle = ExcelUtil.getYellowBackgroundStyle(workbook); 
	public CellStyle greenBackgroundStyle = ExcelUtil.getGreenBackgroundStyle(workbook);
	public CellStyle orangeBackgroundStyle = ExcelUtil.getOrangeBackgroundStyle(workbook);
	public CellStyle purpleBackgroundStyle = ExcelUtil.getPurpleBackgroundStyle(workbook);

	public Integer getSummarySheetRowCursor() {
		return summarySheetRowCursor;
	}
	public Integer getCorrelationsSheetRowCursor() {
		return correlationsSheetRowCursor;
	}
	public Integer getChartsSheetRowCursor() {
		return chartsSheetRowCursor;
	}
	public Integer getSearchTypesSheetRowCursor() {
		return searchTypesSheetRowCursor;
	}
	public Integer getSearchFeaturesSheetRowCursor() {
		return searchFeaturesSheetRowCursor;
	}

	public void setSummarySheetRowCursor(Integer input) {
		this.summarySheetRowCursor = input;
	}
	public void setCorrelationsSheetRowCursor(Integer input) {
		this.correlationsSheetRowCursor = input;
	}
	public void setChartsSheetRowCursor(Integer input) {
		this.chartsSheetRowCursor = input;
	}
	public void setSearchTypesSheetRowCursor(Integer input) {
		this.searchTypesSheetRowCursor = input;
	}
	public void setSearchFeaturesSheetRowCursor(Integer input) {
		this.searchFeaturesSheetRowCursor = input;
	}
	/**
	 * Field initializers, including fileName's default, run before this body even though fileName
	 * is declared further down, so the name passed here replaces that default. A null name would
	 * be appended to the path as the text null.
	 */
	public AggregateWorkBook(String fileName) {
		this.fileName = fileName;
    }

	public AggregateWorkBook() {
		
	}
	
	public Workbook getWorkbook() {
		return workbook;
	}
	public void setWorkbook(Workbook input) {
		this.workbook = input;
	}
	public CreationHelper getCreationHelper() {
		return creationHelper;
	}
	public void setCreationHelper(CreationHelper input) {
		this.creationHelper = input;
	}
	public Sheet getCorrelationsSheet() {
		return correlationsSheet;
	}
	public void setCorrelationsSheet(Sheet input) {
		this.correlationsSheet = input;
	}
	public Sheet getChartsSheet() {
		return chartsSheet;
	}
	public void setChartsSheet(Sheet input) {
		this.chartsSheet = input;
	}
	public Sheet getSearchTypesSheet() {
		return searchTypesSheet;
	}
	public void setSearchTypesSheet(Sheet input) {
		this.searchTypesSheet = input;
	}
	public Sheet getSearchFeaturesSheet() {
		return searchFeaturesSheet;
	}
	public void setSearchFeaturesSheet(Sheet input) {
		this.searchFeaturesSheet = input;
	}
	public Sheet getSummarySheet() {
		return summarySheet;
	}
	public void setSummarySheet(Sheet input) {
		this.summarySheet = input;
	}
	private String fileName = "aggregate.xlsx";
	public void setFileName(String input) {
		this.fileName = input;
	}
	public String getFileName() { 
        return this.fileName;
    }
	
	/**
	 * The directory is read from preferences when the object is built, so a later preference
	 * change does not reach an existing workbook unless setOutputDirectory is called.
	 */
	private String outputDirectory = PrefsUtil.getOutputDirectory();
	public void setOutputDirectory(String input) {
		this.outputDirectory = input;
	}
	public String getOutputDirectory() { 
        return this.outputDirectory;
    }
	
	/**
	 * Any exception from opening or writing the file is caught, flagged through
	 * CoraContext.handleExceptionState and logged rather than thrown, so the caller gets no sign
	 * of whether the file was written. The stream is closed in finally only if it was opened, and
	 * an exception during close is swallowed.
	 */
	public void save() {
		FileOutputStream fileOut = null;
		try {
			// Write the output to a file
			LogUtil.debug("Aggregate Workbook: " + this.getOutputDirectory() + CoraContext.fileSystemPathSeparator + getFileName());
			fileOut = new FileOutputStream(this.getOutputDirectory() + CoraContext.fileSystemPathSeparator + getFileName());
			workbook.write(fileOut);
		} catch (Exception e) {
			CoraContext.handleExceptionState();
			LogUtil.error("AggregateWorkBook.save() Error:", e);
		} finally {
			try {
				if (fileOut != null) {
		        	fileOut.close();
				}

			} catch (Exception ex) {
				
			}
		}
	}
}
