/*
 * Starts a fetch-and-correlate run from the results table. It refuses to start when no tracked URL
 * is checked, when the tracked URL is also checked as a competitor, or when a run is already
 * going. Otherwise it resets per-run state and stops again if the serial check-in is not active.
 * If the check-in is active, it records the competitor ranks, builds the match-word set and
 * launches a Fetching2Task on its own thread, with the progress bar and label bound to it.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.model.SerpCell;
import cora.model.content.ContentReport;
import cora.tasks.Fetching2Task;
import cora.util.ButtonUtil;
import cora.util.EncodingUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.ProfileUtil;
import cora.util.TrackedDomainUtil;

import java.util.HashSet;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class CorrelateFactorsButtonEventHandler implements EventHandler<ActionEvent> {
	public void handle(ActionEvent e) {
    	
		try {
			String trackedUrl = TrackedDomainUtil.getTrackedURL();
			if ((trackedUrl==null) || (trackedUrl.isBlank())) {
				LogUtil.error("No Tracked URL checked in the results table. Please fix and try again.");
				return;
			}
			List<String> competitorUrls = TrackedDomainUtil.getCompetitorURLs();
			for (String compUrl : competitorUrls) {
				if (trackedUrl.equals(compUrl)) {
					LogUtil.error("You tracked URL is also checked as a competitor in the results table. Please fix and try again.");
					return;
				}
			}
			
			// A click while a run is active returns here, before any state is reset.
			if (CoraContext.running) {
				return;
			}
			
			// The resets below happen before the active check. A refused click
			// therefore still clears per-run data.
			CoraData.initEachRun();
			
			CoraContext.defaultForcedURL=null;
		
			CoraContext.isQueueBundle=Boolean.FALSE;
			
			PhaseUtil.initPhasesForGetData();
	        	
			EncodingUtil.initEncodings();
	        	
			try {
				ProfileUtil.logCurrentSettings();
			} catch (Exception ex) {
				LogUtil.error("log Settings Error",ex);
			}
	    	
			// checkinStatus must be non-null here, since equalsIgnoreCase is called on it; a null
			// falls through to the catch below.
			if (!CoraContext.checkinStatus.equalsIgnoreCase("Active")) {
				LogUtil.error("Serial is not active. Contact support for assistance. support@vendor.example");
				return;
			}
			
			CoraContext.contentReport = new ContentReport();
			
			CoraContext.clearMem();
			
			LogUtil.rows = 0;
		
			LogUtil.debug("CorrelateFactorsButtonEventHandler.handle()");

			ButtonUtil.setRunning();
			
	        // Competitors are kept as rank values and rebuilt from the checkbox column on every
	        // run.
	        CoraData.competitors.clear();
	        
	        List<SerpCell> items = CoraContext.searchResultTable.getItems();
	        for(SerpCell sc : items) {
	        	if (sc.competitorProperty().getValue()) {
	        		LogUtil.warn("Setting competitor: " + sc.rankProperty().getValue());
	        		CoraData.competitors.add(sc.rankProperty().getValue());
	        	}
	        }
	
			// fetching2
			Fetching2Task ft = new Fetching2Task();
			
			ft.setSearch(CoraData.serp.getSearch());
			
        	HashSet<String> variants = new HashSet<String>();
        	
        	// The text area holds one match word per line. Each word is lower-cased and trimmed
        	// before going into the set, so "Shoes" and "shoes " count once.
        	String matchWords[] = CoraContext.matchWordTextArea.getText().trim().split("\n");
        	for (String w : matchWords) {
        		
        		String nw = w.toLowerCase().trim().replaceAll("[\\(\\)]+", "");
        		
        		LogUtil.highlight("match word: " + nw);
        		variants.add(w.toLowerCase().trim());
        	}
        	
        	ft.getSearch().setMatchWords(variants);
        	
			
			Task t = ft.createWorker();
			
			// Queued to run later on the FX thread; it is skipped when CoraContext.aborted is set
			// by the time it runs.
			Platform.runLater(new Runnable() {
             public void run() {
           	  if (CoraContext.aborted) {
           		  return;
           	  }
           	  	
           	  CoraContext.progressBar.progressProperty().unbind();
           	  CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
      	  		
           	  CoraContext.actionLabel.textProperty().unbind();
           	  CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
		
             }
         });
			
        	// The thread starts at once, so the task may already be reporting progress before the
        	// queued binding runs; the bound controls then pick up the current values.
        	new Thread(t,"Fetching2Task").start();
			
		} catch (Exception ex) {
			LogUtil.error("CorrelateFactorsButtonEventHandler Error: ",ex);
			CoraContext.handleExceptionState();
		}
		
	}
}
