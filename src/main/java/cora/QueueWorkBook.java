/*
 * Reads and writes an Excel queue of QueueCell rows with Apache POI. loadFromExcelFile finds the
 * sheet named Queue and skips rows up to the one whose second cell reads Keyword. It turns each
 * later row into a QueueCell, with defaults for blank fields, and if any default was filled in it
 * rewrites the file through a fresh instance using populate and save. populate writes a header row
 * at the row cursor and one row per cell below it, and save needs the file set first.
 */
package cora;

import cora.model.QueueCell;
import cora.util.CountryLangUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueueWorkBook {

    /**
     * Each instance starts with an empty workbook holding one sheet named Queue, which populate
     * fills; failures are only logged, leaving the remaining fields null.
     */
    public QueueWorkBook() {
        try {
            workbook = new XSSFWorkbook();
            creationHelper = workbook.getCreationHelper();
            queueSheet = workbook.createSheet("Queue");
            textStyle = ExcelUtil.getGreyStyle(workbook);
            headingStyle = ExcelUtil.getHeadingStyle(workbook);
        } catch (Exception e) {
            LogUtil.error("QueueWorkBook Error: ",e);
        }
    }

    /**
     * Field initializers run before the constructor body, so these nulls do not undo the
     * constructor's assignments.
     */
    private XSSFWorkbook workbook = null;
    private CreationHelper creationHelper = null;
    private XSSFSheet queueSheet = null;
    /**
     * Row index where populate writes its header row; data rows follow from cursor+1, and populate
     * does not advance this value.
     */
    private Integer queueSheetRowCursor = 0;
    public CellStyle textStyle = null;
    public CellStyle headingStyle = null;

    public Integer getQueueSheetRowCursor() {
        return queueSheetRowCursor;
    }

    public void setQueueSheetRowCursor(Integer input) {
        queueSheetRowCursor = input;
    }

    public XSSFWorkbook getWorkbook() {
        return workbook;
    }

    public void setWorkbook(XSSFWorkbook input) {
        workbook = input;
    }

    public CreationHelper getCreationHelper() {
        return creationHelper;
    }

    public void setCreationHelper(CreationHelper input) {
        creationHelper = input;
    }

    public XSSFSheet getQueueSheet() {
        return queueSheet;
    }

    public void setQueueSheet(XSSFSheet input) {
        queueSheet = input;
    }

    private static final SimpleDateFormat sdf = new SimpleDateFormat ("yyMMdd");

    private File file = null;
    public File getFile() { return file; }
    public void setFile (File input) { file = input; }

    /**
     * Writes the whole workbook to file, replacing its contents, so file must be set first. Errors
     * are logged and reported to CoraContext, and the stream is closed either way, with close
     * errors ignored.
     */
    public void save() {
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            workbook.write(fileOut);
        } catch (Exception e) {
          LogUtil.error("QueueWorkBook.save() Error: ",e);
          CoraContext.handleExceptionState();
        } finally {
            if (fileOut != null) {try {fileOut.close();} catch (Exception e2) {}}
        }
    }

    /**
     * Returns the data rows as QueueCell objects, or those collected before an exception, which is
     * printed rather than thrown. For example, a row with blank country, language and mode becomes
     * United States, English and Normal Variations, and it sets dataWasFixed, which makes the
     * method overwrite the same file with the normalized list.
     */
    public static List<QueueCell> loadFromExcelFile (File file) {
        // Set when a default is filled in or a lowercase deficit is recapitalized; the mode and
        // near tidy-ups do not set it.
        boolean dataWasFixed = false;
        List<QueueCell> list = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(file)) {
            Sheet sheet = null;
            // Every sheet is checked, so with several matching names the last one wins; if none
            // matches, sheet stays null, rowIterator throws and an empty list is returned.
            for (Sheet sht : workbook) {
                String sheetName = sht.getSheetName();
                if ("Queue".equalsIgnoreCase(sheetName)) {
                    sheet = sht;
                }
            }

            DataFormatter dataFormatter = new DataFormatter();

            // Now let's iterate over the rows of this sheet
            Iterator<Row> rowIterator = sheet.rowIterator();
            boolean foundHeaders = false;
            boolean foundData = false;
            ArrayList<String> headers = new ArrayList<>();
            Integer rowId = 0;
            // foundHeaders is raised on the header row and becomes foundData at the start of the
            // next pass, so only rows after the Keyword header are parsed; the rows above it and
            // the header itself are skipped.
            while (rowIterator.hasNext()) {
                if (foundHeaders) {
                    foundHeaders = false;
                    foundData = true;
                }

                Row row = rowIterator.next();

                Iterator<Cell> cellIterator = row.cellIterator();
                int cellId = 0;
                String searchEngine = null;
                String keyword = null;
                String trackedUrl = null;
                String country = null;
                String lang = null;
                String near = null;
                String competitors = null;
                String variations = null;
                String includeP1A = null;
                String includeShared = null;
                String deficit = null;
                String mode = null;
                String profile = null;

                // Columns 0 to 2 are read without a guard, so a missing or numeric cell here
                // throws, ends the whole loop and leaves only the rows gathered so far.
                searchEngine = row.getCell(0).getStringCellValue();
                keyword = row.getCell(1).getStringCellValue();
                trackedUrl = row.getCell(2).getStringCellValue();
                // Each optional column is read in its own try, so a missing or non-text cell just
                // leaves that field null, to be defaulted below.
                try {mode = row.getCell(3).getStringCellValue();} catch (Exception e) {}
                try {country = row.getCell(4).getStringCellValue();} catch (Exception e) {}
                try {lang = row.getCell(5).getStringCellValue();} catch (Exception e) {}
                try {near = row.getCell(6).getStringCellValue();} catch (Exception e) {}
                try {competitors = row.getCell(7).getStringCellValue();} catch (Exception e) {}
                try {deficit = row.getCell(8).getStringCellValue();} catch (Exception e) {}

                Boolean includeP1Araw = null;
                // Columns 9 and 10 accept either a text cell or a boolean cell, the latter turned
                // into the string true or false; any other cell type leaves the value null.
                if (row.getCell(9) != null) {
                    switch (row.getCell(9).getCellType()) {
                        case STRING:
                            includeP1A = row.getCell(9).getStringCellValue();
                            break;
                        case BOOLEAN:
                            includeP1Araw = row.getCell(9).getBooleanCellValue();
                            if (includeP1Araw == null) {
                                includeP1Araw = false;
                            }
                            includeP1A = (includeP1Araw == true) ? "true" : "false";
                            break;
                    }
                }

                Boolean includeSharedraw = null;
                if (row.getCell(10) != null) {
                    switch (row.getCell(10).getCellType()) {
                        case STRING:
                            includeShared = row.getCell(10).getStringCellValue();
                            break;
                        case BOOLEAN:
                            includeSharedraw = row.getCell(10).getBooleanCellValue();
                            if (includeSharedraw == null) {
                                includeSharedraw = false;
                            }
                            includeShared = (includeSharedraw == true) ? "true" : "false";
                            break;
                    }
                }

                try {variations = row.getCell(11).getStringCellValue();} catch (Exception e) {}
                try {profile = row.getCell(12).getStringCellValue();} catch (Exception e) {}

                // From here on every field is non-null, so the checks below can call string
                // methods on them directly.
                if (searchEngine == null) { searchEngine = "Google"; }
                if (keyword == null) { keyword = ""; }
                if (trackedUrl == null) { trackedUrl = ""; }
                if (mode == null) { mode = ""; }
                if (country == null) { country = ""; }
                if (lang == null) { lang = ""; }
                if (near == null) { near = ""; }
                if (competitors == null) { competitors = ""; }
                if (deficit == null) { deficit = ""; }
                if (includeP1A == null) { includeP1A = ""; }
                if (includeShared == null) { includeShared = ""; }
                if (variations == null) { variations = ""; }
                if (profile == null) { profile = ""; }

                // Matches the Keyword heading that populate writes in column 1, so files written
                // by this class are read back.
                if (keyword.equalsIgnoreCase("Keyword")) {
                    foundHeaders = true;
                }

                if (foundData==true) {

                    // Country and language also treat the placeholder texts no country and no
                    // language, in any case, as blank.
                    if (country==null || country.trim().isEmpty() || country.equalsIgnoreCase("no country")) {
                       country = "United States";
                       dataWasFixed = true;
                    }
                    if (lang==null || lang.trim().isEmpty() || lang.equalsIgnoreCase("no language")) {
                       lang = "English";
                        dataWasFixed = true;
                    }
                    if (mode==null || mode.trim().isEmpty()) {
                       mode = "Normal Variations";
                        dataWasFixed = true;
                    }

                    // Any mode beginning with broad or normal, in any case, becomes the canonical
                    // label, so broad turns into Broad Variations without setting dataWasFixed.
                    if (mode.toLowerCase().startsWith("broad")) {
                        mode = "Broad Variations";
                    }
                    if (mode.toLowerCase().startsWith("normal")) {
                        mode = "Normal Variations";
                    }

                    if (near==null) {
                        near = "";
                        dataWasFixed = true;
                    }
                    if (near.trim().isEmpty()) {
                        near = "";
                    }

                    // Deficit is canonicalized to Maximum or Average; only a blank value or the
                    // exact lowercase spelling sets dataWasFixed, so MAXIMUM is fixed in memory
                    // but does not by itself trigger a rewrite.
                    if (deficit==null || deficit.trim().isEmpty()) {
                        deficit = "Maximum";
                        dataWasFixed = true;
                    }
                    if (deficit.equalsIgnoreCase("maximum")) {
                        if (deficit.equals("maximum")) { dataWasFixed = true; }
                        deficit = "Maximum";
                    }
                    if (deficit.equalsIgnoreCase("average")) {
                        if (deficit.equals("average")) { dataWasFixed = true; }
                        deficit = "Average";
                    }

                    // A blank include flag defaults to true; below, only text equal to true
                    // ignoring case counts as true, so yes or 1 become false.
                    if (includeP1A==null || includeP1A.trim().isEmpty() ) {
                        includeP1A = "true";
                        dataWasFixed = true;
                    }
                    if (includeShared==null || includeShared.trim().isEmpty() ) {
                        includeShared = "true";
                        dataWasFixed = true;
                    }

                    if (variations==null || variations.trim().isEmpty() ) {
                        if (variations==null) {dataWasFixed = true;}
                        variations = "";
                    }

                    if (competitors==null || competitors.trim().isEmpty() ) {
                        if (competitors==null) {dataWasFixed = true;}
                        competitors = "";
                    }

                    if (profile==null || profile.trim().isEmpty() ) {
                        if (profile==null) {dataWasFixed = true;}
                        profile = "";
                    }

                    // A two- or three-letter language is treated as a code and expanded, so en
                    // becomes en, a dash separator and the name CountryLangUtil returns; populate
                    // later keeps only the part before the separator.
                    if (lang.length()==2 || lang.length()==3) {
                        lang = lang + " - " + CountryLangUtil.lookupLanguageByCode(lang);
                    }

                    // A two-letter country is looked up as an upper-cased code in
                    // CountryLangUtil.googleCountryCodes, while full names such as United States
                    // pass through unchanged.
                    if (country.length()==2) {
                        country = CountryLangUtil.googleCountryCodes.get(country.toUpperCase().trim());
                    }

                    QueueCell qc = new QueueCell(searchEngine, mode, country, near, lang, keyword, trackedUrl, competitors, deficit, (includeP1A.equalsIgnoreCase("true")), (includeShared.equalsIgnoreCase("true")),variations,profile);
                    list.add(qc);
                }

                rowId++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reading workbook was already closed by the try-with-resources, so the file can now
        // be overwritten; the new workbook holds only the Queue sheet, with a header row and the
        // collected list.
        if (dataWasFixed == true) {
           QueueWorkBook qwb = new QueueWorkBook();
           qwb.populate(list);
           qwb.setFile(file);
           qwb.save();
        }
        return list;
    }

    /**
     * Writes a header row at the row cursor and one row per QueueCell beneath it, in the same
     * 13-column order loadFromExcelFile reads; a second call on the same instance starts at the
     * same cursor.
     */
    public void populate (List<QueueCell> list) {
        XSSFSheet sheet = getQueueSheet();

        Integer rowIndex = getQueueSheetRowCursor();

        Row row = sheet.createRow(rowIndex);

        Cell c = row.createCell(0);
        c.setCellValue("Search");

        c = row.createCell(1);
        c.setCellValue("Keyword");

        c = row.createCell(2);
        c.setCellValue("TrackedURL");

        c = row.createCell(3);
        c.setCellValue("Mode");

        c = row.createCell(4);
        c.setCellValue("Country");

        c = row.createCell(5);
        c.setCellValue("Language");

        c = row.createCell(6);
        c.setCellValue("Near");

        c = row.createCell(7);
        c.setCellValue("Competitors");

        c = row.createCell(8);
        c.setCellValue("Deficit");

        c = row.createCell(9);
        c.setCellValue("Include Page 1 Avg");

        c = row.createCell(10);
        c.setCellValue("Include Shared Avg");

        c = row.createCell(11);
        c.setCellValue("Variations");

        c = row.createCell(12);
        c.setCellValue("Profile");

        // iterate list of QueueCell objects
        for (QueueCell qc : list) {
            rowIndex++;
            row = sheet.createRow(rowIndex);

            c = row.createCell(0);
            c.setCellValue(qc.searchEngineProperty().getValue());

            c = row.createCell(1);
            c.setCellValue(qc.keywordProperty().getValue());

            c = row.createCell(2);
            c.setCellValue(qc.trackedUrlProperty().getValue());

            c = row.createCell(3);
            c.setCellValue(qc.modeProperty().getValue());

            c = row.createCell(4);
            // Country is stored as the code CountryLangUtil.lookupCountryCode gives for the name,
            // the reverse of the two-letter lookup on load.
            String tc = qc.countryProperty().getValue();
            tc = CountryLangUtil.lookupCountryCode(tc);
            c.setCellValue(tc);

            c = row.createCell(5);
            String temp = qc.languageProperty().getValue();
            // An expanded language of the form code, dash separator, name is cut back to the code;
            // a value without the separator is written as is.
            if (temp.contains(" - ")) {
                temp = temp.split(" - ")[0];
            }
            c.setCellValue(temp);

            c = row.createCell(6);
            c.setCellValue(qc.nearProperty().getValue());

            c = row.createCell(7);
            c.setCellValue(qc.competitorsProperty().getValue());

            c = row.createCell(8);
            c.setCellValue(qc.deficitProperty().getValue());

            c = row.createCell(9);
            c.setCellValue(qc.includeP1AProperty().getValue());

            c = row.createCell(10);
            c.setCellValue(qc.includeSharedProperty().getValue());

            c = row.createCell(11);
            c.setCellValue(qc.variationsProperty().getValue());

            c = row.createCell(12);
            c.setCellValue(qc.profileProperty().getValue());

        }

    }


}
