/*
 * Runs the factor plugins in CoraData.plugins against one Search in a background JavaFX Task, then
 * hands off to an OutputTask. Enabled plugins other than the four CPZZZ codes are queued through
 * ExecUtil in batches of at least five. The task polls each batch every 200 ms until the statuses
 * of its queued plugins read DONE, then takes the next batch. The enabled CPZZZ plugins then run
 * as a second wave with a fresh cache, followed by two waits over the whole plugin list.
 * CoraData.serp is set back to CoraContext.officialSerp, and on the FX thread an OutputTask is
 * started unless CoraContext.aborted is set.
 */
package cora.tasks;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraPluginCache;
import cora.bots.PluginTask;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.DisabledFactorUtil;
import cora.util.ExecUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class UpdateTrackedFactors {

	/**
	 * Must be set before the worker runs; it is handed to each queued plugin and to the
	 * OutputTask.
	 */
	private Search search= null;
	public Search getSearch() { return search; }
	public void setSearch(Search input) { search= input; }
	
	public Task createWorker() {
		
		return new Task() {
			
			//REQUESTED FACTORS ARE QUEUED IN BATCHES AND WAITED ON, THEN THE OFFICIAL SERP IS RESTORED.
			@Override protected Object call() throws Exception {
				
				PhaseUtil.startMeasurementPhase();
				
				LogUtil.debug(">>> UPDATE FACTOR MEASUREMENT TASK STARTED <<<");
				
				long benchA= System.currentTimeMillis();
				
				LogUtil.debug("UpdateTrackedFactors Task: Running factor plugins...");
				int i= 1;
				
				// One cache is shared by all plugins in the first wave; the CPZZZ wave gets a new
				// one.
				CoraPluginCache cache= new CoraPluginCache();
				
				// Read once, so changes to the disabled list during the run do not change which
				// plugins run.
				final List<String> disabledFactorIds= DisabledFactorUtil.getDisabledFactorIds();

				int numrun=0;
				// Counts all plugins, including skipped ones, so the measurement phase ends at the
				// enabled count out of num; for example, 3 disabled of 100 ends at 97/100.
				int num= CoraData.plugins.size();
				// The batching removes plugins from this copy, so CoraData.plugins stays whole for
				// the later loops.
				List<CoraPlugin> tempPlugins= new CopyOnWriteArrayList<CoraPlugin>();
				tempPlugins.addAll(CoraData.plugins);
				
				int batchSize= PrefsUtil.getNumberOfFactorThreads();
				// Minimum batch size is 5; at size 5, 23 plugins run as batches of 5, 5, 5, 5 and
				// 3.
				if(batchSize<5) batchSize= 5;
				
				while(tempPlugins.size()>0) {
					
					List<CoraPlugin> batchPlugins= new CopyOnWriteArrayList<CoraPlugin>();
					// Takes plugins from the front, so batches follow list order.
					for(int z=0; z<batchSize; z++) {
						if(tempPlugins.size()>0) batchPlugins.add(tempPlugins.remove(0));
					}

					int numberOfPlugins2= batchPlugins.size();
					
					for(CoraPlugin plugin: batchPlugins) {
						
						// On abort each pass stops queuing and skips its wait, and the outer loop
						// just drains the remaining copies.
						if(CoraContext.aborted) break;
						
						boolean enabled= !disabledFactorIds.contains(plugin.getCode());
						
						// Must match the skip test in the wait loop below, so plugins never queued
						// are not counted as still working.
						if(!enabled
								|| "CPZZZ".equalsIgnoreCase(plugin.getCode())
								|| "CPZZZ50".equalsIgnoreCase(plugin.getCode())
								|| "CPZZZ100".equalsIgnoreCase(plugin.getCode())
								|| "CPZZZ200".equalsIgnoreCase(plugin.getCode())
								) {
							
							//SKIP: disabled, or run later as a secondary factor
							
						} else {
							
							LogUtil.debug("Queuing " + i + " / " + num + " : " +  plugin.getNewDisplayName());	
							updateProgress(i,numberOfPlugins2);
							((CoraBasePlugin) plugin).setSearch(search);
							((CoraBasePlugin) plugin).setCache(cache);
							// The wait below treats a plugin as finished only once its status
							// reads DONE, compared case-insensitively.
							PluginTask task= new PluginTask(plugin);
							ExecUtil.execute(task, "Update Factor - " + plugin.getNewDisplayName()); 
							numrun++;
							PhaseUtil.updateMeasurementPhase(numrun, num);
							
						}
						
						i++;
					}
					
					//section of code to wait for plugins to complete before task ends.
					updateMessage("Waiting on factor plugins to finish");

					boolean waiting= true;
					while(waiting && !CoraContext.aborted) {
						
						int working= 0;  //increment this var if a plugin is running
						String last= "";
						String first= "";
					
						for(CoraPlugin plugin: batchPlugins){
							
							boolean enabled= !disabledFactorIds.contains(plugin.getCode());
							if(!enabled
									|| "CPZZZ".equalsIgnoreCase(plugin.getCode())
									|| "CPZZZ50".equalsIgnoreCase(plugin.getCode())
									|| "CPZZZ100".equalsIgnoreCase(plugin.getCode())
									|| "CPZZZ200".equalsIgnoreCase(plugin.getCode())
									) continue;

							// On abort only the plugin reached at that moment is marked DONE
							// before the scan stops.
							if(CoraContext.aborted) {
								plugin.setStatus("DONE");
								break;
							}
							
							if(!"DONE".equalsIgnoreCase(plugin.getStatus())) {
								working++;
								if(first.isEmpty()) first= plugin.getNewDisplayName();
								last= plugin.getNewDisplayName();
							}
						}
						
						
						updateProgress(working, CoraData.plugins.size());
						
						String bonus= "";
						bonus= " : " + first;
						// Example message: "batch 2 / 5 : 13 remaining : " followed by the first
						// plugin still running.
						updateMessage("batch " + working + " / " + numberOfPlugins2 + " : " + tempPlugins.size() + " remaining" + bonus);
						
						if(working==0) {
							waiting= false;
						} else {
							CoraContext.sleep(200);
						}
					}
					
				}
				
				updateMessage("");
				updateProgress(0,10);
				
				
				
				//UPDATE PROGRESS
				int numberOfPlugins= CoraData.plugins.size();
				i= 1;
				
				cache= new CoraPluginCache();
				
				LogUtil.debug("UpdateTrackedFactors Task: Running secondary factor plugins...");
				
				//RUN THE SECONDARY PLUGINS
				for(CoraPlugin plugin: CoraData.plugins) {
					
					if(CoraContext.aborted) break;
					
					boolean enabled= !disabledFactorIds.contains(plugin.getCode());
					
					// Only enabled plugins with one of the four CPZZZ codes are queued here, in
					// list order, with the same search and the new cache; all others are passed
					// over.
					if(enabled && "CPZZZ".equalsIgnoreCase(plugin.getCode())) {
						
						((CoraBasePlugin) plugin).setSearch(search);
						((CoraBasePlugin) plugin).setCache(cache);
						PluginTask task= new PluginTask(plugin);
						ExecUtil.execute(task, "Update Report CPZZZ"); 
						numrun++;
						PhaseUtil.updateMeasurementPhase(numrun, num);
						
					} else if(enabled && "CPZZZ50".equalsIgnoreCase(plugin.getCode())) {
						
						((CoraBasePlugin) plugin).setSearch(search);
						((CoraBasePlugin) plugin).setCache(cache);
						PluginTask task= new PluginTask(plugin);
						ExecUtil.execute(task, "Update Report CPZZZ50"); 
						numrun++;
						PhaseUtil.updateMeasurementPhase(numrun, num);
						
					} else if(enabled && "CPZZZ100".equalsIgnoreCase(plugin.getCode())) {
						
						((CoraBasePlugin) plugin).setSearch(search);
						((CoraBasePlugin) plugin).setCache(cache);
						PluginTask task= new PluginTask(plugin);
						ExecUtil.execute(task, "Update Report CPZZZ100"); 
						numrun++;
						PhaseUtil.updateMeasurementPhase(numrun, num);
						
					} else if(enabled && "CPZZZ200".equalsIgnoreCase(plugin.getCode())) {
						
						((CoraBasePlugin) plugin).setSearch(search);
						((CoraBasePlugin) plugin).setCache(cache);
						PluginTask task= new PluginTask(plugin);
						ExecUtil.execute(task, "Update Report CPZZZ200"); 
						numrun++;
						PhaseUtil.updateMeasurementPhase(numrun, num);
						
					}
					
					i++;
				}

				
				updateMessage("Waiting on secondary factor plugins to finish");
				
				boolean waiting= true;
				// Counts every plugin in CoraData.plugins, not only the secondary ones, polling
				// every 200 ms until none reports a status other than DONE or the run is aborted.
				while(waiting && !CoraContext.aborted) {
					
					int working= 0;  //increment if a plugin is running
					for(CoraPlugin plugin: CoraData.plugins){
					
						if(CoraContext.aborted) {
							plugin.setStatus("DONE");
							break;
						}
						
						if(!"DONE".equalsIgnoreCase(plugin.getStatus())) working++;
						
					}
					
					updateMessage("Waiting on " + working + " secondary factor plugins to finish");
					
					if(working==0) {
						waiting= false;
					} else {
						CoraContext.sleep(200);
					}
				}
				
				
				//FINAL WAIT FOR LAST SERP FACTORS
				LogUtil.highlight("Final Wait on plugin completion ");
				
				// Repeats the full-list wait, this time also showing progress and the name of the
				// last plugin still running.
				waiting= true;
				while(waiting && !CoraContext.aborted) {
					
					int working= 0;  //increment this var if a plugin is running
					
					String last= "";
					String first= "";
				
					for(CoraPlugin plugin: CoraData.plugins){
						
						if(CoraContext.aborted) {
							plugin.setStatus("DONE");
							break;
						}
						
						if(!"DONE".equalsIgnoreCase(plugin.getStatus())) {
							working++;
							if(first.isEmpty()) first= plugin.getNewDisplayName();
							last= plugin.getNewDisplayName();
						}
					}
					
					updateProgress(working, CoraData.plugins.size());
					
					updateMessage("waiting on " + working + " / " + numberOfPlugins + " : " + last);
					
					if(working==0) {
						waiting= false;
					} else {
						CoraContext.sleep(200);
					}
				}
				
				//Refresh any serps that may have been changed
				
				GoogleSERP temp= CoraData.serp;
				// The official page becomes current again; temp keeps the page the plugins worked
				// on.
				CoraData.serp= CoraContext.officialSerp;

				for(GoogleResult gr1: CoraData.serp.getResults()) {
					
					for(GoogleResult gr2: temp.getResults()) {
						if(gr1.getUrl().equals(gr2.getUrl())) {
							gr1= gr2;
						}
					}
					
				}
				
				for(SearchResult sr1: CoraData.serp.getSearchResults()) {
					
					for(SearchResult sr2: temp.getSearchResults()) {
						if(sr1.getUrl().equals(sr2.getUrl())) {
							sr1= sr2;
						}
					}
					
				}
				
				// Unbinding must happen on the FX Application Thread. If aborted, nothing more
				// runs; otherwise an OutputTask for the same search starts on its own thread. That
				// can happen before this task logs its benchmark and ends the measurement phase.
				Platform.runLater(new Runnable() { @Override public void run() {
					
					CoraContext.progressBar.progressProperty().unbind();
					CoraContext.actionLabel.textProperty().unbind();
					
					if(CoraContext.aborted) return;
					
					LogUtil.debug("SPAWNING OUTPUT Task");
					OutputTask ft= new OutputTask();
					ft.setSearch(search);
					Task t= ft.createWorker();
					new Thread(t, "OutputTask").start();

				}});
				
				
				long benchB= System.currentTimeMillis();
				// Elapsed time in seconds; for example, 12345 ms logs 12.345.
				LogUtil.debug("BENCHMARK: UpdateTrackedFactors Task " + ((benchB-benchA)/1000.0));
				
				LogUtil.debug(">>> UPDATE FACTOR MEASUREMENT TASK ENDED <<<");
				
				PhaseUtil.endMeasurementPhase();
				
				updateMessage("");
				updateProgress(0,10);
								
				return true;
			}

		};
		
	}

	
}
