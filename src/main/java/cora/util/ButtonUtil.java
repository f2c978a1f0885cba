/*
 * Switches the GUI controls held as static fields on CoraContext between four states: ready
 * (setReset), results collected (setSerps), search running (setRunning) and locked (setDisabled).
 * Each method only queues its work with Platform.runLater, so it can be called from any thread,
 * and the controls change later on the JavaFX application thread rather than before the method
 * returns. The controls must already exist when the queued task runs. setSerps also queues a
 * second task that ends by calling AutoUtil.searchComplete.
 */
package cora.util;

import cora.CoraContext;

import javafx.application.Platform;

public class ButtonUtil {

	// Set GUI buttons to reset/ready mode
	public static void setReset() {
		// Ready state: every input is enabled except the three buttons listed last, so a fresh or
		// reset session starts with nothing to stop and no results to act on.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				CoraContext.diff.setDisable(false);
				CoraContext.trends.setDisable(false);
				CoraContext.volatility.setDisable(false);
				CoraContext.updateReportButton.setDisable(false);
				CoraContext.platform.setDisable(false);
				CoraContext.centerWindows.setDisable(false);
				CoraContext.latitude.setDisable(false);
				CoraContext.longitude.setDisable(false);
				CoraContext.searchEngine.setDisable(false);
				CoraContext.variationType.setDisable(false);
				CoraContext.helpButton.setDisable(false);
				CoraContext.updateButton.setDisable(false);
				CoraContext.platformButton.setDisable(false);
				CoraContext.searchButton.setDisable(false);
				CoraContext.countryChoiceBox.setDisable(false);
				CoraContext.languageChoiceBox.setDisable(false);
				CoraContext.searchInput.setDisable(false);
				CoraContext.forceUrlTextField.setDisable(false);
				CoraContext.matchWordTextArea.setDisable(false);
				CoraContext.searchResultTable.setDisable(false);
				CoraContext.profileChoiceBox.setDisable(false);
				CoraContext.helpButton.setDisable(false);
				CoraContext.nearTextField.setDisable(false);
				CoraContext.numberOfSearches.setDisable(false);
				// check boxes
				CoraContext.newDeficitStrategy.setDisable(false);
				CoraContext.includePage1Average.setDisable(false);
				CoraContext.includeSharedAverage.setDisable(false);
				CoraContext.forceButton.setDisable(false);
				CoraContext.replaceResultsButton.setDisable(false);
				// disabled buttons
				CoraContext.correlateFactorsButton.setDisable(true);
				CoraContext.stopButton.setDisable(true);
				CoraContext.urlButton.setDisable(true);
			}
		});
	}

	// Set GUI buttons after SERPs are collected, then report search completion
	public static void setSerps() {
		// Differs from setReset in two ways: correlateFactorsButton and urlButton are enabled
		// because results now exist, and stopButton is disabled because the run has ended.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				CoraContext.latitude.setDisable(false);
				CoraContext.longitude.setDisable(false);
				CoraContext.searchEngine.setDisable(false);
				CoraContext.variationType.setDisable(false);
				CoraContext.diff.setDisable(false);
				CoraContext.trends.setDisable(false);
				CoraContext.volatility.setDisable(false);
				CoraContext.updateReportButton.setDisable(false);
				CoraContext.platform.setDisable(false);
				CoraContext.centerWindows.setDisable(false);
				/** Special functions **/
				CoraContext.updateButton.setDisable(false);
				CoraContext.platformButton.setDisable(false);
				CoraContext.correlateFactorsButton.setDisable(false);
				CoraContext.urlButton.setDisable(false);
				/** Collection Machine **/
				CoraContext.searchButton.setDisable(false);
				CoraContext.countryChoiceBox.setDisable(false);
				CoraContext.languageChoiceBox.setDisable(false);
				CoraContext.searchInput.setDisable(false);
				CoraContext.forceUrlTextField.setDisable(false);
				CoraContext.matchWordTextArea.setDisable(false);
				CoraContext.searchResultTable.setDisable(false);
				CoraContext.profileChoiceBox.setDisable(false);
				CoraContext.helpButton.setDisable(false);
				CoraContext.nearTextField.setDisable(false);
				// check boxes
				CoraContext.newDeficitStrategy.setDisable(false);
				CoraContext.includePage1Average.setDisable(false);
				CoraContext.includeSharedAverage.setDisable(false);
				CoraContext.forceButton.setDisable(false);
				CoraContext.replaceResultsButton.setDisable(false);
				CoraContext.numberOfSearches.setDisable(false);
				CoraContext.stopButton.setDisable(true);
				// This nested task is queued behind the one that is running, so every control
				// change above is applied before it starts. The CoraContext.sleep call with 2000L
				// then runs on the JavaFX application thread, ahead of AutoUtil.searchComplete.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						CoraContext.sleep(2000L);
						AutoUtil.searchComplete();
					}
				});
			}
		});
	}

	// Set GUI buttons to running mode
	public static void setRunning() {
		// Busy state: stopButton is the only control this method enables, so while a search runs
		// the user can only cancel it.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				CoraContext.stopButton.setDisable(false);
				CoraContext.centerWindows.setDisable(true);
				CoraContext.latitude.setDisable(true);
				CoraContext.longitude.setDisable(true);
				CoraContext.diff.setDisable(true);
				CoraContext.trends.setDisable(true);
				CoraContext.volatility.setDisable(true);
				CoraContext.updateReportButton.setDisable(true);
				CoraContext.platform.setDisable(true);
				CoraContext.searchEngine.setDisable(true);
				CoraContext.variationType.setDisable(true);
				CoraContext.numberOfSearches.setDisable(true);
				/** Special functions **/
				CoraContext.updateButton.setDisable(true);
				CoraContext.platformButton.setDisable(true);
				CoraContext.correlateFactorsButton.setDisable(true);
				CoraContext.urlButton.setDisable(true);
				/** Collection Machine **/
				CoraContext.searchButton.setDisable(true);
				CoraContext.countryChoiceBox.setDisable(true);
				CoraContext.languageChoiceBox.setDisable(true);
				CoraContext.searchInput.setDisable(true);
				CoraContext.profileChoiceBox.setDisable(true);
				CoraContext.helpButton.setDisable(true);
				CoraContext.nearTextField.setDisable(true);
				CoraContext.forceUrlTextField.setDisable(true);
				CoraContext.matchWordTextArea.setDisable(true);
				CoraContext.searchResultTable.setDisable(true);
				CoraContext.newDeficitStrategy.setDisable(true);
				CoraContext.includePage1Average.setDisable(true);
				CoraContext.includeSharedAverage.setDisable(true);
				CoraContext.forceButton.setDisable(true);
				CoraContext.replaceResultsButton.setDisable(true);
			}
		});
	}

	// Set GUI buttons to offline mode
	public static void setDisabled() {
		// Locked state that enforceCheckinResponse applies for every status other than ACTIVE.
		// Everything is disabled except platformButton and helpButton, which remain usable.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				CoraContext.stopButton.setDisable(true);
				CoraContext.centerWindows.setDisable(true);
				CoraContext.diff.setDisable(true);
				CoraContext.trends.setDisable(true);
				CoraContext.volatility.setDisable(true);
				CoraContext.latitude.setDisable(true);
				CoraContext.longitude.setDisable(true);
				CoraContext.diff.setDisable(true);
				CoraContext.trends.setDisable(true);
				CoraContext.updateReportButton.setDisable(true);
				CoraContext.platform.setDisable(true);
				CoraContext.searchEngine.setDisable(true);
				CoraContext.variationType.setDisable(true);
				CoraContext.numberOfSearches.setDisable(true);
				/** Special functions **/
				CoraContext.updateButton.setDisable(true);
				// platformButton stays enabled even while the rest of the special functions are
				// locked.
				CoraContext.platformButton.setDisable(false);
				CoraContext.correlateFactorsButton.setDisable(true);
				CoraContext.urlButton.setDisable(true);
				/** Collection Machine **/
				CoraContext.searchButton.setDisable(true);
				CoraContext.countryChoiceBox.setDisable(true);
				CoraContext.languageChoiceBox.setDisable(true);
				CoraContext.searchInput.setDisable(true);
				CoraContext.profileChoiceBox.setDisable(true);
				CoraContext.helpButton.setDisable(false);
				CoraContext.nearTextField.setDisable(true);
				CoraContext.forceUrlTextField.setDisable(true);
				CoraContext.matchWordTextArea.setDisable(true);
				CoraContext.searchResultTable.setDisable(true);
				CoraContext.newDeficitStrategy.setDisable(true);
				CoraContext.includePage1Average.setDisable(true);
				CoraContext.includeSharedAverage.setDisable(true);
				CoraContext.forceButton.setDisable(true);
				CoraContext.replaceResultsButton.setDisable(true);
			}
		});
	}

}
