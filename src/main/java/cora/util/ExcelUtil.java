/*
 * Shared Apache POI helpers for the report workbooks cover sheet and row layout, comments and
 * hyperlinks made through each workbook's CreationHelper, and a family of style getters. Nearly
 * every getter is a one-line call to style(), which combines an optional number format, solid
 * fill, bold weight and font colour. Only getHyperlinkStyle builds its own underlined font. The
 * comment and link helpers take a CoraWorkBook or AggregateWorkBook for its creation helper,
 * shared comment anchor and hyperlink style.
 */
package cora.util;

import cora.AggregateWorkBook;
import cora.CoraPlugin;
import cora.CoraWorkBook;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Helpers for the Excel reports: column widths, hidden rows and columns, cell comments, links and
 * the cell styles of the workbooks. Every style getter creates a new style in the workbook it is
 * given, so a style is only ever applied to cells of that workbook; the workbooks call each getter
 * once and keep the result.
 */
public class ExcelUtil {

	/**
	 * Fits the column to its content. Measuring needs fonts, which a headless machine may lack;
	 * a failure leaves the width as it was rather than stopping the report.
	 */
	public static void autosize(Sheet sheet, int column) {
		// Throwable is caught, not only Exception, so errors raised while measuring text are also
		// logged and the report goes on.
		try {
			sheet.autoSizeColumn(column);
		} catch (Throwable e) {
			LogUtil.discreetError("ExcelUtil.autosize(): column " + column + " " + e);
		}
	}

	public static void hideColumn(Sheet sheet, int column) {
		// The column is only hidden; its cells and values stay.
		sheet.setColumnHidden(column, true);
	}

	public static void hideRow(Row row) {
		// A zero-height row is how POI hides a row; its cells keep their values.
		row.setZeroHeight(true);
	}

	public static void addCellComment(CoraWorkBook cwb, Sheet sheet, Cell cell, Row row, String text) {
		// Both overloads read the creation helper and the shared commentAnchor from their workbook
		// and meet in the private method below.
		addCellComment(cwb.getCreationHelper(), cwb.commentAnchor, sheet, cell, row, text);
	}

	public static void addCellComment(AggregateWorkBook awb, Sheet sheet, Cell cell, Row row, String text) {
		addCellComment(awb.getCreationHelper(), awb.commentAnchor, sheet, cell, row, text);
	}

	/**
	 * The workbook's one anchor is moved onto the cell before each comment is made, because a
	 * sheet holds only one comment per anchor cell. The comment box spans a few cells to the
	 * right of and below the cell.
	 */
	private static void addCellComment(CreationHelper helper, ClientAnchor anchor, Sheet sheet, Cell cell, Row row, String text) {
		try {
			// The sheet's drawing layer is what the comment shape is placed on.
			Drawing<?> drawing = sheet.createDrawingPatriarch();
			// For example, a cell in column 2 of row 5 gets a box from column 2 to 6 and from row
			// 5 to 11.
			anchor.setCol1(cell.getColumnIndex());
			anchor.setCol2(cell.getColumnIndex() + 4);
			anchor.setRow1(row.getRowNum());
			anchor.setRow2(row.getRowNum() + 6);
			Comment comment = drawing.createCellComment(anchor);
			comment.setString(helper.createRichTextString(text));
			cell.setCellComment(comment);
		} catch (Exception e) {
			LogUtil.discreetError("ExcelUtil.addCellComment() Error:", e);
		}
	}

	/**
	 * Writes the label into the cell and links it to the url. A url the workbook rejects leaves
	 * the plain label.
	 */
	public static void addLink(CoraWorkBook cwb, Cell cell, String label, String url) {
		// The label is written before the try, so it stays even when the link fails; the hyperlink
		// style is applied only after the link is attached.
		cell.setCellValue(label);
		try {
			Hyperlink link = cwb.getCreationHelper().createHyperlink(HyperlinkType.URL);
			link.setAddress(url);
			cell.setHyperlink(link);
			cell.setCellStyle(cwb.hyperlinkStyle);
		} catch (Exception e) {
			LogUtil.discreetError("ExcelUtil.addLink(): " + url + " " + e);
		}
	}

	/**
	 * Links the cell to the factor's documentation page.
	 */
	public static void addPluginDocsLink(AggregateWorkBook awb, Cell cell, CoraPlugin plugin) {
		// The cell shows the plugin's code and links to getPluginDocUrl(); unlike in addLink, the
		// logged error leaves out the address.
		cell.setCellValue(plugin.getCode());
		try {
			Hyperlink link = awb.getCreationHelper().createHyperlink(HyperlinkType.URL);
			link.setAddress(plugin.getPluginDocUrl());
			cell.setHyperlink(link);
			cell.setCellStyle(awb.hyperlinkStyle);
		} catch (Exception e) {
			LogUtil.discreetError("ExcelUtil.addPluginDocsLink(): " + e);
		}
	}

	/**
	 * A new style in wb with the given number format, background, weight and font colour; null
	 * leaves that part at the workbook's default.
	 */
	private static CellStyle style(Workbook wb, String format, IndexedColors fill, boolean bold, IndexedColors fontColor) {
		CellStyle style = wb.createCellStyle();
		// getFormat adds the format string to the workbook once and returns its index on later
		// calls.
		if (format != null) {
			style.setDataFormat(wb.createDataFormat().getFormat(format));
		}
		if (fill != null) {
			// A solid pattern is what makes the foreground colour show as the cell's background.
			style.setFillForegroundColor(fill.getIndex());
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		// A font is created only when weight or colour changes; a plain style keeps the workbook's
		// default font.
		if (bold || fontColor != null) {
			Font font = wb.createFont();
			font.setBold(bold);
			if (fontColor != null) {
				font.setColor(fontColor.getIndex());
			}
			style.setFont(font);
		}
		return style;
	}

	/**
	 * Right after hh, mm is read as minutes; after yyyy it is read as the month.
	 */
	public static CellStyle getDateStyle(Workbook wb) {
		return style(wb, "yyyy-mm-dd hh:mm", null, false, null);
	}

	public static CellStyle getBoldStyle(Workbook wb) {
		return style(wb, null, null, true, null);
	}

	/**
	 * Same settings as getIntegerStyle and getDoubleStyle0: whole numbers, so 2.6 shows as 3.
	 */
	public static CellStyle getLeeIntegerStyle(Workbook wb) {
		return style(wb, "0", null, false, null);
	}

	/**
	 * Two decimals, so 1.5 shows as 1.50.
	 */
	public static CellStyle getLeeDoubleStyle(Workbook wb) {
		return style(wb, "0.00", null, false, null);
	}

	/**
	 * The value is a fraction, so 0.1234 shows as 12.34%.
	 */
	public static CellStyle getLeePercentStyle(Workbook wb) {
		return style(wb, "0.00%", null, false, null);
	}

	/**
	 * Same settings as getYellowPercentStyle.
	 */
	public static CellStyle getDeficitYellowPercentStyle(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.YELLOW, false, null);
	}

	/**
	 * The grey applies to the font, not the fill.
	 */
	public static CellStyle getGreyStyle(Workbook wb) {
		return style(wb, null, null, false, IndexedColors.GREY_50_PERCENT);
	}

	public static CellStyle getBasicGreyStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_25_PERCENT, false, null);
	}

	public static CellStyle getBasicGreyDoubleStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.GREY_25_PERCENT, false, null);
	}

	public static CellStyle getBasicGreyPercentStyle(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.GREY_25_PERCENT, false, null);
	}

	/**
	 * Bold text on a light blue fill.
	 */
	public static CellStyle getPhaseBackgroundStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_CORNFLOWER_BLUE, true, null);
	}

	public static CellStyle getPurpleFontStyle(Workbook wb) {
		return style(wb, null, null, true, IndexedColors.VIOLET);
	}

	/**
	 * Whole numbers in bold violet on yellow.
	 */
	public static CellStyle getPurpleYellowIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.YELLOW, true, IndexedColors.VIOLET);
	}

	public static CellStyle getGreyBackgroundStyleDouble(Workbook wb) {
		return style(wb, "0.00", IndexedColors.GREY_25_PERCENT, false, null);
	}

	public static CellStyle getGreyBackgroundStylePercent(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.GREY_25_PERCENT, false, null);
	}

	public static CellStyle getPurpleStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LAVENDER, false, null);
	}

	/**
	 * The A to F percent and heading getters pair up by fill colour: bright green, light green,
	 * light yellow, light orange and coral. There is no E.
	 */
	public static CellStyle getBasicPercentStyleA(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.BRIGHT_GREEN, false, null);
	}

	public static CellStyle getBasicHeadingStyleA(Workbook wb) {
		return style(wb, null, IndexedColors.BRIGHT_GREEN, true, null);
	}

	public static CellStyle getBasicPercentStyleB(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.LIGHT_GREEN, false, null);
	}

	public static CellStyle getBasicHeadingStyleB(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_GREEN, true, null);
	}

	public static CellStyle getBasicPercentStyleC(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.LIGHT_YELLOW, false, null);
	}

	public static CellStyle getBasicHeadingStyleC(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_YELLOW, true, null);
	}

	public static CellStyle getBasicPercentStyleD(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.LIGHT_ORANGE, false, null);
	}

	public static CellStyle getBasicHeadingStyleD(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_ORANGE, true, null);
	}

	public static CellStyle getBasicPercentStyleF(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.CORAL, false, null);
	}

	public static CellStyle getBasicHeadingStyleF(Workbook wb) {
		return style(wb, null, IndexedColors.CORAL, true, null);
	}

	public static CellStyle getDoubleStyle0(Workbook wb) {
		return style(wb, "0", null, false, null);
	}

	/**
	 * No decimals, so 0.256 shows as 26%.
	 */
	public static CellStyle getPercentStyle0(Workbook wb) {
		return style(wb, "0%", null, false, null);
	}

	public static CellStyle getYellowPercentStyle(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.YELLOW, false, null);
	}

	/**
	 * Built without style(): a single-underlined blue font, with no fill or format.
	 */
	public static CellStyle getHyperlinkStyle(Workbook wb) {
		CellStyle style = wb.createCellStyle();
		Font font = wb.createFont();
		font.setUnderline(Font.U_SINGLE);
		font.setColor(IndexedColors.BLUE.getIndex());
		style.setFont(font);
		return style;
	}

	/**
	 * Darker grey (40 percent) and bold, which sets it apart from the 25 percent grey of
	 * sub-headings.
	 */
	public static CellStyle getHeadingStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_40_PERCENT, true, null);
	}

	public static CellStyle getDeficitStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_ORANGE, false, null);
	}

	public static CellStyle getDeficitYellowStyle(Workbook wb) {
		return style(wb, null, IndexedColors.YELLOW, false, null);
	}

	public static CellStyle getSharedStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_GREEN, false, null);
	}

	/**
	 * Yellow fill with green text; getOnlySharedYellowStyle below uses red text on the same fill.
	 */
	public static CellStyle getSharedYellowStyle(Workbook wb) {
		return style(wb, null, IndexedColors.YELLOW, false, IndexedColors.GREEN);
	}

	public static CellStyle getOnlySharedStyle(Workbook wb) {
		return style(wb, null, IndexedColors.ROSE, false, null);
	}

	public static CellStyle getOnlySharedYellowStyle(Workbook wb) {
		return style(wb, null, IndexedColors.YELLOW, false, IndexedColors.RED);
	}

	/**
	 * Same settings as getBasicHeadingStyle.
	 */
	public static CellStyle getSubHeadingStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_25_PERCENT, true, null);
	}

	public static CellStyle getBasicHeadingStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_25_PERCENT, true, null);
	}

	public static CellStyle getBasicPercentStyle(Workbook wb) {
		return style(wb, "0.00%", null, false, null);
	}

	/**
	 * All four sections of the format, for positive, negative, zero and text, are empty, so the
	 * value stays in the cell but is not shown.
	 */
	public static CellStyle getHiddenStyle(Workbook wb) {
		return style(wb, ";;;", null, false, null);
	}

	/**
	 * Whole numbers, so 7.4 shows as 7.
	 */
	public static CellStyle getIntegerStyle(Workbook wb) {
		return style(wb, "0", null, false, null);
	}

	public static CellStyle getPercentStyle(Workbook wb) {
		return style(wb, "0.00%", null, false, null);
	}

	public static CellStyle getIntegerPercentStyle(Workbook wb) {
		return style(wb, "0%", null, false, null);
	}

	public static CellStyle getDoubleStyle(Workbook wb) {
		return style(wb, "0.00", null, false, null);
	}

	/**
	 * Fill only, with no number format, unlike getGreyBackgroundStyleDouble.
	 */
	public static CellStyle getGreyBackgroundStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_25_PERCENT, false, null);
	}

	/**
	 * Yellow fill with two-decimal numbers; getYellowBackgroundStyle0 gives whole numbers.
	 */
	public static CellStyle getYellowBackgroundStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.YELLOW, false, null);
	}

	public static CellStyle getYellowBackgroundStyle0(Workbook wb) {
		return style(wb, "0", IndexedColors.YELLOW, false, null);
	}

	/**
	 * ROSE serves as the red fill here and in getRedIntegerBackgroundStyle.
	 */
	public static CellStyle getRedBackgroundStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.ROSE, false, null);
	}

	public static CellStyle getRedIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.ROSE, false, null);
	}

	public static CellStyle getGreenBackgroundStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.LIGHT_GREEN, false, null);
	}

	public static CellStyle getOrangeBackgroundStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.LIGHT_ORANGE, false, null);
	}

	public static CellStyle getOrangePercentBackgroundStyle(Workbook wb) {
		return style(wb, "0.00%", IndexedColors.LIGHT_ORANGE, false, null);
	}

	public static CellStyle getPurpleBackgroundStyle(Workbook wb) {
		return style(wb, "0.00", IndexedColors.LAVENDER, false, null);
	}

	public static CellStyle getGreenIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.LIGHT_GREEN, false, null);
	}

	public static CellStyle getYellowIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.YELLOW, false, null);
	}

	/**
	 * The only background getter in this group with bold text.
	 */
	public static CellStyle getYellowBoldIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.YELLOW, true, null);
	}

	public static CellStyle getGreyIntegerBackgroundStyle(Workbook wb) {
		return style(wb, "0", IndexedColors.GREY_25_PERCENT, false, null);
	}

	/**
	 * These getters differ only in fill colour: diversity turquoise, relevancy light green,
	 * authority light orange, size light yellow, trust pale blue, technology lavender, other grey,
	 * performance lemon chiffon and PPC rose.
	 */
	public static CellStyle getDiversityStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_TURQUOISE, false, null);
	}

	public static CellStyle getRelevancyStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_GREEN, false, null);
	}

	public static CellStyle getAuthorityStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_ORANGE, false, null);
	}

	public static CellStyle getSizeStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LIGHT_YELLOW, false, null);
	}

	public static CellStyle getTrustStyle(Workbook wb) {
		return style(wb, null, IndexedColors.PALE_BLUE, false, null);
	}

	public static CellStyle getTechnologyStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LAVENDER, false, null);
	}

	public static CellStyle getOtherStyle(Workbook wb) {
		return style(wb, null, IndexedColors.GREY_25_PERCENT, false, null);
	}

	public static CellStyle getPerformanceStyle(Workbook wb) {
		return style(wb, null, IndexedColors.LEMON_CHIFFON, false, null);
	}

	public static CellStyle getPPCStyle(Workbook wb) {
		return style(wb, null, IndexedColors.ROSE, false, null);
	}
}
