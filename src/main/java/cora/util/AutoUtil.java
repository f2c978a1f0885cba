/*
 * Turns a semicolon-separated script into a queue of AutoTask objects and runs them in order. Each
 * task wraps a Runnable that sets a UI control held in CoraContext or fires one of its buttons.
 * parseCoraScript replaces the queue and calls builder methods, which only append tasks; nothing
 * runs until processNextTask is called. processNextTask pops and runs head tasks that have no
 * waitFor tag, and stops at the first tagged one. forceURLComplete, searchComplete and
 * coraComplete then release a head tagged "force", "search" or "done" and resume the loop; the
 * three click builders enqueue such a wait right after their click.
 */
package cora.util;

import cora.CoraContext;
import cora.model.SerpCell;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;

public class AutoUtil {
	
	public static String workflow = null;
	/**
	 * Shared work queue; index 0 is always the next task. Every builder appends here, and
	 * parseCoraScript swaps in a fresh list.
	 */
	public static List<AutoTask> tasks = new CopyOnWriteArrayList<AutoTask>();
	/**
	 * Incremented only just before halt, so within one process it reaches at most 1.
	 */
	public static Integer errorCount = 0;
	/**
	 * Numbers the tasks run by processNextTask, starting at 1. Wait tasks released by the
	 * completion callbacks are run without a number.
	 */
	public static Integer commandCount = 0;

	/**
	 * Completion hook for the force-URL step. It acts only when the head task is tagged "force";
	 * any other head leaves the call with no effect. The released wait task just marks itself
	 * done, and the loop then resumes with the following tasks.
	 */
	public static void forceURLComplete() {
		if (tasks != null && tasks.size()>0 && tasks.get(0)!=null) {
			if (tasks.get(0).getWaitFor().equalsIgnoreCase("force")) {
				AutoTask task = tasks.remove(0);
				task.run();
				processNextTask();
			}
		}
	}

	/**
	 * Same hand-off as forceURLComplete, for a head task tagged "search" (queued by clickSearch).
	 */
	public static void searchComplete() {
		if (tasks != null && tasks.size()>0 && tasks.get(0)!=null) {
			if (tasks.get(0).getWaitFor().equalsIgnoreCase("search")) {
				AutoTask task = tasks.remove(0);
				task.run();
				processNextTask();
			}
		}
	}

	/**
	 * Same hand-off for a head task tagged "done", the wait that clickGetData queues after firing
	 * the get-data button.
	 */
	public static void coraComplete() {
		if (tasks != null && tasks.size()>0 && tasks.get(0)!=null) {
			if (tasks.get(0).getWaitFor().equalsIgnoreCase("done")) {
				AutoTask task = tasks.remove(0);
				task.run();
				processNextTask();
			}
		}
	}

	/**
	 * Drains the queue head by head. An untagged head is removed, numbered and run, and then the
	 * method calls itself, so a run of N untagged tasks nests N calls deep. A tagged head is
	 * logged and left in place, which pauses the script until its completion hook fires. An empty
	 * queue logs the finished marker.
	 */
	public static void processNextTask() {
		if (tasks.size()>0) {
			if (tasks != null && tasks.size()>0 && tasks.get(0)!=null) {
				if (tasks.get(0).getWaitFor() == null || tasks.get(0).getWaitFor().isBlank()) {
					AutoTask task = tasks.remove(0);
					commandCount++;
					task.setCommand(commandCount);
					task.run();
					// The error flag is read only after run returns. halt exits the JVM, so on
					// error the recursive call below is never reached and later tasks are dropped.
					if (task.isError()) {
						errorCount++;
						AutoLog.log("Error in command "+commandCount+": "+task.getAction()+" -> "+task.getErrorMessage());
						halt();
					}
					processNextTask();
				} else {
					AutoLog.log ("waiting: "+tasks.get(0).getWaitFor());				
				}
			}
		} else {
			AutoLog.log("[ CoraScript ] finished");
		}		
	}
	
	/**
	 * Logs the end marker and exits with status 0, whether or not a command failed.
	 */
	public static void halt() {
		AutoLog.log("[ CoraScript ] end");
		System.exit(0);
	}
	
	/**
	 * Builds the task queue from a script. One surrounding pair of double quotes is stripped and
	 * each \" is turned into ". For example, "search \"red shoes\"; click get data" becomes search
	 * "red shoes"; click get data. Fixed commands must match exactly and are case-sensitive,
	 * except the three stdev ones. Argument commands are matched by prefix and have the keyword
	 * removed with a regex.
	 */
	public static void parseCoraScript(String input) {
		if (input!=null && !input.isBlank()) {
			Pattern p1 = Pattern.compile("^\"");
			Pattern p2 = Pattern.compile("\"$");
			Pattern p3 = Pattern.compile("[\\\\][\"]");
			Matcher m = p2.matcher(input);
			input = m.replaceAll("");
			m = p1.matcher(input);
			input = m.replaceAll("");
			m = p3.matcher(input);
			input = m.replaceAll("\"");
			AutoLog.log("[ CoraScript ] "+input);
			// Discards any tasks left from an earlier script, so each call starts an empty queue.
			tasks = new CopyOnWriteArrayList<AutoTask>();
			// Splits on semicolons and swallows the spaces around them, so "a ; b;c" yields a, b
			// and c. Empty pieces from doubled or trailing semicolons are skipped below.
			String[] parts = input.split("\\s*;\\s*");
			for (String part : parts) {
				part = part.trim();
				if (!part.isBlank()) {
					if ("google search".equals(part)) {
						selectGoogleSearch();					
					} else if ("maps search".equals(part)) {
						selectGoogleMapsSearch();					
					} else if ("bing search".equals(part)) {
						selectBingSearch();					
					} else if ("custom search".equals(part)) {
						selectCustomSearch();					
					} else if ("desktop".equals(part)) {
						setDesktopSearch();					
					} else if ("check p1a".equals(part)) {
						checkP1A();					
					} else if ("uncheck p1a".equals(part)) {
						uncheckP1A();					
					} else if ("check shared avg".equals(part)) {
						checkSharedAverage();					
					} else if ("uncheck shared avg".equals(part)) {
						uncheckSharedAverage();					
					} else if ("use maximum strategy".equals(part)) {
						useMaximumStrategy();					
					} else if ("use average strategy".equals(part)) {
						useAverageStrategy();					
					} else if ("use 1 stdev strategy".equalsIgnoreCase(part)) {
						use1STDEVStrategy();					
					} else if ("use 1.5 stdev strategy".equalsIgnoreCase(part)) {
						use15STDEVStrategy();					
					} else if ("use 2 stdev strategy".equalsIgnoreCase(part)) {
						use2STDEVStrategy();
					} else if ("mobile".equals(part)) {
						setMobileSearch();					
					} else if ("normal variations".equals(part)) {
						setNormalVariations();					
					} else if ("broad variations".equals(part)) {
						setBroadVariations();					
					} else if ("click search".equals(part)) {
						clickSearch();					
					} else if ("click get data".equals(part)) {
						clickGetData();					
					} else if ("click force URL".equals(part)) {
						clickForceURL();					
					} else if ("exit cora".equals(part)) {
						exitCora();
					} else if ("open cora".equals(part)) {
						openCora();
					} else if (part.startsWith("country ")) {
						setCountry(part.replaceAll("country\\s+", ""));
					} else if (part.startsWith("language ")) {
						setLanguage(part.replaceAll("language\\s+", ""));
					} else if (part.startsWith("location ")) {
						setNamedLocation(part.replaceAll("location\\s+", "").replaceAll("\"", ""));
					} else if (part.startsWith("profile ")) {
						setProfile(part.replaceAll("profile\\s+", "").replaceAll("\"", ""));
					}  else if (part.startsWith("searches ")) {
						// A non-numeric count makes Integer.valueOf throw NumberFormatException
						// out of this method. The queue then keeps only the commands before it.
						setNumberOfSearches(Integer.valueOf(part.replaceAll("searches\\s+", "")));
					} else if (part.startsWith("search ")) {
						// setSearch also queues a search click and its wait, so a single search
						// command both fills the query and runs it.
						setSearch(part.replaceFirst("^search\\s+", "").replaceAll("\"", ""));
					} else if (part.startsWith("near ")) {
						setNear(part.replaceAll("near\\s+", "").replaceAll("\"", ""));
					} else if (part.startsWith("force ")) {
						// forceURL also queues the force click and its wait.
						forceURL(part.replaceAll("force\\s+", ""));
					} else if (part.startsWith("latitude ")) {
						setLatitude(part.replaceAll("latitude\\s+", ""));
					} else if (part.startsWith("competitors ")) {
						setCompetitors(part.replaceAll("competitors\\s+", "").trim());
					} else if (part.startsWith("longitude ")) {
						setLongitude(part.replaceAll("longitude\\s+", ""));
					} else if (part.startsWith("track domain ")) {
						// "track domain " and "track #" are tested before the general "track "
						// prefix, which they also start with; reversing the order would send them
						// to track.
						trackDomain(part.replaceAll("track\\s+domain\\s+", ""));
					} else if (part.startsWith("track #")) {
						// "track # 3" and "track #3" both yield 3.
						trackNumber(Integer.valueOf(part.replaceAll("track\\s+#\\s*", "").trim()));
					} else if (part.startsWith("track ")) {
						track(part.replaceAll("track\\s+", ""));
					} else {
						// An unknown command is logged and gets no task, and parsing continues
						// with the next piece.
						AutoLog.log("Error: ["+part+"] is not a recognized command.");
					}
				}
			}
		}
	}

	/**
	 * Marks rows as competitors by their 1-based position in the result table. Input "1, 3,3"
	 * gives positions [1, 3], with blanks and duplicates dropped. Marked rows become competitors
	 * and lose tracking. Other rows lose the competitor flag but keep their tracking.
	 */
	public static void setCompetitors(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.sleep(1000L);
				if (input!=null) {
					List<SerpCell> items = CoraContext.searchResultTable.getItems();
					String [] temp = input.split(",");
					List<Integer> competitors = new CopyOnWriteArrayList<Integer> ();
					for (String t : temp) {
						t = t.trim();
						if (!t.isBlank()) {
							Integer i = Integer.valueOf(t);
							if (!competitors.contains(i)) {
								competitors.add(i);
							}
						}
					}					
					Integer num = 0;
					for (SerpCell item : items) {
						num++;
						if (competitors.contains(num)) {
							item.trackProperty().setValue(false);
							item.competitorProperty().setValue(true);
						} else {
							item.competitorProperty().setValue(false);								
						}
					}
					// Reassigns the same item list to the table; the double cast only satisfies
					// the ObservableList parameter type.
					CoraContext.searchResultTable.setItems((ObservableList)(Object)items);
				} else if (input == null) {
					task.setError("NULL input for track");
				}
				task.setAction("competitors "+input);
				task.setDone(true);
			}
		});
		tasks.add(task);
	}

	/**
	 * Tracks every row whose URL equals the trimmed input exactly and untracks the rest. Unmatched
	 * rows keep their competitor flag.
	 */
	public static void track(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				boolean found = false;
				CoraContext.sleep(1000L);
				if (input!=null) {
					List<SerpCell> items = CoraContext.searchResultTable.getItems();
					for (SerpCell item : items) {
						if (input.trim().equals(item.urlProperty().getValue())) {
							item.trackProperty().setValue(true);	
							item.competitorProperty().setValue(false);
							found=true;
						} else {
							item.trackProperty().setValue(false);								
						}
					}
					// With no match, trackNumber(20) appends a new task at the end of the queue,
					// not run now. Row 20 is then tracked only after the remaining script
					// commands, and only if the table has at least 20 rows.
					if (!found) {
						AutoUtil.trackNumber(20);					
					} else {
						CoraContext.searchResultTable.setItems((ObservableList)(Object)items);
					}
				} else if (input == null) {
					task.setError("NULL input for track");
				}
				task.setAction("track "+input);
				task.setDone(true);
			}
		});
		tasks.add(task);
	}

	/**
	 * Tracks the row at the given 1-based position and untracks all others. With input 3, only the
	 * third row is tracked. A position beyond the table, such as 20 with 10 rows, leaves every row
	 * untracked and sets no error.
	 */
	public static void trackNumber(final Integer input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.sleep(1000L);
				if (input!=null) {
					List<SerpCell> items = CoraContext.searchResultTable.getItems();
					Integer num = 0;
					for (SerpCell item : items) {
						num++;
						if (input.equals(num)) {
							item.trackProperty().setValue(true);
							item.competitorProperty().setValue(false);
						} else {
							item.trackProperty().setValue(false);								
						}
					}
					CoraContext.searchResultTable.setItems((ObservableList)(Object)items);
				} else if (input == null) {
					task.setError("NULL input for track number");
				}
				task.setAction("track #"+input);
				task.setDone(true);
			}
		});
		tasks.add(task);
	}
	
	/**
	 * Tracks rows whose URL host ends with the trimmed input, so "example.com" matches host
	 * "shop.example.com". A URL that fails to parse leaves the host "", which is tracked only when
	 * the trimmed input is empty.
	 */
	public static void trackDomain(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {	
				CoraContext.sleep(1000L);
				if (input!=null) {
					List<SerpCell> items = CoraContext.searchResultTable.getItems();
					boolean found = false;
					for (SerpCell item: items) {
						String host = "";
						try {
							URL url = new URL (item.urlProperty().getValue());
							host = url.getHost();
						} catch (Exception e) {}
						if (host.endsWith(input.trim())) {
							item.trackProperty().setValue(true);
							item.competitorProperty().setValue(false);
							found = true;
						} else {
							item.trackProperty().setValue(false);								
						}
					}
					// Same fallback as track: a task for row 20 is appended to the end of the
					// queue.
					if (!found) {
						AutoUtil.trackNumber(20);
					} else {
						CoraContext.searchResultTable.setItems((ObservableList)(Object)items);
					}
				} else if (input == null) {
					task.setError("NULL input for track domain");
				}
				task.setAction("track domain "+input);
				task.setDone(true);			
			}
		});
		tasks.add(task);
	}

	/**
	 * Pause marker. Its "search" tag stops processNextTask at this task, and only searchComplete
	 * removes and runs it.
	 */
	public static void waitForSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				task.setDone(true);
			}
		});
		task.setAction("waitForSearch");
		task.setWaitFor("search");
		tasks.add(task);
	}

	/**
	 * Pause marker released only by coraComplete; the action text it logs reads "waitForSearch".
	 */
	public static void waitForDone() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				task.setDone(true);
			}
		});
		task.setAction("waitForSearch");
		task.setWaitFor("done");
		tasks.add(task);
	}

	/**
	 * Pause marker released only by forceURLComplete.
	 */
	public static void waitForForceURL() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				task.setDone(true);
			}
		});
		task.setAction("waitForForceURL ");
		task.setWaitFor("force");
		tasks.add(task);
	}
	
	/**
	 * Deletes auto.txt in the configured output directory and then exits the JVM. Any tasks queued
	 * after it never run.
	 */
	public static void exitCora() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				task.setDone(true);
				File temp = new File (PrefsUtil.getOutputDirectory()+"/auto.txt");
				if (temp.exists()) {
					temp.delete();
				}
				System.exit(0);
			}
		});
		task.setAction("exitCora");
		tasks.add(task);		
	}

	/**
	 * Only marks itself done, so "open cora" in a script changes nothing in the UI.
	 */
	public static void openCora() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				task.setDone(true);
			}
		});
		task.setAction("openCora");
		tasks.add(task);		
	}

	/**
	 * Fires the get-data button, then queues a "done" wait so later commands hold until
	 * coraComplete is called.
	 */
	public static void clickGetData() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.correlateFactorsButton.fire();
				task.setDone(true);
			}
		});
		task.setAction("clickGetData");
		tasks.add(task);		
		waitForDone();
	}

	/**
	 * Fires the search button, then queues a "search" wait so later commands hold until
	 * searchComplete is called.
	 */
	public static void clickSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.searchButton.fire();
				task.setDone(true);
			}
		});
		task.setAction("clickSearch");
		tasks.add(task);		
		waitForSearch();
	}

	/**
	 * Fires the force button, then queues a "force" wait released by forceURLComplete.
	 */
	public static void clickForceURL() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				AutoLog.log("running: "+task.getAction());
				CoraContext.forceButton.fire();
				task.setDone(true);
			}
		});
		task.setAction("clickForceURL");
		tasks.add(task);		
		waitForForceURL();
	}

	/**
	 * The text-field task is queued before the click task, so the URL is in the field when the
	 * button fires.
	 */
	public static void forceURL(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input!=null) {
					CoraContext.forceUrlTextField.setText(input);				
				} else if (input == null) {
					task.setError("NULL input for forceURL");
				}
				task.setDone(true);	
			}
		});
		task.setAction("forceURL "+input);
		tasks.add(task);
		clickForceURL();
	}

	/**
	 * The text is stored verbatim; nothing checks that it is a number.
	 */
	public static void setLatitude(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input!=null) {
					CoraContext.latitude.setText(input);				
				} else if (input == null) {
					task.setError("NULL input for setLatitude");
				}
				task.setDone(true);
			}
		});
		task.setAction("setLatitude "+input);
		tasks.add(task);				
	}

	/**
	 * Like setLatitude, the text goes into the longitude field with no numeric check.
	 */
	public static void setLongitude(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input!=null) {
					CoraContext.longitude.setText(input);				
				} else if (input == null) {
					task.setError("NULL input for setLongitude");
				}
				task.setDone(true);
			}
		});
		task.setAction("setLongitude "+input);
		tasks.add(task);				
	}
	
	public static void setBroadVariations() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.variationType.getSelectionModel().select("Broad Variations");				
				task.setDone(true);
			}
		});
		task.setAction("setBroadVariations");
		tasks.add(task);						
	}

	public static void checkP1A() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.includePage1Average.setSelected(true);
				task.setDone(true);
			}
		});
		task.setAction("check p1a");
		tasks.add(task);								
	}

	public static void uncheckP1A() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.includePage1Average.setSelected(false);
				task.setDone(true);
			}
		});
		task.setAction("uncheck p1a");
		tasks.add(task);								
	}

	public static void checkSharedAverage() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.includeSharedAverage.setSelected(true);
				task.setDone(true);
			}
		});
		task.setAction("check shared average");
		tasks.add(task);										
	}

	public static void uncheckSharedAverage() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.includeSharedAverage.setSelected(false);
				task.setDone(true);
			}
		});
		task.setAction("uncheck shared average");
		tasks.add(task);												
	}

	public static void useMaximumStrategy() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.newDeficitStrategy.getSelectionModel().select("Maximum");
				task.setDone(true);
			}
		});
		task.setAction("useMaximumStrategy");
		tasks.add(task);		
	}

	public static void useAverageStrategy() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.newDeficitStrategy.getSelectionModel().select("Average");
				task.setDone(true);
			}
		});
		task.setAction("useAverageStrategy");
		tasks.add(task);		
	}

	public static void use1STDEVStrategy() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.newDeficitStrategy.getSelectionModel().select("1 STDEV");
				task.setDone(true);
			}
		});
		task.setAction("use1STDEVStrategy");
		tasks.add(task);				
	}

	public static void use2STDEVStrategy() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.newDeficitStrategy.getSelectionModel().select("2 STDEV");
				task.setDone(true);
			}
		});
		task.setAction("use2STDEVStrategy");
		tasks.add(task);						
	}

	public static void use15STDEVStrategy() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.newDeficitStrategy.getSelectionModel().select("1.5 STDEV");
				task.setDone(true);
			}
		});
		task.setAction("use15STDEVStrategy");
		tasks.add(task);								
	}

	public static void setNormalVariations() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.variationType.getSelectionModel().select("Normal Variations");
				task.setDone(true);
			}
		});
		task.setAction("setNormalVariations");
		tasks.add(task);										
	}

	public static void setMobileSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.platform.getSelectionModel().select("Mobile");				
				task.setDone(true);
			}
		});
		task.setAction("setMobileSearch");
		tasks.add(task);						
	}

	public static void setDesktopSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.platform.getSelectionModel().select("Desktop");				
				task.setDone(true);
			}
		});
		task.setAction("setDesktopSearch");
		tasks.add(task);						
	}

	/**
	 * Selects the profile only if the choice box already lists that exact string. Otherwise the
	 * task sets an error, which makes processNextTask log it and exit.
	 */
	public static void setProfile(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input != null && CoraContext.profileChoiceBox.getItems().contains(input)) {
					CoraContext.profileChoiceBox.getSelectionModel().select(input);
				} else {
					if (input==null) {
						task.setError("NULL input for setProfile");											
					} 
					if (!CoraContext.profileChoiceBox.getItems().contains(input)) {
						task.setError("Profile "+input+" not found");											
					}
				}
				task.setDone(true);
			}
		});
		task.setAction("setProfile "+input);
		tasks.add(task);
	}

	/**
	 * Same rule as setProfile, using the location choice box; the log line is written when the
	 * task is queued, not when it runs.
	 */
	public static void setNamedLocation(final String input) {
		AutoLog.log("adding location directive to stack");
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input != null && CoraContext.locationChoiceBox.getItems().contains(input)) {
					CoraContext.locationChoiceBox.getSelectionModel().select(input);
				} else {
					if (input==null) {
						task.setError("NULL input for setNamedLocation");											
					} 
					if (!CoraContext.locationChoiceBox.getItems().contains(input)) {
						task.setError("Named Location "+input+" not found");											
					}
				}
				task.setDone(true);
			}
		});
		task.setAction("setNamedLocation "+input);
		tasks.add(task);		
	}

	/**
	 * The code is lower-cased before lookup, and the selected item is the code, " - ", then the
	 * mapped value. "EN" therefore selects "en - " followed by the value stored under "en". An
	 * unknown code sets an error.
	 */
	public static void setLanguage(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input != null && CountryLangUtil.googleLanguageCodes.containsKey(input.toLowerCase())) {
					String temp = input.toLowerCase()+" - "+CountryLangUtil.googleLanguageCodes.get(input.toLowerCase());
					CoraContext.languageChoiceBox.getSelectionModel().select(temp);
				} else {
					if (input==null) {
						task.setError("NULL input for setLanguage");											
					} 
					if (!CountryLangUtil.googleLanguageCodes.containsKey(input.toLowerCase())) {
						task.setError("No language for code "+input);											
					}
				}
				task.setDone(true);
			}
		});
		task.setAction("setLanguage "+input);
		tasks.add(task);	
	}

	/**
	 * The code is upper-cased for lookup, and the mapped value itself is the choice-box item that
	 * gets selected.
	 */
	public static void setCountry(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				AutoLog.log("running: "+task.getAction());
				if (input != null && CountryLangUtil.googleCountryCodes.containsKey(input.toUpperCase())) {
					String temp = CountryLangUtil.googleCountryCodes.get(input.toUpperCase());
					CoraContext.countryChoiceBox.getSelectionModel().select(temp);
				} else {
					if (input==null) {
						task.setError("[ AutoUtil Error] NULL input for setCountry");						
					}
					if (!CountryLangUtil.googleCountryCodes.containsKey(input.toLowerCase())) {
						task.setError("No country for code "+input);											
					}
				}
				task.setDone(true);
			}
		});
		task.setAction("setCountry "+input);
		tasks.add(task);	
	}
	
	/**
	 * Creates the folder and any missing parents, then requires it to be readable and a directory.
	 * On success the absolute path is saved through PrefsUtil and shown in the output directory
	 * field; otherwise an error is set.
	 */
	public static void setOutputFolder(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				AutoLog.log("running: "+task.getAction());
				if (input!=null && !input.isBlank()) {
					File f = new File(input);
					if (!f.exists()) {
						f.mkdirs();
					}
					if (!f.canRead()) {
						task.setError("[ AutoUtil Error] setOutputFolder cannot read "+f.getAbsolutePath());						
					} else if (!f.isDirectory()) {
						task.setError("[ AutoUtil Error] setOutputFolder "+f.getAbsolutePath()+" is not a directory.");												
					} else {
						PrefsUtil.setOutputDirectory(f.getAbsolutePath());						
						CoraContext.generalOutputDirectory.setText(f.getAbsolutePath());	
					}
				} else {
					if (input==null) {
						task.setError("[ AutoUtil Error] NULL input for setOutputFolder");											
					} 
					if (input.isBlank()) {
						task.setError("[ AutoUtil Error] Blank input for setOutputFolder");											
					}
				}
				task.setDone(true);
			}
		});
		task.setAction("setOutputFolder "+input);
		tasks.add(task);			
	}

	/**
	 * Clamps the count to 1 to 20 before selecting its string form: 0 selects "1", 35 selects "20"
	 * and 7 selects "7". A null input sets an error instead.
	 */
	public static void setNumberOfSearches(final Integer input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				Integer i = input;
				if (i!=null) {
					if (i<1) {
						i = 1;
					}
					if (i>20) {
						i = 20;
					}
					String temp = i.toString();
					CoraContext.numberOfSearches.getSelectionModel().select(temp);
				} else {
					task.setError("NULL input for setNumberOfSearches");				
				}
				task.setDone(true);
			}
		});
		task.setAction("setNumberOfSearches "+input);
		tasks.add(task);		
		
	}

	/**
	 * Each engine selector picks the choice by its exact display string; this one uses "Google
	 * Maps".
	 */
	public static void selectGoogleMapsSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.searchEngine.getSelectionModel().select("Google Maps");				
				task.setDone(true);
			}
		});
		task.setAction("selectGoogleMapsSearch");
		tasks.add(task);	
	}

	public static void selectGoogleSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				AutoLog.log("running: "+task.getAction());
				CoraContext.searchEngine.getSelectionModel().select("Google");				
				task.setDone(true);
			}
		});
		task.setAction("selectGoogleSearch");
		tasks.add(task);			
	}

	public static void selectBingSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.searchEngine.getSelectionModel().select("Bing");				
				task.setDone(true);
			}
		});
		task.setAction("selectBingSearch");
		tasks.add(task);			
	}

	public static void selectCustomSearch() {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				CoraContext.searchEngine.getSelectionModel().select("Custom");				
				task.setDone(true);
			}
		});
		task.setAction("selectCustomSearch");
		tasks.add(task);				
	}
	
	/**
	 * Fills the query field, then clickSearch appends the click and its "search" wait, in that
	 * order.
	 */
	public static void setSearch(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input!=null) {
					CoraContext.searchInput.setText(input);				
				} else {
					task.setError("NULL input for setNear");									
				}
				task.setDone(true);		
			}
		});
		task.setAction("setSearch "+input);
		tasks.add(task);				
		clickSearch();
	}
	
	/**
	 * Only fills the near field; unlike setSearch it queues no click, so it must come before the
	 * search command to affect that search.
	 */
	public static void setNear(final String input) {
		AutoTask task = new AutoTask();
		task.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (input!=null) {
					CoraContext.nearTextField.setText(input);				
				} else {
					task.setError("NULL input for setNear");									
				}
				task.setDone(true);		
			}
		});
		task.setAction("setNear "+input);
		tasks.add(task);						
	}
}
