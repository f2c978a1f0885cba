/*
 * Builds one in-memory Excel (.xlsx) workbook for a single search. The constructor creates a fixed
 * set of report sheets, a small "menus" list sheet and several dozen cell styles, all owned by
 * that workbook. Other code fills the sheets through the getters and tracks the next free row of
 * each sheet with a get/set pair of row cursors, which this class stores but never advances. The
 * build*FileName methods compose output names from the search text, the selected search engine,
 * the current date and saved preferences. save() writes the workbook under the first .xlsx name
 * not already taken in the output directory.
 */
package cora;

import cora.util.CountryLangUtil;
import cora.util.DeficitUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Styles are public fields rather than accessors, so callers read them directly, for example
 * cell.setCellStyle(cwb.integerStyle). Each one stays null until the constructor reaches its
 * assignment.
 */
public class CoraWorkBook {

    /**
     * Filled by ExcelUtil.getBoldStyle, the same factory that later fills boldStyle through a
     * second, separate call.
     */
    public CellStyle leeBoldStyle = null;

    public CellStyle leeDoubleStyle = null;

    public CellStyle leeIntegerStyle = null;

    public CellStyle leePercentStyle = null;

    /**
     * Filled by ExcelUtil.getDeficitYellowPercentStyle, not by one of the getLee* factories used
     * for the other lee* fields.
     */
    public CellStyle leeYellowDeficitPercentStyle = null;

    /**
     * This field and the three integer background styles after it are assigned near the end of the
     * constructor. An exception in any earlier step leaves them null.
     */
    public CellStyle greenIntegerBackgroundStyle = null;

    public CellStyle yellowIntegerBackgroundStyle = null;

    public CellStyle yellowBoldIntegerBackgroundStyle = null;

    public CellStyle greyIntegerBackgroundStyle = null;

    /**
     * Filled by ExcelUtil.getPhaseBackgroundStyle.
     */
    public CellStyle phaseStyle = null;

    /**
     * Filled by ExcelUtil.getPurpleYellowIntegerBackgroundStyle, in the same constructor block as
     * phaseStyle and purpleFontStyle.
     */
    public CellStyle purpleYellowIntegerBackgroundStyle = null;

    public CellStyle purpleFontStyle = null;

    /**
     * An absolute reference to cells A1 through A3 of the sheet named "menus", the three cells the
     * constructor fills with NOT DONE, IN PROGRESS and DONE. If an option is added to that sheet,
     * this range has to grow to match, and if the sheet is renamed, the sheet part must change
     * with it.
     */
    public String menu1Range = "menus!$A$1:$A$3";

    /**
     * Creates the workbook with its sheets and cell styles for the given search.
     *
     */
    public CoraWorkBook(String search) {
        // Every step of construction sits in one try. An exception is only logged, and the
        // constructor still returns an object whose fields assigned after the failing step remain
        // null.
        try {
            // The search text is stored before anything else, so the file-name builders still have
            // it even if creating the workbook or its styles fails.
            this.search = search;
            // The "cwb ..." info markers trace progress through construction. The last marker in
            // the log shows which block was running when an error was logged.
            LogUtil.info("cwb A");
            // XSSFWorkbook is the .xlsx model of Apache POI. Every sheet, style and anchor below
            // is created from this instance and belongs to it, so it must exist before any of
            // them.
            this.workbook = new XSSFWorkbook();
            LogUtil.info("cwb A.1");

            LogUtil.info("cwb B");

            /* Initialize a global creation helper. */
            LogUtil.info("cwb C");
            // The creation helper is tied to this workbook and must be fetched after it exists.
            // The comment anchor further down is created from it.
            this.creationHelper = this.workbook.getCreationHelper();
            LogUtil.info("cwb D");

            /* Sheets appear in the workbook in the order they are created. */
            roadmapSheet = this.workbook.createSheet("Roadmap");
            // POI rejects a second sheet with the same name in one workbook, so each name passed
            // here must stay unique.
            basicTuningsSheet = this.workbook.createSheet("Basic Tunings");
            intermediateTuningsSheet = this.workbook.createSheet("Intermediate Tunings");
            offPageTuningsSheet = this.workbook.createSheet("Off Page Tunings");
            overviewSheet = this.workbook.createSheet("Overview");
            // The tab is named "Unused" while the field and its accessors say serps. Callers reach
            // it only through getSerpsSheet, so the visible name can change without touching them.
            serpsSheet = this.workbook.createSheet("Unused");
            // The visible tab name is "Variations", but the field, getter and row cursor are all
            // named topWords.
            topWordsSheet = this.workbook.createSheet("Variations");
            keywordsSheet = this.workbook.createSheet("Keywords");
            entitiesSheet = this.workbook.createSheet("Entities");
            entityDensitySheet = this.workbook.createSheet("Old Entity Density");
            lsiSheet = this.workbook.createSheet("LSI Keywords");
            sharedDataSheet = this.workbook.createSheet("Shared Data");
            resultsSheet = this.workbook.createSheet("Results");
            techSheet = this.workbook.createSheet("Tech");
            questionsSheet = this.workbook.createSheet("Questions");
            sentencesSheet = this.workbook.createSheet("Sentences");
            debugSheet = this.workbook.createSheet("Debug");
            factorDumpSheet = this.workbook.createSheet("FactorDump");
            schemaSheet = this.workbook.createSheet("Schema");
            charts2Sheet = this.workbook.createSheet("Charts");
            outboundLinksSheet = this.workbook.createSheet("Outbound Links");
            outboundLinks2Sheet = this.workbook.createSheet("Outbound Links 2");
            themesSheet = this.workbook.createSheet("WP Themes");


            // Created after all report sheets, so "menus" is the last tab. Its three rows are the
            // list that menu1Range points to.
            menuSheet = this.workbook.createSheet("menus");
            // POI row and cell indexes are zero-based: row 0, cell 0 is A1, and rows 1 and 2
            // become A2 and A3, exactly the cells in menu1Range.
            Row r = menuSheet.createRow(0);
            Cell c = r.createCell(0);
            c.setCellValue("NOT DONE");
            r = menuSheet.createRow(1);
            c = r.createCell(0);
            c.setCellValue("IN PROGRESS");
            r = menuSheet.createRow(2);
            c = r.createCell(0);
            c.setCellValue("DONE");
            LogUtil.info("cwb D.1");

            /* Create an anchor point (location) for a comment. */
            this.commentAnchor = creationHelper.createClientAnchor();

            /* Various styles of cell formatting for different types of data. */
            this.dateStyle = ExcelUtil.getDateStyle(this.workbook);
            // Each ExcelUtil factory receives this workbook because a CellStyle belongs to the
            // workbook that made it and cannot be applied to cells of another. Styles are built
            // once here and shared through fields, since an .xlsx file has a limited number of
            // cell styles.
            this.leeBoldStyle = ExcelUtil.getBoldStyle(this.workbook);
            this.leeIntegerStyle = ExcelUtil.getLeeIntegerStyle(this.workbook);
            this.leeDoubleStyle = ExcelUtil.getLeeDoubleStyle(this.workbook);
            this.leePercentStyle = ExcelUtil.getLeePercentStyle(this.workbook);
            this.leeYellowDeficitPercentStyle = ExcelUtil.getDeficitYellowPercentStyle(this.workbook);
            this.greyStyle = ExcelUtil.getGreyStyle(this.workbook);
            this.basicGreyStyle = ExcelUtil.getBasicGreyStyle(this.workbook);
            this.basicGreyDoubleStyle = ExcelUtil.getBasicGreyDoubleStyle(this.workbook);
            this.basicGreyPercentStyle = ExcelUtil.getBasicGreyPercentStyle(this.workbook);

            // The purple styles below are created after the grey and lee* styles. An exception
            // here still leaves the earlier ones usable.
            this.phaseStyle = ExcelUtil.getPhaseBackgroundStyle(this.workbook);
            // Uses the bare workbook field, the same object as this.workbook in the surrounding
            // lines.
            this.purpleFontStyle = ExcelUtil.getPurpleFontStyle(workbook);
            this.purpleYellowIntegerBackgroundStyle = ExcelUtil.getPurpleYellowIntegerBackgroundStyle(this.workbook);
            this.greyStyleDouble = ExcelUtil.getGreyBackgroundStyleDouble(this.workbook);
            this.greyStylePercent = ExcelUtil.getGreyBackgroundStylePercent(this.workbook);

            LogUtil.info("cwb D.2");

            // Heading and percent styles come in matching pairs (A, B, C, D, F), each pair from
            // its own pair of ExcelUtil factories.
            this.purpleStyle = ExcelUtil.getPurpleStyle(this.workbook);

            this.basicPercentStyleA = ExcelUtil.getBasicPercentStyleA(this.workbook);
            this.basicHeadingStyleA = ExcelUtil.getBasicHeadingStyleA(this.workbook);

            this.basicPercentStyleB = ExcelUtil.getBasicPercentStyleB(this.workbook);
            this.basicHeadingStyleB = ExcelUtil.getBasicHeadingStyleB(this.workbook);

            this.basicPercentStyleC = ExcelUtil.getBasicPercentStyleC(this.workbook);
            this.basicHeadingStyleC = ExcelUtil.getBasicHeadingStyleC(this.workbook);

            this.basicPercentStyleD = ExcelUtil.getBasicPercentStyleD(this.workbook);
            this.basicHeadingStyleD = ExcelUtil.getBasicHeadingStyleD(this.workbook);

            this.basicPercentStyleF = ExcelUtil.getBasicPercentStyleF(this.workbook);
            this.basicHeadingStyleF = ExcelUtil.getBasicHeadingStyleF(this.workbook);

            LogUtil.info("cwb D.3");

            // The "0" variants come from their own factories (getDoubleStyle0, getPercentStyle0,
            // getYellowBackgroundStyle0) and are separate objects from doubleStyle, percentStyle
            // and yellowBackgroundStyle.
            this.doubleStyle0 = ExcelUtil.getDoubleStyle0(this.workbook);
            this.percentStyle0 = ExcelUtil.getPercentStyle0(this.workbook);
            this.yellowPercentStyle = ExcelUtil.getYellowPercentStyle(this.workbook);


            // This block fills the javadoc'd heading, deficit and shared styles declared near the
            // end of the class.
            this.hyperlinkStyle = ExcelUtil.getHyperlinkStyle(this.workbook);
            this.headingStyle = ExcelUtil.getHeadingStyle(this.workbook);
            this.deficitStyle = ExcelUtil.getDeficitStyle(this.workbook);
            this.deficitYellowStyle = ExcelUtil.getDeficitYellowStyle(this.workbook);
            this.sharedStyle = ExcelUtil.getSharedStyle(this.workbook);
            this.sharedYellowStyle = ExcelUtil.getSharedYellowStyle(this.workbook);
            this.onlySharedStyle = ExcelUtil.getOnlySharedStyle(this.workbook);
            this.onlySharedYellowStyle = ExcelUtil.getOnlySharedYellowStyle(this.workbook);
            this.subheadingStyle = ExcelUtil.getSubHeadingStyle(this.workbook);
            this.basicHeadingStyle = ExcelUtil.getBasicHeadingStyle(this.workbook);
            this.basicPercentStyle = ExcelUtil.getBasicPercentStyle(this.workbook);
            // A second call to getBoldStyle, separate from the one that filled leeBoldStyle.
            this.boldStyle = ExcelUtil.getBoldStyle(this.workbook);
            LogUtil.info("cwb D.4");

            // This block fills the number formats and the single-colour background styles. The
            // green, yellow and grey integer background styles come last in it.
            this.hiddenStyle = ExcelUtil.getHiddenStyle(this.workbook);
            this.integerStyle = ExcelUtil.getIntegerStyle(this.workbook);
            this.percentStyle = ExcelUtil.getPercentStyle(this.workbook);
            this.integerPercentStyle = ExcelUtil.getIntegerPercentStyle(this.workbook);
            this.doubleStyle = ExcelUtil.getDoubleStyle(this.workbook);
            this.greyBackgroundStyle = ExcelUtil.getGreyBackgroundStyle(this.workbook);
            this.yellowBackgroundStyle = ExcelUtil.getYellowBackgroundStyle(this.workbook);
            this.yellowBackgroundStyle0 = ExcelUtil.getYellowBackgroundStyle0(this.workbook);
            this.redBackgroundStyle = ExcelUtil.getRedBackgroundStyle(this.workbook);
            this.redIntegerBackgroundStyle = ExcelUtil.getRedIntegerBackgroundStyle(this.workbook);
            this.greenBackgroundStyle = ExcelUtil.getGreenBackgroundStyle(this.workbook);
            this.orangeBackgroundStyle = ExcelUtil.getOrangeBackgroundStyle(this.workbook);
            this.orangePercentBackgroundStyle = ExcelUtil.getOrangePercentBackgroundStyle(this.workbook);
            this.purpleBackgroundStyle = ExcelUtil.getPurpleBackgroundStyle(this.workbook);
            this.greenIntegerBackgroundStyle = ExcelUtil.getGreenIntegerBackgroundStyle(this.workbook);
            this.yellowIntegerBackgroundStyle = ExcelUtil.getYellowIntegerBackgroundStyle(this.workbook);
            this.yellowBoldIntegerBackgroundStyle = ExcelUtil.getYellowBoldIntegerBackgroundStyle(this.workbook);
            this.greyIntegerBackgroundStyle = ExcelUtil.getGreyIntegerBackgroundStyle(this.workbook);

            // These nine styles come from dedicated factories, one per name: diversity, relevancy,
            // authority, size, trust, technology, other, performance and PPC.
            this.diversityStyle = ExcelUtil.getDiversityStyle(this.workbook);
            this.relevancyStyle = ExcelUtil.getRelevancyStyle(this.workbook);
            this.authorityStyle = ExcelUtil.getAuthorityStyle(this.workbook);
            this.sizeStyle = ExcelUtil.getSizeStyle(this.workbook);
            this.trustStyle = ExcelUtil.getTrustStyle(this.workbook);
            this.technologyStyle = ExcelUtil.getTechnologyStyle(this.workbook);
            this.otherStyle = ExcelUtil.getOtherStyle(this.workbook);
            this.performanceStyle = ExcelUtil.getPerformanceStyle(this.workbook);
            this.ppcStyle = ExcelUtil.getPPCStyle(this.workbook);

            // Logged only when every step above succeeded, so a missing "cwb E" after "cwb D.4"
            // points at this last block.
            LogUtil.info("cwb E");

        } catch (Exception e) {
            // Only logs the exception. Nothing is rethrown, so the caller cannot tell from the
            // return that construction stopped early.
            LogUtil.error("CoraWorkBook Error: ", e);
        }
    }

    /**
     * Owns every sheet and style held by this object. setWorkbook replaces only this reference:
     * the sheet fields, style fields and creationHelper still belong to the workbook built by the
     * constructor.
     */
    private XSSFWorkbook workbook = null;

    /**
     * Fetched from the constructor's workbook. Anything it creates belongs to that workbook.
     */
    private CreationHelper creationHelper = null;

    /**
     * Shown in the workbook as the "WP Themes" tab.
     */
    private XSSFSheet themesSheet = null;

    private XSSFSheet menuSheet = null;

    /**
     * The "Overview" tab, the fifth one created.
     */
    private XSSFSheet overviewSheet = null;

    private XSSFSheet techSheet = null;

    /**
     * Shown as the tab "Charts". The field and its accessors use the name charts2.
     */
    private XSSFSheet charts2Sheet = null;

    private XSSFSheet schemaSheet = null;

    private XSSFSheet sentencesSheet = null;

    private XSSFSheet questionsSheet = null;

    private XSSFSheet keywordsSheet = null;

    private XSSFSheet entitiesSheet = null;

    /**
     * Shown as the tab "Old Entity Density".
     */
    private XSSFSheet entityDensitySheet = null;

    private XSSFSheet offPageTuningsSheet = null;

    /**
     * Shown as the tab "Variations".
     */
    private XSSFSheet topWordsSheet = null;

    private XSSFSheet outboundLinksSheet = null;

    private XSSFSheet outboundLinks2Sheet = null;

    private XSSFSheet basicTuningsSheet = null;

    private XSSFSheet intermediateTuningsSheet = null;

    /**
     * The "Roadmap" tab, created first and therefore the leftmost tab.
     */
    private XSSFSheet roadmapSheet = null;

    private XSSFSheet factorDumpSheet = null;

    /**
     * Shown as the tab "Unused".
     */
    private XSSFSheet serpsSheet = null;

    private XSSFSheet lsiSheet = null;

    private XSSFSheet sharedDataSheet = null;

    private XSSFSheet resultsSheet = null;

    private XSSFSheet debugSheet = null;

    /**
     * A single anchor created from the creation helper and shared by every caller. It holds a
     * position, so a caller that moves it also changes it for whoever uses it next.
     */
    public ClientAnchor commentAnchor = null;

    private Integer summarySheetRowCursor = 0;

    /**
     * Each ...RowCursor starts at 0, the first zero-based row index, and changes only through its
     * setter. A writer must read the cursor, create rows from that index, and store the next free
     * index back, or the next writer will overwrite its rows.
     */
    private Integer themesSheetRowCursor = 0;

    private Integer factorDumpSheetRowCursor = 0;

    private Integer overviewSheetRowCursor = 0;

    private Integer schemaSheetRowCursor = 0;

    private Integer outboundLinksSheetRowCursor = 0;

    private Integer outboundLinks2SheetRowCursor = 0;

    private Integer entitiesSheetRowCursor = 0;

    private Integer entityDensitySheetRowCursor = 0;

    private Integer offPageTuningsSheetRowCursor = 0;

    private Integer basicTuningsSheetRowCursor = 0;

    private Integer intermediateTuningsSheetRowCursor = 0;

    private Integer roadmapSheetRowCursor = 0;

    private Integer serpsSheetRowCursor = 0;

    private Integer charts2SheetRowCursor = 0;

    private Integer techSheetRowCursor = 0;

    private Integer zerosSheetRowCursor = 0;

    private Integer sentencesSheetRowCursor = 0;

    private Integer questionsSheetRowCursor = 0;

    private Integer lsiSheetRowCursor = 0;

    private Integer sharedDataSheetRowCursor = 0;

    private Integer keywordsSheetRowCursor = 0;
    
    private Integer topWordsSheetRowCursor = 0;
    
    private Integer debugSheetRowCursor = 0;

    private Integer resultsSheetRowCursor = 0;

    /**
     * Stays null until setSearchType is called, because nothing in this class assigns it
     * otherwise.
     */
    private Integer searchType = null;

    /**
     * Source of the leading part of every built file name. Each builder calls replaceAll on it, so
     * a null search makes them throw NullPointerException.
     */
    private String search;

    /**
     * Returns the stored boxed value as is. It is 0 until a caller sets it, and null if a caller
     * stored null.
     */
    public Integer getCharts2SheetRowCursor() {
        return charts2SheetRowCursor;
    }

    public void setCharts2SheetRowCursor(Integer input) {
        charts2SheetRowCursor = input;
    }

    public Integer getThemesSheetRowCursor() {
        return themesSheetRowCursor;
    }

    public void setThemesSheetRowCursor(Integer input) {
        themesSheetRowCursor = input;
    }

    public Integer getOutboundLinksSheetRowCursor() {
        return outboundLinksSheetRowCursor;
    }

    /**
     * The name spells "Outboundlinks" with a lower-case l, unlike getOutboundLinksSheetRowCursor,
     * so callers must use this exact spelling.
     */
    public void setOutboundlinksSheetRowCursor(Integer input) {
        outboundLinksSheetRowCursor = input;
    }

    public Integer getOutboundLinks2SheetRowCursor() {
        return outboundLinks2SheetRowCursor;
    }

    /**
     * Same lower-case "links" spelling as setOutboundlinksSheetRowCursor.
     */
    public void setOutboundlinks2SheetRowCursor(Integer input) {
        outboundLinks2SheetRowCursor = input;
    }

    public Integer getZerosSheetRowCursor() {
        return zerosSheetRowCursor;
    }

    public void setZerosSheetRowCursor(Integer input) {
        zerosSheetRowCursor = input;
    }

    public Integer getSchemaSheetRowCursor() {
        return schemaSheetRowCursor;
    }

    /**
     * @return the techSheetRowCursor
     */
    public Integer getTechSheetRowCursor() {
        return techSheetRowCursor;
    }

    /**
     * @return the sentencesSheetCursor
     */
    public Integer getSentencesSheetRowCursor() {
        return sentencesSheetRowCursor;
    }

    /**
     * @return the questionsSheetCursor
     */
    public Integer getQuestionsSheetRowCursor() {
        return questionsSheetRowCursor;
    }

    /**
     * @return the sharedDataSheetCursor
     */
    public Integer getSharedDataSheetRowCursor() {
        return sharedDataSheetRowCursor;
    }

    /**
     * @return the keywordsSheetCursor
     */
    public Integer getKeywordsSheetRowCursor() {
        return keywordsSheetRowCursor;
    }

    /**
     * @return the topWordsSheetCursor
     */
    public Integer getTopWordsSheetRowCursor() {
        return topWordsSheetRowCursor;
    }
   /**
     * @return the lsiSheetCursor
     */
    public Integer getLsiSheetRowCursor() {
        return lsiSheetRowCursor;
    }

  /**
     * @return the offPageTuningsSheetCursor
     */
    public Integer getOffPageTuningsSheetRowCursor() {
        return offPageTuningsSheetRowCursor;
    }

    /**
     * Stores the value without checking it. A negative or null cursor is passed on as is to
     * whoever reads it next.
     */
    public void setOffPageTuningsSheetRowCursor(Integer input) {
        offPageTuningsSheetRowCursor = input;
    }

    public Integer getEntityDensitySheetRowCursor() {
        return entityDensitySheetRowCursor;
    }

    public void setEntityDensitySheetRowCursor(Integer input) {
        entityDensitySheetRowCursor = input;
    }

    /**
     * @return the basicTuningsSheetCursor
     */
    public Integer getBasicTuningsSheetRowCursor() {
        return basicTuningsSheetRowCursor;
    }

    /**
     * Sets the row cursor for the Basic Tunings Sheet.
     *
     * @param input The cursor.
     */
    public void setBasicTuningsSheetRowCursor(Integer input) {
        basicTuningsSheetRowCursor = input;
    }

    /**
    * @return the intermediateTuningsSheetCursor
    */
   public Integer getIntermediateTuningsSheetRowCursor() {
       return intermediateTuningsSheetRowCursor;
   }

   /**
    * Sets the row cursor for the Intermediate Tunings Sheet.
    *
    * @param input The cursor.
    */
   public void setIntermediateTuningsSheetRowCursor(Integer input) {
       intermediateTuningsSheetRowCursor = input;
   }

    /**
     * @return the summarySheetRowCursor
     */
    public Integer getSummarySheetRowCursor() {
        return summarySheetRowCursor;
    }

    public Integer getFactorDumpSheetRowCursor() {
        return factorDumpSheetRowCursor;
    }

    /**
     * @return the roadmapSheetCursor
     */
    public Integer getRoadmapSheetRowCursor() {
        return roadmapSheetRowCursor;
    }

    /**
     * @return the overviewSheetCursor
     */
    public Integer getOverviewSheetRowCursor() {
        return overviewSheetRowCursor;
    }

    /**
     * @return the entitiesSheetRowCursor
     */
    public Integer getEntitiesSheetRowCursor() {
        return entitiesSheetRowCursor;
    }

    /**
     * @return the serpsSheetRowCursor
     */
    public Integer getSerpsSheetRowCursor() {
        return serpsSheetRowCursor;
    }

    /**
     * @return the debugSheetRowCursor
     */
    public Integer getDebugSheetRowCursor() {
        return debugSheetRowCursor;
    }

    /**
     * @return the resultsSheetRowCursor
     */
    public Integer getResultsSheetRowCursor() {
        return resultsSheetRowCursor;
    }

    /**
     * @param input The Summary Sheet Row Cursor to set.
     */
    public void setSummarySheetRowCursor(Integer input) {
        summarySheetRowCursor = input;
    }

    /**
     * @param input The Schema Sheet Row Cursor to set.
     */
    public void setSchemaSheetRowCursor(Integer input) {
        schemaSheetRowCursor = input;
    }

    /**
     * @param input The factorDumpSheet Row Cursor to set.
     */
    public void setFactorDumpSheetRowCursor(Integer input) {
        factorDumpSheetRowCursor = input;
    }

    /**
     * Uses this. explicitly, but assigns the same field as the other cursor setters.
     */
    public void setLsiSheetRowCursor(Integer input) {
        this.lsiSheetRowCursor = input;
    }

    /**
     * @param input The sharedDataSheet Row Cursor to set.
     */
    public void setSharedDataSheetRowCursor(Integer input) {
        sharedDataSheetRowCursor = input;
    }

    /**
     * @param input The Keywords Sheet Row Cursor to set.
     */
    public void setKeywordsSheetRowCursor(Integer input) {
        keywordsSheetRowCursor = input;
    }

    /**
     * @param input The TopWords Sheet Row Cursor to set.
     */
    public void setTopWordsSheetRowCursor(Integer input) {
        topWordsSheetRowCursor = input;
    }
    /**
     * @param input The Overview Sheet Row Cursor to set.
     */
    public void setOverviewSheetRowCursor(Integer input) {
        overviewSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Tech Sheet.
     *
     * @param input The cursor.
     */
    public void setTechSheetRowCursor(Integer input) {
        techSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Sentences Sheet.
     *
     * @param input The cursor.
     */
    public void setSentencesSheetRowCursor(Integer input) {
        sentencesSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Questions Sheet.
     *
     * @param input The cursor.
     */
    public void setQuestionsSheetRowCursor(Integer input) {
        questionsSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Entities Sheet.
     *
     * @param input The cursor.
     */
    public void setEntitiesSheetRowCursor(Integer input) {
        entitiesSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Roadmap Sheet.
     *
     * @param input The cursor.
     */
    public void setRoadmapSheetRowCursor(Integer input) {
        roadmapSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Serps Sheet.
     *
     * @param input The cursor.
     */
    public void setSerpsSheetRowCursor(Integer input) {
        serpsSheetRowCursor = input;
    }

    /**
     * Sets the row cursor for the Debug Sheet.
     *
     * @param input The cursor.
     */
    public void setDebugSheetRowCursor(Integer input) {
        debugSheetRowCursor = input;
    }

    /**
     * @param input The Results Sheet Row Cursor to set.
     */
    public void setResultsSheetRowCursor(Integer input) {
        resultsSheetRowCursor = input;
    }

    /**
     * @param input The type of search to set.
     */
    public void setSearchType(Integer input) {
        searchType = input;
    }

    /**
     * @return the type of search.
     */
    public Integer getSearchType() {
        return searchType;
    }

    /**
     * Returns the raw search text, quotes and spaces included. Only the built file names use a
     * cleaned copy.
     */
    public String getSearch() {
        return search;
    }

    /**
     * Changes the stem of every file name built afterwards, including the names save() tries.
     */
    public void setSearch(String input) {
        search = input;
    }

    /**
     * @return The workbook.
     */
    public XSSFWorkbook getWorkbook() {
        // Callers write cells into the sheets of this workbook directly. Its content at the moment
        // save() runs is what reaches the file.
        return workbook;
    }

    /**
     * Set the workbook.
     */
    public void setWorkbook(XSSFWorkbook input) {
        // Only the reference changes. Sheets and styles already stored keep pointing into the
        // previous workbook.
        workbook = input;
    }

    /**
     * @return The creationHelper.
     */
    public CreationHelper getCreationHelper() {
        // The helper fetched from the constructor's workbook, unless setCreationHelper replaced
        // it.
        return creationHelper;
    }

    /**
     * Set the creationHelper.
     */
    public void setCreationHelper(CreationHelper input) {
        creationHelper = input;
    }

    /**
     * @return The lsiSheet.
     */
    public XSSFSheet getLsiSheet() {
        // Returns the sheet shown as "LSI Keywords".
        return lsiSheet;
    }

    /**
     * Set the lsiSheet.
     */
    public void setLsiSheet(XSSFSheet input) {
        lsiSheet = input;
    }

    /**
     * @return the themesSheet.
     */
    public XSSFSheet getThemesSheet() {
        return themesSheet;
    }

    /**
     * Sets the themesSheet.
     *
     * @param input The themesSheet to set.
     */
    public void setThemesSheet(XSSFSheet input) {
        themesSheet = input;
    }

    /**
     * @return the schemaSheet.
     */
    public XSSFSheet getSchemaSheet() {
        return schemaSheet;
    }

    /**
     * Sets the schemaSheet.
     *
     * @param input The schemaSheet to set.
     */
    public void setSchemaSheet(XSSFSheet input) {
        schemaSheet = input;
    }

    /**
     * @return the charts2Sheet.
     */
    public XSSFSheet getCharts2Sheet() {
        return charts2Sheet;
    }

    /**
     * Sets the charts2Sheet.
     *
     * @param input The charts2Sheet to set.
     */
    public void setCharts2Sheet(XSSFSheet input) {
        charts2Sheet = input;
    }

    /**
     * @return the outboundLinks2Sheet.
     */
    public XSSFSheet getOutboundLinks2Sheet() {
        return outboundLinks2Sheet;
    }

    /**
     * Sets the outboundLinks2Sheet.
     *
     * @param input The outboundLinks2Sheet to set.
     */
    public void setOutboundLinks2Sheet(XSSFSheet input) {
        outboundLinks2Sheet = input;
    }

    /**
     * @return the outboundLinksSheet.
     */
    public XSSFSheet getOutboundLinksSheet() {
        return outboundLinksSheet;
    }

    /**
     * Sets the outboundLinksSheet.
     *
     * @param input The outboundLinksSheet to set.
     */
    public void setOutboundLinksSheet(XSSFSheet input) {
        outboundLinksSheet = input;
    }

    /**
     * @return the sentencesSheet.
     */
    public XSSFSheet getSentencesSheet() {
        return sentencesSheet;
    }

    /**
     * Sets the sentencesSheet.
     *
     * @param input The sentencesSheet to set.
     */
    public void setSentencesSheet(XSSFSheet input) {
        sentencesSheet = input;
    }

    /**
     * Sets the techSheet.
     *
     * @param input The techSheet to set.
     */
    public void setTechSheet(XSSFSheet input) {
        this.techSheet = input;
    }

    /**
     * @return the techSheet.
     */
    public XSSFSheet getTechSheet() {
        return techSheet;
    }

    /**
     * @return the questionsSheet.
     */
    public XSSFSheet getQuestionsSheet() {
        return questionsSheet;
    }

    /**
     * Sets the questionsSheet.
     *
     * @param input The questionsSheet to set.
     */
    public void setQuestionsSheet(XSSFSheet input) {
        questionsSheet = input;
    }

    /**
     * @return the basicTuningsSheet.
     */
    public XSSFSheet getBasicTuningSheet() {
        // The name says "Tuning", singular, unlike the field and setBasicTuningsSheet.
        return basicTuningsSheet;
    }

    /**
     * Sets the basicTuningsSheet.
     *
     * @param input The basicTuningsSheet to set.
     */
    public void setBasicTuningsSheet(XSSFSheet input) {
        basicTuningsSheet = input;
    }

    /**
     * @return the intermediateTuningsSheet.
     */
    public XSSFSheet getIntermediateTuningSheet() {
        // Singular "Tuning" in the name, like getBasicTuningSheet.
        return intermediateTuningsSheet;
    }

    /**
     * Sets the intermediateTuningsSheet.
     *
     * @param input The intermediateTuningsSheet to set.
     */
    public void setIntermediateTuningsSheet(XSSFSheet input) {
        intermediateTuningsSheet = input;
    }

    /**
     * @return the offPageTuningsSheet.
     */
    public XSSFSheet getOffPageTuningSheet() {
        // Singular "Tuning" in the name. It returns the "Off Page Tunings" tab.
        return offPageTuningsSheet;
    }

    /**
     * Sets the offPageTuningsSheet.
     *
     * @param input The offPageTuningsSheet to set.
     */
    public void setOffPageTuningsSheet(XSSFSheet input) {
        offPageTuningsSheet = input;
    }

    /**
     * @return the keywordsSheet.
     */
    public XSSFSheet getKeywordsSheet() {
        return keywordsSheet;
    }

    /**
     * Sets the keywordsSheet.
     *
     * @param input The keywordsSheet to set.
     */
    public void setKeywordsSheet(XSSFSheet input) {
        keywordsSheet = input;
    }

    /**
     * @return the topWordsSheet.
     */
    public XSSFSheet getTopWordsSheet() {
        return topWordsSheet;
    }

    /**
     * Sets the topWordsSheet.
     *
     * @param input The topWordsSheet to set.
     */
    public void setTopWordsSheet(XSSFSheet input) {
        topWordsSheet = input;
    }

     /**
     * @return the factorDumpSheet.
     */
    public XSSFSheet getFactorDumpSheet() {
        return factorDumpSheet;
    }

    /**
     * Sets the FactorDumpSheet.
     *
     * @param input The factorDumpSheet to set.
     */
    public void setFactorDumpSheet(XSSFSheet input) {
        factorDumpSheet = input;
    }

    /**
     * @return the sharedDataSheet.
     */
    public XSSFSheet getSharedDataSheet() {
        return sharedDataSheet;
    }

    /**
     * Sets the sharedDataSheet.
     *
     * @param input The sharedDataSheet to set.
     */
    public void setSharedDataSheet(XSSFSheet input) {
        sharedDataSheet = input;
    }

    /**
     * @return the roadmapSheet.
     */
    public XSSFSheet getRoadmapSheet() {
        return roadmapSheet;
    }

    /**
     * Sets the roadmapSheet.
     *
     * @param input The roadmapSheet to set.
     */
    public void setRoadmapSheet(XSSFSheet input) {
        roadmapSheet = input;
    }

    /**
     * @return the overviewSheet.
     */
    public XSSFSheet getOverviewSheet() {
        return overviewSheet;
    }

    /**
     * Sets the overviewSheet.
     *
     * @param input The overviewSheet to set.
     */
    public void setOverviewSheet(XSSFSheet input) {
        overviewSheet = input;
    }

     /**
     * @return the entitiesSheet.
     */
    public XSSFSheet getEntitiesSheet() {
        return entitiesSheet;
    }

    /**
     * Sets the entitiesSheet.
     *
     * @param input The entitiesSheet to set.
     */
    public void setEntitiesSheet(XSSFSheet input) {
        entitiesSheet = input;
    }

    /**
     * @return the entityDensitySheet.
     */
    public XSSFSheet getEntityDensitySheet() {
        return entityDensitySheet;
    }

    /**
     * Sets the entityDensitySheet.
     *
     * @param input The entityDensitySheet to set.
     */
    public void setEntityDensitySheet(XSSFSheet input) {
        entityDensitySheet = input;
    }

     /**
     * @return the serpsSheet.
     */
    public XSSFSheet getSerpsSheet() {
        // Returns the sheet whose tab is named "Unused".
        return serpsSheet;
    }

    /**
     * Sets the serpsSheet.
     *
     * @param input The serpsSheet to set.
     */
    public void setSerpsSheet(XSSFSheet input) {
        serpsSheet = input;
    }



    /**
     * @return the debugSheet.
     */
    public XSSFSheet getDebugSheet() {
        return debugSheet;
    }

    /**
     * Sets the DebugSheet.
     *
     * @param input The debugSheet to set.
     */
    public void setDebugSheet(XSSFSheet input) {
        debugSheet = input;
    }

    /**
     * @return the resultsSheet.
     */
    public XSSFSheet getResultsSheet() {
        return resultsSheet;
    }

    /**
     * Sets the ResultsSheet.
     *
     * @param input The resultsSheet to set.
     */
    public void setResultsSheet(XSSFSheet input) {
        resultsSheet = input;
    }

    /**
     * The date format used in the generated file names.
     *
     */
    private static final SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyMMdd");
    /**
     * Builds the .xlsx name as cleaned search + engine tag + "_" + six-digit yyMMdd date + country
     * part + language part + "_" + deficit code + mode part + optional " n" + ".xlsx". Preferences
     * and the engine selection are read again on every call, so two calls can differ if settings
     * change in between.
     */
    public String buildFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        // The threshold text is read on every call but only appears in the name under the LSI
        // strategy.
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // A null selected item makes toString() throw NullPointerException, and that exception
        // leaves this method.
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        // The checks are independent and case-insensitive. Because the four names differ, at most
        // one of them matches, and any other engine keeps the "_nase" tag.
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Example: strategy "LSI Match Words" with a threshold whose text is 3 gives "_LSI_3". Any
        // strategy other than the first two gives "_GMW", the same as Google Match Words.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        // Whatever DeficitUtil.newFileNameCode returns is appended after an underscore, following
        // the language part.
        deficit = "_" + DeficitUtil.newFileNameCode();

        String temp = PrefsUtil.getDefaultCountry();
        // Only the exact text " No Country", with its leading space and ignoring case, counts as
        // no country, because the comparison uses the untrimmed value. A blank value adds nothing,
        // while any other value is looked up and upper-cased. A failed or null lookup is not
        // caught here and leaves the method.
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        // Only in this builder is the language lookup wrapped. Any exception turns the part into
        // "xx", with no leading underscore, so it is joined straight to the country part, for
        // example "_C_US" followed by "xx".
        try {
            temp = PrefsUtil.getDefaultLanguage();
            if (!temp.trim().isEmpty()
                    && !" No Language".equalsIgnoreCase(temp)) {
                // Look up the code.
                String code = CountryLangUtil.lookupLanguageCode(temp);

                languageCode = "_L_" + code.toUpperCase();
            }
        } catch (Exception e) {
            languageCode = "xx";
        }

        String version = "";
        // A null inc adds nothing. inc 2 adds " 2" (space, then number) just before the extension,
        // giving "..._GMW 2.xlsx".
        if (inc != null) {
            version = " " + inc;
        }
        // Quotes are removed first. Then each run of whitespace, colon, slash, backslash or dot
        // becomes a single underscore. Example: `a.b/c "d"` becomes `a.b/c d`, then `a_b_c_d`.
        return search.replaceAll("\"", "").replaceAll("[\\s:\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + ".xlsx";

    }

    /**
     * Same composition as buildFileName but ending in ".html". Here the language lookup is not
     * wrapped, so its exception leaves the method instead of becoming "xx".
     */
    public String buildHTMLFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // As in buildFileName, an empty engine selection makes toString() throw.
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Same mapping as buildFileName: "_LSI_" plus the threshold, "_STM", or "_GMW" for Google
        // Match Words and any other strategy.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        deficit = "_" + DeficitUtil.newFileNameCode();

        String temp = PrefsUtil.getDefaultCountry();
        // Same country rule as buildFileName: blank or exactly " No Country" adds nothing, and
        // anything else is looked up and upper-cased after "_C_".
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        // Unlike buildFileName, a failing language lookup propagates to the caller.
        temp = PrefsUtil.getDefaultLanguage();
        if (!temp.trim().isEmpty()
                && !" No Language".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupLanguageCode(temp);

            languageCode = "_L_" + code.toUpperCase();
        }

        String version = "";
        if (inc != null) {
            version = " " + inc;
        }

        // This pattern has no colon, so a colon in the search survives here while buildFileName
        // turns it into an underscore. Example: "x: y" becomes "x:_y".
        return search.replaceAll("\"", "").replaceAll("[\\s\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + ".html";

    }

    /**
     * Same name as buildHTMLFileName but with the suffix "-docs.html". A version lands before the
     * suffix, as in "..._GMW 2-docs.html".
     */
    public String buildDocumentationFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // Engine tag chosen exactly as in the other builders, with "_nase" when no listed engine
        // matches.
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Mode part chosen exactly as in the other builders.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        // The deficit code is fetched again for this name rather than shared with the .xlsx name.
        deficit = "_" + DeficitUtil.newFileNameCode();

        // Country and language lookups here are both unwrapped, so an exception from either leaves
        // this method.
        String temp = PrefsUtil.getDefaultCountry();
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        temp = PrefsUtil.getDefaultLanguage();
        if (!temp.trim().isEmpty()
                && !" No Language".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupLanguageCode(temp);

            languageCode = "_L_" + code.toUpperCase();
        }

        String version = "";
        if (inc != null) {
            version = " " + inc;
        }

        // The colon-free cleaning pattern, the same one used by the .html builders.
        return search.replaceAll("\"", "").replaceAll("[\\s\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + "-docs.html";

    }

    /**
     * Writes the workbook once under a fresh name in the configured output directory. Every
     * exception inside is logged and reported to CoraContext.handleExceptionState rather than
     * thrown.
     */
    public void save() {
        FileOutputStream fileOut = null;
        try {
            File f = new File(PrefsUtil.getOutputDirectory());
            // A missing directory is only logged. The method continues, and opening the stream
            // then fails and lands in the catch.
            if (!f.exists()) {
                LogUtil.error("ERROR: Output directory does not exist:" + f.getAbsolutePath());
            }
            // The first candidate carries no version. If "x.xlsx" and "x 2.xlsx" already exist,
            // the loop tries "x 2.xlsx" and settles on "x 3.xlsx". Each candidate rebuilds the
            // whole name, so date and preference parts are re-read on every try.
            File file = new File(f, buildFileName(null));

            // Prevent writing over an existing file.
            int inc = 2;
            while (file.exists()) {
                file = new File(f, buildFileName(inc));
                inc++;
            }
            if (!file.canWrite()) {
            }

            // Opening the stream creates the file. The name was unused a moment earlier in the
            // loop above.
            fileOut = new FileOutputStream(file);
            // Writes every sheet as currently filled, so all content must be added before save()
            // is called. The workbook itself stays open and usable.
            workbook.write(fileOut);

        } catch (Exception e) {
            LogUtil.error("CoraWorkBook.save() Error: ", e);
            // Runs after the error is logged, and only when something in the try threw.
            CoraContext.handleExceptionState();
        } finally {
            // The stream is closed on success and failure alike. A failing close is ignored, so it
            // never replaces an earlier error.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception e) {
                }
            }
        }
    }

   /**
    * Same composition as buildHTMLFileName, with the suffix "-landmarks.html" and the colon-free
    * cleaning pattern.
    */
   public String buildLandmarksFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // Engine tag chosen exactly as in the other builders.
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Mode part chosen exactly as in the other builders.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        deficit = "_" + DeficitUtil.newFileNameCode();

        // Country and language lookups are unwrapped here, as in the other .html builders.
        String temp = PrefsUtil.getDefaultCountry();
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        temp = PrefsUtil.getDefaultLanguage();
        if (!temp.trim().isEmpty()
                && !" No Language".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupLanguageCode(temp);

            languageCode = "_L_" + code.toUpperCase();
        }

        String version = "";
        if (inc != null) {
            version = " " + inc;
        }

        // A version number sits before the suffix, as in "..._STM 2-landmarks.html".
        return search.replaceAll("\"", "").replaceAll("[\\s\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + "-landmarks.html";

    }

    /**
     * Same composition as buildHTMLFileName, with the suffix "-attractions.html".
     */
    public String buildAttractionsFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // Engine tag chosen exactly as in the other builders.
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Mode part chosen exactly as in the other builders.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        deficit = "_" + DeficitUtil.newFileNameCode();

        // Country and language lookups are unwrapped here, as in the other .html builders.
        String temp = PrefsUtil.getDefaultCountry();
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        temp = PrefsUtil.getDefaultLanguage();
        if (!temp.trim().isEmpty()
                && !" No Language".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupLanguageCode(temp);

            languageCode = "_L_" + code.toUpperCase();
        }

        String version = "";
        if (inc != null) {
            version = " " + inc;
        }

        // The colon-free cleaning pattern plus the "-attractions.html" suffix.
        return search.replaceAll("\"", "").replaceAll("[\\s\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + "-attractions.html";

    }

    /**
     * Same composition as buildHTMLFileName, with the suffix "-map-results.html". The name does
     * not depend on whether the selected engine is Google Maps, except through the engine tag.
     */
    public String buildMapTokensFileName(Integer inc) {

        String countryCode = "";
        String deficit = "";
        String languageCode = "";
        String kwd_mode = "";
        String thresh = PrefsUtil.getMatchWordThreshold().toString();

        // With "Google Maps" selected, the tag is "_maps".
        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
        String searchEngine = "_nase";
        if ("Bing".equalsIgnoreCase(se)) {
            searchEngine = "_bing";
        }
        if ("Google".equalsIgnoreCase(se)) {
            searchEngine = "_goog";
        }
        if ("Google Maps".equalsIgnoreCase(se)) {
            searchEngine = "_maps";
        }
        if ("Custom".equalsIgnoreCase(se)) {
            searchEngine = "_custom";
        }

        // Mode part chosen exactly as in the other builders.
        if ("LSI Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_LSI_" + thresh;
        } else if ("Search Term Matches".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_STM";
        } else if ("Google Match Words".equalsIgnoreCase(PrefsUtil.getDesktopMatchWordStrategy())) {
            kwd_mode = "_GMW";
        } else {
            kwd_mode = "_GMW";
        }
        deficit = "_" + DeficitUtil.newFileNameCode();

        // Country and language lookups are unwrapped here, as in the other .html builders.
        String temp = PrefsUtil.getDefaultCountry();
        if (!temp.trim().isEmpty()
                && !" No Country".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupCountryCode(temp);

            countryCode = "_C_" + code.toUpperCase();
        }

        temp = PrefsUtil.getDefaultLanguage();
        if (!temp.trim().isEmpty()
                && !" No Language".equalsIgnoreCase(temp)) {
            // Look up the code.
            String code = CountryLangUtil.lookupLanguageCode(temp);

            languageCode = "_L_" + code.toUpperCase();
        }

        String version = "";
        if (inc != null) {
            version = " " + inc;
        }

        // A version number sits before the suffix, as in "..._GMW 2-map-results.html".
        return search.replaceAll("\"", "").replaceAll("[\\s\\/\\\\\\.]+", "_")
                + searchEngine + "_" + sdf.format(new Date()) + countryCode + languageCode + deficit + kwd_mode + version + "-map-results.html";

    }

    /**
     * Filled by a second call to ExcelUtil.getBoldStyle in the constructor, separate from the call
     * behind leeBoldStyle.
     */
    public CellStyle boldStyle = null;

    /**
     * Filled from ExcelUtil.getDateStyle just after the comment anchor is created.
     */
    public CellStyle dateStyle = null;

    /**
     * Filled from ExcelUtil.getGreyStyle in the same block as the basic grey double and percent
     * styles.
     */
    public CellStyle greyStyle = null;

    public CellStyle greyDoubleStyle = null;

    public CellStyle greyPercentStyle = null;

    /**
     * Filled from ExcelUtil.getGreyBackgroundStyleDouble in the block after phaseStyle.
     */
    public CellStyle greyStyleDouble = null;

    /**
     * Filled from ExcelUtil.getGreyBackgroundStylePercent right after greyStyleDouble.
     */
    public CellStyle greyStylePercent = null;

    /**
     * Filled from ExcelUtil.getDoubleStyle0, a separate factory from the one behind doubleStyle.
     */
    public CellStyle doubleStyle0 = null;

    public CellStyle percentStyle0 = null;

    /**
     * Filled from ExcelUtil.getYellowPercentStyle, a separate factory from the one behind
     * leeYellowDeficitPercentStyle.
     */
    public CellStyle yellowPercentStyle = null;

    public CellStyle basicGreyStyle = null;

    public CellStyle basicGreyDoubleStyle = null;

    public CellStyle basicGreyPercentStyle = null;

    /**
     * The A to F heading and percent pairs skip E: there is no basic...StyleE field or factory
     * call.
     */
    public CellStyle basicPercentStyleA = null;

    public CellStyle basicHeadingStyleA = null;

    public CellStyle basicPercentStyleB = null;

    public CellStyle basicHeadingStyleB = null;

    public CellStyle basicPercentStyleC = null;

    public CellStyle basicHeadingStyleC = null;

    public CellStyle basicPercentStyleD = null;

    public CellStyle basicHeadingStyleD = null;

    public CellStyle basicPercentStyleF = null;

    public CellStyle basicHeadingStyleF = null;

    /**
     * Filled from ExcelUtil.getPurpleStyle, a separate call from purpleFontStyle and
     * purpleBackgroundStyle.
     */
    public CellStyle purpleStyle = null;

    /**
     * The deficit and shared styles each come in a plain and a yellow variant, filled pairwise
     * from matching ExcelUtil factories.
     */
    public CellStyle deficitStyle = null;

    public CellStyle deficitYellowStyle = null;

    public CellStyle sharedStyle = null;

    public CellStyle sharedYellowStyle = null;

    public CellStyle onlySharedStyle = null;

    public CellStyle onlySharedYellowStyle = null;

    /**
     * Filled from ExcelUtil.getRedBackgroundStyle. The integer variant below comes from its own
     * factory.
     */
    public CellStyle redBackgroundStyle = null;

    public CellStyle redIntegerBackgroundStyle = null;

    /**
     * Filled from ExcelUtil.getHiddenStyle at the start of the constructor's number-format block.
     */
    public CellStyle hiddenStyle = null;

    /**
     * The style that formats hyperlinks.
     */
    public CellStyle hyperlinkStyle = null;

    /**
     * The style for headings.
     */
    public CellStyle headingStyle = null;

    /**
     * The style for a subheading in a cell.
     */
    public CellStyle subheadingStyle = null;

    /**
     * The basic style for a heading in a cell.
     */
    public CellStyle basicHeadingStyle = null;

    /**
     * The basic style for a percent in a cell.
     */
    public CellStyle basicPercentStyle = null;

    /**
     * The style for an integer in a cell.
     */
    public CellStyle integerStyle = null;

    /**
     * The style for a percentage in a cell.
     */
    public CellStyle percentStyle = null;

    /**
     * The style for an integer percentage in a cell.
     */
    public CellStyle integerPercentStyle = null;

    /**
     * The style for double numbers.
     */
    public CellStyle doubleStyle = null;

    /**
     * The grey background style.
     */
    public CellStyle greyBackgroundStyle = null;

    /**
     * The yellow background style.
     */
    public CellStyle yellowBackgroundStyle = null;

    /**
     * The yellow background style.
     */
    public CellStyle yellowBackgroundStyle0 = null;

    /**
     * The green background style.
     */
    public CellStyle greenBackgroundStyle = null;

    /**
     * The orange background style.
     */
    public CellStyle orangeBackgroundStyle = null;

    /**
     * The orange background style for percentages.
     */
    public CellStyle orangePercentBackgroundStyle = null;

    /**
     * The purple background style.
     */
    public CellStyle purpleBackgroundStyle = null;

    /**
     * Diversity style.
     */
    public CellStyle diversityStyle = null;

    /**
     * Relevancy style.
     */
    public CellStyle relevancyStyle = null;

    /**
     * Authority style.
     */
    public CellStyle authorityStyle = null;

    /**
     * Size style.
     */
    public CellStyle sizeStyle = null;

    /**
     * Trust style.
     */
    public CellStyle trustStyle = null;

    /**
     * Technology style.
     */
    public CellStyle technologyStyle = null;

    /**
     * Other style.
     */
    public CellStyle otherStyle = null;

    /**
     * PPC style.
     */
    public CellStyle ppcStyle = null;

    /**
     * Performance style.
     */
    public CellStyle performanceStyle = null;

}
