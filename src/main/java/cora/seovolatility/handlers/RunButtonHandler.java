/*
 * Reads the keyword, location, country and language from the controls, fills a GoogleStatsTask
 * with them and the request stem, and runs its worker on the shared executor. The controls are
 * switched before the task starts: everything off except Stop, and the LED yellow.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.Tasks.GoogleStatsTask;
import cora.seovolatility.model.Page;
import cora.seovolatility.util.ButtonUtil;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;

import java.net.URLEncoder;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Starts a run: GoogleStatsTask samples the search page for the keyword, then hands on to
 * ReportTask, which writes the report and turns the controls back on. The Run button is only
 * enabled by an Active licence check.
 */
public class RunButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			String keyword = GlobalContext.keywordsTextField.getText();
			// A blank keyword only logs an error; no flags or controls change.
			if (keyword == null || keyword.trim().isEmpty()) {
				LogUtil.error("Please enter a keyword.");
				return;
			}
			LogUtil.info("Run: " + keyword);

			// aborted is cleared here because Stop leaves it set, and the tasks check it at every
			// step.
			GlobalContext.aborted = false;
			GlobalContext.running = true;
			ButtonUtil.allOff();
			// Stop is enabled again after allOff so the run can still be aborted.
			GlobalContext.stop.setDisable(false);
			GlobalContext.setLEDYellow();

			GoogleStatsTask gst = new GoogleStatsTask();
			gst.terms = keyword.trim();
			gst.near = GlobalContext.nearTextField.getText();
			gst.country = GlobalContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString();
			gst.language = GlobalContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString();
			gst.startAt = PrefsUtil.getStartAt().toString();
			gst.stemURL = "https://www.google.com/search?q=";
			gst.stemURLSuffix = "&num=100";
			gst.page = new Page();
			GlobalContext.exec.execute(gst.createWorker());
		} catch (Exception ex) {
			LogUtil.error("RunButtonHandler Error: ", ex);
		}
	}

	/**
	 * URL-encodes as UTF-8. Null stays null, and the input is returned unchanged if encoding
	 * fails.
	 */
	public static String encode(String input) {
		// Example: "a b&c" becomes "a+b%26c".
		if (input != null) {
			try {
				input = URLEncoder.encode(input, "UTF-8");
			} catch (Exception ee) {
			}
		}
		return (input);
	}
}
