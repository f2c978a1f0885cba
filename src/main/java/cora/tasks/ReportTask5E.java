/*
 * Runs the largest batch of workbook reports in the chain, in three stages, the first two of which
 * end by incrementing PhaseUtil.reports and refreshing the phase. The stages are the LSI sheet;
 * then the off-page, outbound-link, theme, documentation and Google Maps local reports; then the
 * two Witcher reports and entity density. Most reports are gated by preference flags, but the
 * off-page, Witcher and entity density reports always run. All of them write into the shared
 * CoraWorkBook, and ReportTask6 is then spawned with the same search and workbook.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.AttractionsReport;
import cora.reports.DocumentationReport;
import cora.reports.EntityDensityReport;
import cora.reports.LandmarksReport;
import cora.reports.LocalReport;
import cora.reports.LsiReport;
import cora.reports.MapTokensReport;
import cora.reports.OffPageReport;
import cora.reports.OutboundLinksReport;
import cora.reports.OutboundLinksReport2;
import cora.reports.ServiceAreaReport;
import cora.reports.WitcherReport1;
import cora.reports.WitcherReport2;
import cora.reports.WordPressThemeReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ReportTask5E {

	private Search search = null;

	private CoraWorkBook cwb = null;

	/**
	 * @return the search
	 */
	public Search getSearch() {
		return search;
	}

	/**
	 * @param input
	 *            the search to set
	 */
	public void setSearch(Search input) {
		this.search = input;
	}

	/**
	 * @return the cwb
	 */
	public CoraWorkBook getCwb() {
		return cwb;
	}

	/**
	 * @param cwb
	 *            the cwb to set
	 */
	public void setCwb(CoraWorkBook cwb) {
		this.cwb = cwb;
	}

	public Task createWorker() {

		return new Task() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object call() throws Exception {

				LogUtil.debug(">>> REPORT TASK 5E STARTED <<<");

				PhaseUtil.updateReportPhase();

				if (PrefsUtil.getEnableLSI()) {
					LsiReport.populateLsiSheet(cwb);
				}

				PhaseUtil.reports++;

				PhaseUtil.updateReportPhase();

				OffPageReport.makeReport(cwb);

				if (PrefsUtil.getEnableOutboundLinksReport()) {
					OutboundLinksReport.makeReport(cwb);
					OutboundLinksReport2.makeReport(cwb);
				}

				if (PrefsUtil.getEnableThemesReport()) {
					WordPressThemeReport.makeReport(cwb);
				}

				if (PrefsUtil.getEnableDocumentationReport()) {
					DocumentationReport.createReport(cwb);
				}

				// Reads the engine currently selected in the UI combo box from this background
				// thread. A null selection would throw here and end the task before ReportTask6 is
				// spawned.
				String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();

				// The local, service-area, attractions, landmarks and map-token reports are
				// produced only for Google Maps runs, compared case-insensitively; for any other
				// engine the whole block is skipped.
				if ("Google Maps".equalsIgnoreCase(se)) {

					if (PrefsUtil.getEnableLocalReport()) {
						LocalReport.makeReport(cwb);
						ServiceAreaReport.makeReport(cwb);
					}

					if (PrefsUtil.getEnableAttractions()) {
						AttractionsReport.makeReport(cwb);
					}

					if (PrefsUtil.getEnableLandmarks()) {
						LandmarksReport.makeReport(cwb);
					}

					if (PrefsUtil.getEnableSimpleResultHtml()) {
						MapTokensReport.makeReport(cwb);
					}

				}

				PhaseUtil.reports++;

				PhaseUtil.updateReportPhase();

				WitcherReport1.makeReport(cwb);
				WitcherReport2.makeReport(cwb);

				EntityDensityReport.makeReport(cwb);

				LogUtil.logResources("Reports");

				LogUtil.debug(">>> REPORT TASK 5E COMPLETE <<<");

				Platform.runLater(new Runnable() {
					@Override
					public void run() {

						LogUtil.debug("SPAWNING Report Task 6");
						ReportTask6 ft = new ReportTask6();
						ft.setSearch(search);
						ft.setCwb(cwb);
						Task t = ft.createWorker();
						new Thread(t, "ReportTask6").start();
					}
				});
				return true;
			}
		};
	}
}
