/*
 * Builds a newline-separated list with one text value for each Excel workbook found in the
 * configured output directory. Each .xlsx file is opened with Apache POI and the string in one
 * fixed cell is appended. Any exception while reading a file is logged and that file is skipped,
 * so the result can have fewer lines than files.
 */
package cora.util;

import cora.CoraContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FactorStatsUtil {

    public static String getFactorStats() {

        StringBuilder sb = new StringBuilder();

        String directory = PrefsUtil.getOutputDirectory();

        File dir = new File(directory);

        // Excel workbooks in the output directory, skipping Office lock files
        String [] excelFiles = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".xlsx") && !name.contains("~$");
            }
        });

        // File.list returns null when the path is not a readable directory, so a missing output
        // directory yields an empty string rather than an exception.
        if ( excelFiles == null ) {
            return sb.toString();
        }

        for ( String filename : excelFiles ) {

            LogUtil.debug("reading " + filename);

            try {

                File myFile = new File(directory + CoraContext.fileSystemPathSeparator + filename );

                FileInputStream fis = new FileInputStream(myFile);

                XSSFWorkbook wb = new XSSFWorkbook(fis);

                XSSFSheet sheet = wb.getSheetAt(1);

                // POI indices are zero-based: this reads the second sheet, its 25th row, and the
                // sixth cell of that row.
                Row r = sheet.getRow(24);

                r.getCell(0);
                r.getCell(3);
                Cell factorCell = r.getCell(5);
                r.getCell(8);

                String factor = factorCell.getStringCellValue();

                sb.append(factor).append("\n");

                fis.close();

            } catch ( Exception e ) {
                LogUtil.error("BUG", e);
            }

        }

        return sb.toString();

    }

}
