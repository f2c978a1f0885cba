/*
 * Tracks timing and counters for six pipeline phases in static fields and shows them as text on
 * the JavaFX phase controls held in CoraContext. A run calls an init method first, then for each
 * phase a start method, any number of update calls and an end method. Start stamps the start time
 * and enables the control. Update stores counters, measures seconds since that start and rebuilds
 * the label. End repaints with the last stored counters, disables the control and logs resource
 * use. Control changes are queued with Platform.runLater so they run on the FX thread, while
 * timestamps and counters are written on the caller's thread.
 */
package cora.util;

import cora.CoraContext;

import java.text.DecimalFormat;

import javafx.application.Platform;

/**
 * Utility tracking and status updating for Cora phases.
 * 
 *
 */
public class PhaseUtil {

	/**
	 * Public counters are set directly by other code and are only read when an update method
	 * builds its label, so changes show up on the next update or end call.
	 */
	public static Integer reports = 0;
	public static Integer lsiPages = 0;
	public static Integer totalEntities = 0;
	public static Integer totalLSI = 0;
	public static Integer slowRenders = 0;
	public static String reportName = "";
		
	/**
	 * These hold the latest values passed to an update method, so the matching end method can
	 * repaint the final label without the caller repeating them.
	 */
	private static Integer totalSearches = 0;
	private static Integer searchNumber = 0;
	private static Integer numberOfResults = 0;	
	public static Integer numberFetched = 0;
	public static Integer fetchTotal = 0;
	private static Integer currentFactor = 0;
	private static Integer factorTotal = 0;	
	public static Integer numberAPI = 0;
	public static Integer apiTotal = 0;
	
	/**
	 * Formats seconds with no fraction digits; for example, 12.6 is shown as 13.
	 */
	private static DecimalFormat secFormat = new DecimalFormat();	
	static {
		secFormat.setMaximumFractionDigits(0);
		secFormat.setMinimumFractionDigits(0);
	}	
	
	/**
	 * Epoch-millisecond stamps; 0 means the phase has not been started since the last reset.
	 */
	private static Long searchPhaseStart = 0L;
	private static Long searchPhaseEnd = 0L;
	private static Long fetchPhaseStart = 0L;
	private static Long fetchPhaseEnd = 0L;
	private static Long preprocessPhaseStart = 0L;
	private static Long preprocessPhaseEnd = 0L;
	private static Long measurementPhaseStart = 0L;
	private static Long measurementPhaseEnd = 0L;
	private static Long reportPhaseStart = 0L;
	private static Long reportPhaseEnd = 0L;
	private static Long donePhaseStart = 0L;
	private static Long donePhaseEnd = 0L;

	/**
	 * Initialize all phases.
	 */
	public static void initPhases() {
		
		searchPhaseStart = 0L;
		searchPhaseEnd = 0L;
		fetchPhaseStart = 0L;
		fetchPhaseEnd = 0L;
		preprocessPhaseStart = 0L;
		preprocessPhaseEnd = 0L;
		measurementPhaseStart = 0L;
		measurementPhaseEnd = 0L;
		reportPhaseStart = 0L;
		reportPhaseEnd = 0L;
		donePhaseStart = 0L;
		donePhaseEnd = 0L;
		
		totalSearches = 0;
		searchNumber = 0;
		numberOfResults = 0;	
		numberFetched = 0;
		fetchTotal = 0;
		currentFactor = 0;
		factorTotal = 0;	
		numberAPI = 0;
		apiTotal = 0;
		
		totalEntities = 0;
		totalLSI = 0;
		slowRenders = 0;
		lsiPages = 0;
		reports = 0;
		reportName = "";
		
		// Label texts and disabled states are reset on the FX thread, after the fields above are
		// already cleared on this thread.
		Platform.runLater(
			new Runnable() {
				public void run() {				
						// search phase
						CoraContext.searchPhase.setText("Search Phase");
						CoraContext.searchPhase.setDisable(true);						
						
						// fetch phase
						CoraContext.fetchPhase.setText("Fetch Phase");
						CoraContext.fetchPhase.setDisable(true);
						
						// preprocess phase
						CoraContext.preprocessPhase.setText("Preprocess Phase");
						CoraContext.preprocessPhase.setDisable(true);
						
						// measure phase
						CoraContext.measurementPhase.setText("Measurement Phase");
						CoraContext.measurementPhase.setDisable(true);
							
						// report phase
						CoraContext.reportPhase.setText("Report Phase");
						CoraContext.reportPhase.setDisable(true);
							
						// done phase
						CoraContext.donePhase.setText("Done");
						CoraContext.donePhase.setDisable(true);					}
			});
	}
	
	/**
	 * Initialize all phases except search phase.
	 */
	public static void initPhasesForGetData() {
		
		// Search timing and search counters are left alone, so the search phase keeps the figures
		// from the earlier search.
		fetchPhaseStart = 0L;
		fetchPhaseEnd = 0L;
		preprocessPhaseStart = 0L;
		preprocessPhaseEnd = 0L;
		measurementPhaseStart = 0L;
		measurementPhaseEnd = 0L;
		reportPhaseStart = 0L;
		reportPhaseEnd = 0L;
		donePhaseStart = 0L;
		donePhaseEnd = 0L;
		
		numberFetched = 0;
		fetchTotal = 0;
		currentFactor = 0;
		factorTotal = 0;	
		numberAPI = 0;
		apiTotal = 0;
		
		totalEntities = 0;
		totalLSI = 0;
		slowRenders = 0;
		lsiPages = 0;
		reports = 0;
		reportName = "";
		
		Platform.runLater(
			new Runnable() {
				public void run() {	
						// Only the search control is disabled; its text is kept so the earlier
						// search result stays visible.
						CoraContext.searchPhase.setDisable(true);
						
						// fetch phase
						CoraContext.fetchPhase.setText("Fetch Phase");
						CoraContext.fetchPhase.setDisable(true);
						
						// preprocess phase
						CoraContext.preprocessPhase.setText("Preprocess Phase");
						CoraContext.preprocessPhase.setDisable(true);

						// measure phase
						CoraContext.measurementPhase.setText("Measurement Phase");
						CoraContext.measurementPhase.setDisable(true);
						
						// report phase
						CoraContext.reportPhase.setText("Report Phase");
						CoraContext.reportPhase.setDisable(true);
							
						// done phase
						CoraContext.donePhase.setText("Done");
						CoraContext.donePhase.setDisable(true);	
					}
			});
	}
	
	public static void startSearchPhase() {
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.searchPhase.setDisable(false);
				}
			});
		// The stamp is taken on the calling thread right after queuing the enable, so the timer
		// does not wait for the FX thread.
		searchPhaseStart = System.currentTimeMillis();
	}
	
	public static void startFetchPhase() {
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.fetchPhase.setDisable(false);					
				}
			});
		
		// The done timer shares the fetch start, so the Done label measures time from the start of
		// fetching through to endDonePhase, not time spent in a separate done phase.
		donePhaseStart = System.currentTimeMillis();
		fetchPhaseStart = donePhaseStart;
	}
	
	public static void startPreprocessPhase() {	
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.preprocessPhase.setDisable(false);					
				}
			});
		preprocessPhaseStart = System.currentTimeMillis();
	}

	public static void startMeasurementPhase() {
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.measurementPhase.setDisable(false);					
				}
			});
		measurementPhaseStart = System.currentTimeMillis();
	}
	
	public static void startReportPhase() {
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.reportPhase.setDisable(false);					
				}
			});
		reportPhaseStart = System.currentTimeMillis();
	}

	public static void startDonePhase() {
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.donePhase.setDisable(false);					
				}
			});
		// donePhaseStart is set when the fetch phase starts; do not re-assign here
	}
			
	public static void endSearchPhase() {
		
		// Repaints with the stored counters so the final label shows the last values and a fresh
		// elapsed time before the control is disabled.
		updateSearchPhase(searchNumber, totalSearches, numberOfResults);
		
		Platform.runLater(
			new Runnable() {
				public void run() {
					CoraContext.searchPhase.setDisable(true);
				}
			});
		// This overwrites the stamp that the update call just took, a few milliseconds later.
		searchPhaseEnd = System.currentTimeMillis();
		LogUtil.logResources("Search Phase");
	}
	
	public static void endFetchPhase() {

		// The stored fields are passed back in, so the final label repeats the last counts but
		// with an updated time.
		updateFetchPhase(numberFetched, fetchTotal, numberAPI, apiTotal);
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.fetchPhase.setDisable(true);					
					}
				});
		fetchPhaseEnd = System.currentTimeMillis();
		LogUtil.logResources("Fetch Phase");
	}
	
	public static void endPreprocessPhase() {
		
		// Preprocess and report updates take no arguments and read the public counters such as
		// lsiPages and reports directly.
		updatePreprocessPhase();
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.preprocessPhase.setDisable(true);					
					}
				});
		preprocessPhaseEnd = System.currentTimeMillis();
		LogUtil.logResources("Preprocess Phase");
	}
	
	public static void endMeasurementPhase() {
		
		updateMeasurementPhase(currentFactor, factorTotal);
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.measurementPhase.setDisable(true);
					}
				});
		measurementPhaseEnd = System.currentTimeMillis();
		LogUtil.logResources("Measurement Phase");
	}
	
	public static void endReportPhase() {
		
		updateReportPhase();
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.reportPhase.setDisable(true);
					}
				});
		reportPhaseEnd = System.currentTimeMillis();
		LogUtil.logResources("Report Phase");
	}
	
	public static void endDonePhase() {
		
		// The done phase ends without a separate stamp here; updateDonePhase records donePhaseEnd
		// itself.
		updateDonePhase();
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.donePhase.setDisable(true);
					}
				});		
		LogUtil.logResources("Done Phase");
	}
	
	/**
	 * Each call stores the new counters and builds the label from elapsed time since
	 * searchPhaseStart. For example, a start at 1000 and a current time of 13600 give 12.6 s, so
	 * the label reads "13 seconds", "2 / 5 searches" and, only when results are above 0, a results
	 * line.
	 */
	public static void updateSearchPhase(Integer newSearchNumber, Integer newTotalSearches, Integer newNumberOfResults) {
		
		totalSearches = newTotalSearches;
		searchNumber = newSearchNumber;
		numberOfResults = newNumberOfResults;
	
		searchPhaseEnd = System.currentTimeMillis();
		Long millis = searchPhaseEnd - searchPhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
	
		// Values above 1,000,000 seconds come from a start stamp still at 0, since now minus 0 is
		// the whole epoch time; these are shown as -1.
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) secs = -1.0;
		StringBuilder sb = new StringBuilder("Search Phase\n");
		sb.append(secFormat.format(secs) + " seconds\n");
		sb.append(newSearchNumber + " / " + newTotalSearches + " searches\n");
		
		if (newNumberOfResults > 0) {
			sb.append(newNumberOfResults + " results");
		}
		
		// The text is built before queuing, so the FX thread only sets a finished string.
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.searchPhase.setText(sb.toString());					
					}
				});
	}
				
	/**
	 * Only the fetched page count, slowRenders and the API count appear in the label; the two
	 * totals are only stored for endFetchPhase.
	 */
	public static void updateFetchPhase(Integer newNumberFetched, Integer newFetchTotal, Integer newNumberAPI, Integer newAPITotal) {
		
		numberFetched = newNumberFetched;
		fetchTotal = newFetchTotal;
		numberAPI = newNumberAPI;
		apiTotal = newAPITotal;
		
		fetchPhaseEnd = System.currentTimeMillis();
		Long millis = fetchPhaseEnd - fetchPhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
	
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) secs = -1.0;
		StringBuilder sb = new StringBuilder("Fetch Phase\n");
		sb.append(secFormat.format(secs) + " seconds\n");
		sb.append(newNumberFetched + " pages\n");
		sb.append(slowRenders + " slow renders"+ "\n");
		sb.append(newNumberAPI + " API requests");
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.fetchPhase.setText(sb.toString());					
					}
				});
	}
	
	/**
	 * Shows elapsed preprocess time with the LSI page, LSI word and entity counts as they are at
	 * the moment of the call.
	 */
	public static void updatePreprocessPhase() {
		
		preprocessPhaseEnd = System.currentTimeMillis();
		Long millis = preprocessPhaseEnd - preprocessPhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
		
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) secs = -1.0;			
		StringBuilder sb = new StringBuilder("Preprocess Phase\n");
		sb.append(secFormat.format(secs) + " seconds\n");
		sb.append(lsiPages + " LSI pages\n");
		sb.append(totalLSI + " LSI words\n");
		sb.append(totalEntities + " Entities");
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.preprocessPhase.setText(sb.toString());					
					}
				});
	}

	
	/**
	 * Stores the factor progress and shows it as "current / total factors" under the elapsed
	 * seconds.
	 */
	public static void updateMeasurementPhase(Integer newCurrentFactor, Integer newFactorTotal) {
		currentFactor = newCurrentFactor;
		factorTotal = newFactorTotal;
		
		measurementPhaseEnd = System.currentTimeMillis();
		Long millis = measurementPhaseEnd - measurementPhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
		
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) secs = -1.0;			
		StringBuilder sb = new StringBuilder("Measurement Phase\n");
		sb.append(secFormat.format(secs) + " seconds\n");
		sb.append(newCurrentFactor + " / " + newFactorTotal + " factors");
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.measurementPhase.setText(sb.toString());
					}
				});
	}
	
	public static void updateReportPhase() {
		
		reportPhaseEnd = System.currentTimeMillis();
		Long millis = reportPhaseEnd - reportPhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
		
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) secs = -1.0;			
		StringBuilder sb = new StringBuilder("Report Phase\n");
		sb.append(secFormat.format(secs) + " seconds\n");
		sb.append(reports + " Reports\n");
		// The report name line is added only when the name has visible text, so a cleared name
		// leaves just the time and count.
		if (null != reportName && !reportName.trim().isEmpty()) {
			sb.append(reportName + "\n");
		}
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.reportPhase.setText(sb.toString());					
					}
				});
	}
	
	/**
	 * Shows total time since donePhaseStart, which is the fetch start, as minutes and seconds.
	 */
	public static void updateDonePhase() {

		donePhaseEnd = System.currentTimeMillis();
		Long millis = donePhaseEnd - donePhaseStart;
		Double secs = millis.doubleValue() / 1000.0;
		
		// Each failing condition is logged on its own before the value is forced to -1.
		if (null == secs || secs.isInfinite() || secs.isNaN() || secs > 1000000) {
			if (null == secs) {
				LogUtil.debug("[phase util] null secs");
			}
			if (secs.isNaN()) {
				LogUtil.debug("[phase util] NaN secs");
			}
			if (secs.isInfinite()) {
				LogUtil.debug("[phase util] infinite secs");
			}
			if (secs > 1000000) {
				LogUtil.debug("[phase util] sec > 1000000");
			}
			
			// reset
			secs = -1.0;
		}	
		int h = (secs.intValue() % 86400) / 3600;
		// The minute and second come from the remainder within the hour; for example, 754 s gives
		// 754 % 3600 = 754, so 754 / 60 = 12 and 754 % 60 = 34, shown as 12:34.
		int m = ((secs.intValue() % 86400) % 3600) / 60;
		int s = ((secs.intValue() % 86400) % 3600) % 60;
		StringBuilder sb = new StringBuilder("Done\n");
		// Single-digit minutes and seconds are zero-padded, so 5 minutes 7 seconds is shown as
		// 05:07.
		if (m < 10) sb.append("0").append(m);
		else sb.append("").append(m);
		if (s < 10) sb.append(":0").append(s);
		else sb.append(":").append(s);
		sb.append("\n");
		
		Platform.runLater(
				new Runnable() {
					public void run() {
						CoraContext.donePhase.setText(sb.toString());					
					}
				});
	}

}
