/*
 * Writes a block of aggregate recommendation rows to the correlations worksheet of an
 * AggregateWorkBook, and turns one recommendation's statistics into a line of tuning advice.
 * addRecs reads the workbook's shared row cursor and writes a title row, then a heading row with
 * explanatory cell comments, then one row per recommendation. It then stores the advanced cursor
 * back so the next writer starts below this block. Both methods test correlation magnitudes
 * against a critical and a lower "interesting" threshold from CriticalValuesUtil, looked up by how
 * many averages a recommendation holds. getAdvice does not touch the sheet and can be called on
 * its own.
 */
package cora.util;

import cora.AggregateWorkBook;
import cora.CoraContext;
import cora.model.AggregateRecommendation;

import java.util.Set;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/*
 * Adds aggregate recommendations to the correlations worksheet
 * and builds natural language advice for them
 */
public class CorrelationsUtil {

    /**
     * Writes rows starting at the workbook's current correlations cursor, with one data row per
     * element of recs in the set's iteration order. Any exception is caught here: it is logged,
     * CoraContext.handleExceptionState is called, and the cursor is left unchanged, so rows
     * already written may be overwritten by the next writer. Correlations are unboxed without a
     * null check, so a recommendation with a null coefficient throws and ends up in that catch
     * block.
     */
    public static void addRecs(AggregateWorkBook awb, Set<AggregateRecommendation> recs){
        try {
            Sheet sheet = awb.getCorrelationsSheet();
            // x is the row index currently being written; it only moves forward, and its final
            // value becomes the next free row.
            Integer x = awb.getCorrelationsSheetRowCursor();
            // Cell comments in POI hang on the sheet's drawing, so the drawing is set up before
            // addCellComment is used on this sheet.
            sheet.createDrawingPatriarch();
            Row row = sheet.createRow(x);
            Cell c = row.createCell(0);
            c.setCellValue("Recommendations");
            c.setCellStyle(awb.headingStyle);
            // The title row is merged across columns 0 to 4 only; the heading row below spans
            // columns 0 to 25.
            sheet.addMergedRegion(new CellRangeAddress(x, x, 0, 4));

            x++;
            row = sheet.createRow(x);
            c = row.createCell(0);
            c.setCellValue("Factor");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(1);
            c.setCellValue("Samples");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The number of different search terms used to calculate aggregate values.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(2);
            c.setCellValue("Min");
            ExcelUtil.addCellComment(awb,sheet,c,row,"What was the minimum value across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(3);
            c.setCellValue("AvgMin");
            ExcelUtil.addCellComment(awb,sheet,c,row,"What was the average of all the minimum values across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(4);
            c.setCellValue("Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"What was the average across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(5);
            c.setCellValue("AvgMax");
            ExcelUtil.addCellComment(awb,sheet,c,row,"What was the average of all the maximum values across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(6);
            c.setCellValue("Max");
            ExcelUtil.addCellComment(awb,sheet,c,row,"What was the maximum value across all searches.");
            c.setCellStyle(awb.subheadingStyle);

            // Columns 8 to 17 are labelled for ten rank positions. Data rows write one cell per
            // element of getAverages() starting at column 8, so they line up with these labels
            // only when each recommendation has exactly ten averages.
            c = row.createCell(7);
            c.setCellValue("Recommendation");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(8);
            c.setCellValue("Rank 1 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #1 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(9);
            c.setCellValue("Rank 2 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #2 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(10);
            c.setCellValue("Rank 3 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #3 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(11);
            c.setCellValue("Rank 4 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #4 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(12);
            c.setCellValue("Rank 5 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #5 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(13);
            c.setCellValue("Rank 6 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #6 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(14);
            c.setCellValue("Rank 7 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #7 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(15);
            c.setCellValue("Rank 8 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #8 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(16);
            c.setCellValue("Rank 9 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #9 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(17);
            c.setCellValue("Rank 10 Avg");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The average measure for rank position #10 across all searches.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(18);
            c.setCellValue("Spearman's Correlation");
            ExcelUtil.addCellComment(awb,sheet,c,row,"Spearman's Ranking Correlation Coefficient\n\nA ranking correlation coefficient of average factor measures across all searches versus ranking position. \n\nMore negative is better.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(19);
            c.setCellValue("Pearson's Correlation");
            ExcelUtil.addCellComment(awb,sheet,c,row,"Pearson's Product Moment Correlation Coefficient\n\nA ranking correlation coefficient of average factor measures across all searches versus ranking position. \n\nMore negative is better.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(20);
            c.setCellValue("Best of Both Correlation");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The better of the two correlation coefficients.\n\nAssumes that the one that ranks higher fits the trend of the data better.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(21);
            c.setCellValue("Total Measures");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The total number of measurements taken for this factor.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(22);
            c.setCellValue("Non-zero Measures");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The total number of non-zero measurements taken for this factor.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(23);
            c.setCellValue("Instances");
            ExcelUtil.addCellComment(awb,sheet,c,row,"The percentage of non-zero measurements taken for this factor.");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(24);
            c.setCellValue("Weighted Correlation");
            ExcelUtil.addCellComment(awb,sheet,c,row,"Correlations weighted by amount of measured data. Calculated by Instances * Best of Both");
            c.setCellStyle(awb.subheadingStyle);
            c = row.createCell(25);
            c.setCellStyle(awb.subheadingStyle);
            c.setCellValue("Factor Docs");

            TreeSet<AggregateRecommendation> significantRecs = new TreeSet<AggregateRecommendation>();
            TreeSet<AggregateRecommendation> interestingRecs = new TreeSet<AggregateRecommendation>();

            for(AggregateRecommendation r:recs){
                // Each recommendation gets the next row. For example, with the cursor at 5 and
                // three recommendations, the title goes on row 5, the headings on 6, data on rows
                // 7 to 9, and the cursor is saved as 10.
                x++;
                // The number of rank averages is the sample count passed to every threshold lookup
                // for this row.
                int pairCount = r.getAverages().length;
                row = sheet.createRow(x);
                c = row.createCell(0);
                c.setCellValue(r.getFactor());
                // The factor cell gets a comment with the plugin's class and its properties only
                // when a plugin is attached; otherwise the row is still written, just without that
                // comment.
                if(r.getPlugin() != null){
                    ExcelUtil.addCellComment(awb,sheet,c,row,r.getPlugin().getClass().getName()+"\nInverse Factor: "+r.getPlugin().getInverselyProportional()+"\nPlugin Type: "+r.getPlugin().getPluginTypeName()+"\nZone: "+r.getPlugin().getZone()+"\nUnit Type: "+r.getPlugin().getUnitTypeName()+"\nUnits: "+r.getPlugin().getUnits() +"\n\n"+r.getPlugin().getDescription()+"\n\n"+r.getPlugin().getDocumentation());
                } else {
                    LogUtil.error("Null plugin referenced in CorrelationsUtil: "+r.getFactor());
                }
                c = row.createCell(1);
                c.setCellValue(r.getSampleSize());
                c.setCellStyle(awb.integerStyle);
                c = row.createCell(2);
                c.setCellValue(r.getTopFiveMinimum());
                c.setCellStyle(awb.doubleStyle);
                c = row.createCell(3);
                c.setCellValue(r.getTopFiveAverageMinimum());
                c.setCellStyle(awb.doubleStyle);
                c = row.createCell(4);
                c.setCellValue(r.getTopFiveAverageAverage());
                c.setCellStyle(awb.doubleStyle);
                c = row.createCell(5);
                c.setCellValue(r.getTopFiveAverageMaximum());
                c.setCellStyle(awb.doubleStyle);
                c = row.createCell(6);
                c.setCellValue(r.getTopFiveMaximum());
                c.setCellStyle(awb.doubleStyle);
    
                c = row.createCell(7);
                c.setCellValue(r.getText());
                // The loop below pre-increments, so the first average lands in column 8, and every
                // column after the averages is placed relative to where the loop stopped.
                Integer cellIndex = 7;
                for(Double average:r.getAverages()){
                    cellIndex++;
                    c = row.createCell(cellIndex);
                    // A missing average is written as 0 so that each position still takes its
                    // column.
                    c.setCellValue((average==null?0:average));
                    c.setCellStyle(awb.doubleStyle);
                }
                cellIndex++;
                c = row.createCell(cellIndex);
                c.setCellValue(r.getSpearmansCorrelation());
                // Shading is judged on magnitude: orange at or above the critical value, purple at
                // or above the interesting value but below critical, and otherwise the default
                // style.
                if(Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansCriticalValue(pairCount)){
                    c.setCellStyle(awb.orangeBackgroundStyle);
                } else if(Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansInterestingAt(pairCount)){
                    c.setCellStyle(awb.purpleBackgroundStyle);
                }

                cellIndex++;
                c = row.createCell(cellIndex);
                c.setCellValue(r.getPearsonsCorrelation());
                if(Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsCriticalValue(pairCount)){
                    c.setCellStyle(awb.orangeBackgroundStyle);
                } else if(Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsInterestingAt(pairCount)){
                    c.setCellStyle(awb.purpleBackgroundStyle);
                }

                cellIndex++;
                c = row.createCell(cellIndex);
                // Keeps the signed value of whichever coefficient has the larger magnitude, with
                // ties going to Pearson's. Spearman -0.6 and Pearson 0.4 give -0.6; Spearman 0.5
                // and Pearson -0.5 give -0.5.
                double bestOfBoth = (Math.abs(r.getSpearmansCorrelation()) > Math.abs(r.getPearsonsCorrelation()))?r.getSpearmansCorrelation():r.getPearsonsCorrelation();
                c.setCellValue(bestOfBoth);
                // The combined cell is orange if either coefficient passes its own critical value,
                // even when bestOfBoth came from the other coefficient.
                if(Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansCriticalValue(pairCount)
                     || Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsCriticalValue(pairCount)) {
                    c.setCellStyle(awb.orangeBackgroundStyle);
                    // Only a negative best-of-both is collected, since a negative value is what
                    // the heading comments describe as the better direction.
                    if(bestOfBoth < 0){
                        significantRecs.add(r);
                    } 
                } else if(Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansInterestingAt(pairCount)
                    || Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsInterestingAt(pairCount)){
                    c.setCellStyle(awb.purpleBackgroundStyle);
                    if(bestOfBoth < 0){
                        interestingRecs.add(r);
                    } 
                }

                cellIndex++;
                c = row.createCell(cellIndex);
                // Null counts are shown as 0 rather than left blank.
                c.setCellValue((r.getTotalMeasures()==null?0:r.getTotalMeasures()));
                c.setCellStyle(awb.doubleStyle);

                cellIndex++;
                c = row.createCell(cellIndex);
                c.setCellValue((r.getNonZeroMeasures()==null?0:r.getNonZeroMeasures()));
                c.setCellStyle(awb.doubleStyle);

                cellIndex++;
                c = row.createCell(cellIndex);
                // The ratio is computed only when the total is positive and both counts are
                // present, which keeps a zero total from producing a division result. For example,
                // 40 non-zero out of 80 total gives 0.5, which percentStyle displays as 50%.
                if(r.getTotalMeasures() != null && r.getTotalMeasures() > 0 && r.getNonZeroMeasures() != null){
                    c.setCellValue(((double)r.getNonZeroMeasures())/((double)r.getTotalMeasures()));
                } else {
                    c.setCellValue(0.0);
                }
                c.setCellStyle(awb.percentStyle);

                cellIndex++;
                c = row.createCell(cellIndex);
                double weightedCorrelation = 0.0;
                if(r.getTotalMeasures() != null && r.getTotalMeasures() > 0 && r.getNonZeroMeasures() != null){
                    // Scales the best-of-both coefficient by the non-zero share; for example, -0.6
                    // with 40 of 80 non-zero gives -0.3.
                    weightedCorrelation = bestOfBoth*((double)r.getNonZeroMeasures())/((double)r.getTotalMeasures());
                    c.setCellValue(weightedCorrelation);
                } else {
                    c.setCellValue(0.0);
                }
                // The weighted value is always shaded against Pearson's thresholds, whichever
                // coefficient bestOfBoth came from. When the counts are unusable it stays 0.0 and
                // is shaded only if a threshold is at or below zero.
                if(Math.abs(weightedCorrelation) >= CriticalValuesUtil.getPearsonsCriticalValue(pairCount)){
                    c.setCellStyle(awb.orangeBackgroundStyle);
                } else if(Math.abs(weightedCorrelation) >= CriticalValuesUtil.getPearsonsInterestingAt(pairCount)){
                    c.setCellStyle(awb.purpleBackgroundStyle);
                }

                cellIndex++;
                c = row.createCell(cellIndex);
                // The last column holds a link to the plugin's documentation. The plugin is passed
                // as is, including when it was null above.
                ExcelUtil.addPluginDocsLink(awb, c, r.getPlugin());
            }

            // Steps past the last row written, or past the heading row if recs was empty, so the
            // saved cursor points at the first unused row.
            x++;
            awb.setCorrelationsSheetRowCursor(x);
        } catch (Exception e){
        // Errors are logged and handed to CoraContext instead of being rethrown, so callers get no
        // exception from addRecs.
        LogUtil.error("CorrelationsUtil Exception: ",e);
            CoraContext.handleExceptionState();
        }
    }
    
    //Provide some natural language advice about correlations
    public static String getAdvice(AggregateRecommendation r){
        // Returns an empty string for a null recommendation. Otherwise the checks run in a fixed
        // order: strong negative, weak negative, strong positive, weak positive, none. The first
        // match wins, so a coefficient that is negative and past a threshold takes priority over a
        // positive one. It requires non-null averages, since their count selects the thresholds.
        String advice = "";
        if(r != null){
            int pairCount = r.getAverages().length;
            // Null coefficients are replaced with 0.0 on the recommendation itself, so the
            // caller's object is changed and later reads see 0.0 instead of null.
            if(r.getSpearmansCorrelation() == null) r.setSpearmansCorrelation(0.0);
            if(r.getPearsonsCorrelation() == null) r.setPearsonsCorrelation(0.0);
            //strong negative correlation: higher factor values go with better rank positions
            if((r.getSpearmansCorrelation() < 0 && Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansCriticalValue(pairCount)) || 
                (r.getPearsonsCorrelation() < 0 && Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsCriticalValue(pairCount))){
                // The range bounds are rounded to whole numbers before they are compared and
                // printed. For example, a minimum of 2.4 and an average minimum of 5.6 become 2
                // and 6, giving "from 2 to 6".
                if(Math.round(r.getTopFiveMinimum()) > 0 && Math.round(r.getTopFiveAverageMinimum()) > Math.round(r.getTopFiveMinimum())){
                    advice = "Strong Correlation: Tune pages for \""+r.getFactor()+"\" with a value from "+Math.round(r.getTopFiveMinimum())+" to "+Math.round(r.getTopFiveAverageMinimum());
                }else if(Math.round(r.getTopFiveMinimum()) > 0 && Math.round(r.getTopFiveAverageMinimum()) == Math.round(r.getTopFiveMinimum())){
                    advice = "Strong Correlation: Tune pages for \""+r.getFactor()+"\" with a value of "+Math.round(r.getTopFiveMinimum())+" or better";
                }else if( Math.round(r.getTopFiveMinimum()) == 0 && Math.round(r.getTopFiveAverageMinimum()) > 0) {
                    advice = "Strong Correlation: Tune pages for \""+r.getFactor()+"\" with a value greater than "+Math.round(r.getTopFiveAverageMinimum())+"";
                }else{
                    // Reached when neither value gives a usable bound, such as both rounding to 0;
                    // the rounded maximum is cited instead.
                    advice = "Strong Correlation: Tune pages for \""+r.getFactor()+"\" with a value of "+Math.round(r.getTopFiveMaximum());
                }
            } else if((r.getSpearmansCorrelation() < 0 && Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansInterestingAt(pairCount)) || 
                (r.getPearsonsCorrelation() < 0 && Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsInterestingAt(pairCount))) {
                // The weak branch builds the same four phrasings as the strong branch, differing
                // only in the prefix.
                if(Math.round(r.getTopFiveMinimum()) > 0 && Math.round(r.getTopFiveAverageMinimum()) > Math.round(r.getTopFiveMinimum())){
                    advice = "Weak Correlation: Tune pages for \""+r.getFactor()+"\" with a value from "+Math.round(r.getTopFiveMinimum())+" to "+Math.round(r.getTopFiveAverageMinimum());
                }else if(Math.round(r.getTopFiveMinimum()) > 0 && Math.round(r.getTopFiveAverageMinimum()) == Math.round(r.getTopFiveMinimum())){
                    advice = "Weak Correlation: Tune pages for \""+r.getFactor()+"\" with a value of "+Math.round(r.getTopFiveMinimum())+" or better";
                }else if( Math.round(r.getTopFiveMinimum()) == 0 && Math.round(r.getTopFiveAverageMinimum()) > 0) {
                    advice = "Weak Correlation: Tune pages for \""+r.getFactor()+"\" with a value greater than "+Math.round(r.getTopFiveAverageMinimum())+"";
                }else{
                    advice = "Weak Correlation: Tune pages for \""+r.getFactor()+"\" with a value of "+Math.round(r.getTopFiveMaximum());
                }        
            } else  if ((r.getSpearmansCorrelation() > 0 && Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansCriticalValue(pairCount)) || 
                (r.getPearsonsCorrelation() > 0 && Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsCriticalValue(pairCount))) {
                // The strong inverse advice quotes the unrounded minimum, so a value such as 3.75
                // is printed with its decimals.
                if(r.getTopFiveMinimum() > 0){
                    advice = "Strong Inverse Correlation: Tuning for \""+r.getFactor()+"\" does not appear to help. A value less than "+r.getTopFiveMinimum()+" is recommended";
                } else {
                    advice = "Strong Inverse Correlation: Tuning for \""+r.getFactor()+"\" does not appear to help.";
                }
            } else if ((r.getSpearmansCorrelation() > 0 && Math.abs(r.getSpearmansCorrelation()) >= CriticalValuesUtil.getSpearmansInterestingAt(pairCount)) || 
                (r.getPearsonsCorrelation() > 0 && Math.abs(r.getPearsonsCorrelation()) >= CriticalValuesUtil.getPearsonsInterestingAt(pairCount))) {
                // Unlike the strong inverse case, this one tests and quotes the unrounded maximum
                // rather than the minimum.
                if(r.getTopFiveMaximum() > 0){
                    advice = "Weak Inverse Correlation: Tuning for \""+r.getFactor()+"\" does not appear to help. A value less than "+r.getTopFiveMaximum()+" is recommended";
                } else {
                    advice = "Weak Inverse Correlation: Tuning for \""+r.getFactor()+"\" does not appear to help.";
                }
            } else {
                // Reached when no coefficient reaches either threshold, including when both were
                // null and set to 0.0 above, provided the interesting thresholds are above zero.
                advice = "No Correlation: Tuning for \""+r.getFactor()+"\" does not appear to help.";
            }
        }
        return advice;
    }
}
