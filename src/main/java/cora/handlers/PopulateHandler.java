/*
 * Fills the diagnostic fields from the main view: the search term, the first tracked domain from
 * CoraData, and the match words joined by commas.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class PopulateHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			CoraContext.diagnosticSearchTerm.setText(CoraContext.searchInput.getText());
			CoraContext.diagnosticUrl.setText(CoraData.firstTrackedDomain);

			// Trim removes outer newlines and each run of newlines becomes one comma, e.g.
			// "a\n\nb\n" becomes "a,b".
			String block = CoraContext.matchWordTextArea.getText().trim().replaceAll("\n+", ",");

			CoraContext.diagnosticVariants.setText(block);
		} catch (Exception ex) {
			LogUtil.error("PopulateHandler Error:", ex);
			CoraContext.handleExceptionState();
		}
	}

}
