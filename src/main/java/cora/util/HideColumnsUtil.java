/*
 * Sets column visibility on an overview sheet through ExcelUtil. Fixed leading columns are hidden
 * or autosized, and columns j to n follow the hide-shared-data preference. Columns 15 to 23 are
 * hidden. Then each search result gets one column, shown only for a competitor or the first
 * tracked ordinal. The four columns after the result block are autosized.
 */
package cora.util;

import cora.CoraData;
import cora.model.SearchResult;

import org.apache.poi.ss.usermodel.Sheet;

public class HideColumnsUtil {

	public static void hideOverviewColumns( Sheet sheet ) {
		ExcelUtil.hideColumn(sheet, 0); //a

		ExcelUtil.hideColumn(sheet, 1); //b
		ExcelUtil.hideColumn(sheet, 2); //c
		ExcelUtil.autosize(sheet, 3); //d
		ExcelUtil.autosize(sheet, 5); //f
		ExcelUtil.hideColumn(sheet, 6); //g
		ExcelUtil.hideColumn(sheet, 7); //h
		ExcelUtil.autosize(sheet, 8); //i

		if ( PrefsUtil.getHideSharedData() ) {
			ExcelUtil.hideColumn(sheet, 9); //j
			ExcelUtil.hideColumn(sheet, 10); //k
			ExcelUtil.hideColumn(sheet, 11); //l
			ExcelUtil.hideColumn(sheet, 12); //m
			ExcelUtil.hideColumn(sheet, 13); //n
		} else {
			ExcelUtil.autosize(sheet, 9); //j
			ExcelUtil.autosize(sheet, 10); //k
			ExcelUtil.autosize(sheet, 11); //l
			ExcelUtil.autosize(sheet, 12); //m
			ExcelUtil.autosize(sheet, 13); //n
		}

		ExcelUtil.autosize(sheet, 14); //o

		ExcelUtil.hideColumn(sheet, 15); 
		ExcelUtil.hideColumn(sheet, 16);
		ExcelUtil.hideColumn(sheet, 17);
		ExcelUtil.hideColumn(sheet, 18);
		ExcelUtil.hideColumn(sheet, 19);
		ExcelUtil.hideColumn(sheet, 20);
		ExcelUtil.hideColumn(sheet, 21);
		ExcelUtil.hideColumn(sheet, 22);
		ExcelUtil.hideColumn(sheet, 23);

		// i starts at 23, so the first result lands in column 24. With 10 results the block is 24
		// to 33, and the trailing autosize covers 34 to 37.
		int i = 23;

		for (SearchResult sr : CoraData.serp.getSearchResults()) {
			i++;
			Boolean isCompetitor = false;
			if (CoraData.competitors.contains(sr.getOrdinal())) isCompetitor = true;
			Boolean isTracked = false;
			if (CoraData.firstTrackedOrdinal.equals(sr.getOrdinal())) { isTracked = true; }

			// Competitor and tracked columns are both autosized. The column of every other result
			// is hidden.
			if ( isCompetitor )
				ExcelUtil.autosize(sheet, i);
			else if ( isTracked )
				ExcelUtil.autosize(sheet, i);
			else
				ExcelUtil.hideColumn(sheet, i);
		}

		ExcelUtil.autosize(sheet, i+1);
		ExcelUtil.autosize(sheet, i+2);
		ExcelUtil.autosize(sheet, i+3);
		ExcelUtil.autosize(sheet, i+4);

	}

}
