/*
 * Builds a background JavaFX Task that fetches a results page for the current keyword from the
 * engine selected in the UI and publishes it as CoraData.serp. It first clears the static state in
 * CoraData and CoraContext left by a previous run. It then takes one of four branches: a single
 * Google Maps call, a page built from pasted custom lines, or repeated Bing or Google requests
 * that are collected in CoraData.serps and merged by CompositeSerpUtil. Every branch pushes the
 * page to the UI through RapidAPIUtil.updateUI. Afterwards the LED, phase display and serp buttons
 * are updated.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.AutoUtil;
import cora.util.ButtonUtil;
import cora.util.CompositeSerpUtil;
import cora.util.FileUtil;
import cora.util.GoogleMapsAPI;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.RapidAPIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.concurrent.Task;

public class SearchTask {
		
		/**
		 * Returns a new Task on each call, because a JavaFX Task can run only once, so each search
		 * needs a fresh worker.
		 */
		public Task createWorker() {
			
			return new Task() {
				@Override protected Object call() throws Exception {
					
					LogUtil.debug(">>> SEARCH TASK STARTED <<<");
					
					PhaseUtil.initPhases();
					PhaseUtil.startSearchPhase();
					
					// The Bing and Google loops check this flag before each request. Clearing it
					// elsewhere stops further requests, and the pages already fetched are still
					// composited.
					CoraContext.searchRunning= true;

					// Precondition: an engine must be selected in the combo box, since the
					// selected item's toString is used here and again for each branch test.
					String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();

					updateMessage("Sending search to " + se + "...");
					LogUtil.debug("Sending search to "+ se+ "...");
					
					// Shows the bar half full while fetching; it is reset to 0 of 10 once the
					// branch finishes.
					updateProgress(5,10);
					
					//RESET MONITOR
					LogUtil.reset();
					// Nulls the forced and tracked choices so that selections from an earlier
					// search do not carry into this one.
					CoraData.forcedSR= null;
					CoraData.firstTrackedOrdinal= null;
					CoraData.firstTrackedDomain= null;
					CoraData.forcedTrackedOrdinal= null;
					CoraData.forcedTrackedDomain= null;
					if(CoraData.overrideResults!=null) CoraData.overrideResults.clear();
					if(CoraData.competitorDomains!=null) CoraData.competitorDomains.clear();
					
					//CLEAR STATE LEFT FROM A PREVIOUS RUN
					if(CoraContext.tableRows!=null) CoraContext.tableRows.clear();
					if(CoraContext.searchResultTable!=null) CoraContext.searchResultTable.getItems().clear();
					if(CoraContext.bots!=null) CoraContext.bots.clear();
					if(CoraContext.botTasks!=null) CoraContext.botTasks.clear();
					if(CoraContext.trackBooleans!=null) CoraContext.trackBooleans.clear();
					if(CoraData.chrome1Queue!=null) CoraData.chrome1Queue.clear();
					if(CoraData.chrome2Queue!=null) CoraData.chrome2Queue.clear();
					if(CoraData.chrome3Queue!=null) CoraData.chrome3Queue.clear();
					if(CoraData.chrome4Queue!=null) CoraData.chrome4Queue.clear();
					if(CoraContext.chromeBrowsers!=null) CoraContext.chromeBrowsers.clear();
					if(CoraContext.chromeBrowserViews!=null) CoraContext.chromeBrowserViews.clear();
					if(CoraContext.chromeLoadListeners!=null) CoraContext.chromeLoadListeners.clear();
					if(CoraData.urlFactorMap!=null) CoraData.urlFactorMap.clear();
					if(CoraData.lsiKeywords!=null) CoraData.lsiKeywords.clear();
					if(CoraData.factorDumpData!=null) CoraData.factorDumpData.clear();
					if(CoraData.share!=null) CoraData.share.clear();
					
					// Replaced with a fresh list rather than cleared. The Bing and Google loops
					// append one page per request here before compositing.
					CoraData.serps= new CopyOnWriteArrayList<GoogleSERP>();
										
					//CUSTOM CHECK:
					CoraData.near= "";
					// Branches compare the engine text case-insensitively; any text other than
					// Google Maps, Custom or Bing falls through to the Google branch.
					if("Google Maps".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) { //GOOGLE MAPS RUNS A SINGLE SEARCH.
						
						LogUtil.info("Google Maps Search start");						
						
						// One request, with no repeats or compositing; the page becomes both the
						// only entry in serps and the current serp.
						GoogleSERP serp= GoogleMapsAPI.search();
						
						LogUtil.warn("A");
						CoraData.serps.add(serp);
						LogUtil.warn("B");
						CoraData.serp= serp;
						LogUtil.warn("C");
						
						
						//POPULATE MATCH WORDS
						if(CoraContext.matchWordTextArea.getText().trim().isEmpty()) {
							// Runs only when the match-word box is blank, so words the user typed
							// are kept; each variant of the page goes on its own line.
							LogUtil.warn("Populating empty match words");
							StringBuilder sb= new StringBuilder();
							for(String mw: CoraData.serp.getVariants()) sb.append(mw + "\n");
							CoraContext.matchWordTextArea.setText(sb.toString());
						}
						LogUtil.warn("D");
						
						LogUtil.warn("Updating Cora UI for Rankings Data ");
						
						//AUTOMATOR: QUIT WHEN TOO FEW RESULTS CAME BACK
						if(AutoUtil.workflow!=null && !AutoUtil.workflow.isBlank()
								&& CoraData.serp.getResults().size() < 20) {
							// In automator mode, meaning a non-blank workflow, fewer than 20
							// results counts as failure. "cora failed." is appended to auto.txt in
							// the output directory and the JVM exits with status 0, skipping the
							// UI update.
							String out= PrefsUtil.getOutputDirectory();
							File f= new File(out+"/auto.txt");
							FileUtil.appendTextFile(f, "cora failed.");
							System.exit(0);
						}
						
						RapidAPIUtil.updateUI(CoraData.serp);
						
						LogUtil.warn("Google Maps Search stop");
						
					} else if("Custom".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) {
						
						LogUtil.warn("Custom Search start");
						
						// Each line of the text area becomes one result, numbered in line order.
						// An empty area still splits into one empty line and so yields one result
						// with an empty URL.
						String raw= CoraContext.customSearchTextArea.getText().trim();
						String[] lines= raw.split("\n");
						
						// Incremented before use, so the first line gets ordinal 1.0.
						Integer ord= 0;
						List<GoogleResult> grs= new CopyOnWriteArrayList<GoogleResult>();
						List<SearchResult> srs= new CopyOnWriteArrayList<SearchResult>();

						Search search= new Search();
						// Match words are the lower-cased keyword plus each whitespace-separated
						// word, skipping words with parentheses and duplicates. Example: "best
						// (cheap) shoes" gives variants "best (cheap) shoes", "best", "shoes".
						String keyword= CoraContext.searchInput.getText().trim().toLowerCase();
						search.setSearch(keyword);
						search.setUrl("custom_search");//placeholder url, custom searches have none.
						Set<String> mw= new HashSet<String>();
						List<String> variants= new CopyOnWriteArrayList<String>();
						variants.add(keyword);
						mw.add(keyword); //keyword is always a possible variant.		
						String[] words= keyword.split("\\s+");
						for(String w: words) {
							if(w.contains("(") || w.contains(")")) continue;
							if(!mw.contains(w)) mw.add(w);
							if(!variants.contains(w)) variants.add(w);
						}
						search.setMatchWords(mw);
						search.setMatchesString(keyword);
						search.setHtml("");
						
						GoogleSERP serp= new GoogleSERP();
						serp.setSearch(search);
						// Fixed text, since no request is timed for a custom page.
						serp.setBenchmark("0.0 seconds");
						serp.setVariants(variants);
						
						//each line: url <tab> title <tab> description
						for(String line: lines) {
							
							ord++;
							
							// Columns are tab-separated: url, title, description. Missing columns
							// stay empty and extra ones are ignored, so a line with no tab is
							// taken entirely as the URL.
							String[] parts= line.split("\t");
							String url= "";
							String title= "";
							String description= "";
							if(parts.length>0) url= parts[0];
							if(parts.length>1) title= parts[1];
							if(parts.length>2) description= parts[2];
									
							GoogleResult gr= new GoogleResult();
							gr.setOrdinal(ord.doubleValue());
							gr.setUrl(url);
							gr.setText(title);
							gr.setDescription(description);
							
							SearchResult sr= new SearchResult();
							sr.setUrl(url);
							sr.setOrdinal(ord.doubleValue());
							sr.setSummary(description);
							sr.setLinkText(title);
							sr.setDisplayUrl(url);
							sr.setSearch(keyword);
							sr.setWebPage(new WebPage());
							sr.setOrganicWebsite();
							srs.add(sr);

							grs.add(gr);	
						}
						
						serp.setSearchResults(srs);
						serp.setResults(grs);

						// Unlike the Google Maps branch, this page is not added to CoraData.serps,
						// which stays empty here.
						CoraData.serp= serp;
						
						LogUtil.warn("Updating Cora UI for Rankings Data ");
						
						RapidAPIUtil.updateUI(CoraData.serp);
				
						LogUtil.warn("Custom Search stop");		
						
					} else if("Bing".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) {
						
						LogUtil.warn("Bing Search start");
						
						//repeat the search to account for volatile ranking fluctuations
						LogUtil.warn("Accounting For Volatile Ranking Fluctuations");
						// Repeats the request the configured number of times; for example, 3 gives
						// three pages in serps before compositing.
						Integer num= PrefsUtil.getNumberOfSearches().intValue();
						for(int x=0; x<num && CoraContext.searchRunning; x++) {
								
							GoogleSERP serp= RapidAPIUtil.getBingSERP();
							int results= serp.getResults().size();
							
							LogUtil.info("Request " + (x+1) + " / " + num + "<span style=\"color:purple;\"> [ " + results + " results ] </span> - " + serp.getBenchmark());

							CoraData.serps.add(serp);

						}
						
						LogUtil.warn("Compositing Rankings Data");
						// The merged page replaces the current serp; the individual pages stay in
						// CoraData.serps.
						CoraData.serp= CompositeSerpUtil.composite();
						
						LogUtil.warn("Updating Cora UI for Rankings Data ");
						
						RapidAPIUtil.updateUI(CoraData.serp);
						
						List<String> list= new ArrayList<String>();
						for(GoogleResult gr: CoraData.serp.getResults()) {
							Double rank= gr.getWeightedAverageRank();
							String url= gr.getUrl();
							// Each choice-box entry is the weighted average rank formatted by
							// CoraContext.df, a space, then the URL.
							String entry= CoraContext.df.format(rank) + " " + url;
							list.add(entry);
						}
						CoraContext.forceHTMLChoiceBox.setItems(FXCollections.observableArrayList(list));
												
						LogUtil.warn("BingSearch stop");		
						
					} else { //GOOGLE 
					
						LogUtil.warn("Google Search start");					
					
						LogUtil.warn("Accounting For Volatile Ranking Fluctuations");
						Integer num= PrefsUtil.getNumberOfSearches().intValue();
						// Declared outside the loop so that it still holds the number of completed
						// requests afterwards, which is less than num if the search was stopped
						// early.
						int x=0;
						for(; x<num && CoraContext.searchRunning; x++) {
								
							GoogleSERP serp= RapidAPIUtil.getGoogleSERP();
							
							//retry up to three times when too few results come back
							if(serp.getSearchResults().size()<10) {
								// A page with fewer than 10 search results triggers another
								// request, up to three extra tries. After the third the last page
								// is kept however short; for example, 4, 6 then 12 results keeps
								// the 12-result page.
								LogUtil.highlight("Failed Search API Request. (A remote proxy could have failed or a Google Update might be rolling out.)  retrying...");
								serp= RapidAPIUtil.getGoogleSERP();
							}
	
							if(serp.getSearchResults().size()<10) {
								LogUtil.highlight("Failed Search API Request. (A remote proxy could have failed or a Google Update might be rolling out.)  retrying...");
								serp= RapidAPIUtil.getGoogleSERP();
							}
							
							if(serp.getSearchResults().size()<10) {
								LogUtil.highlight("Failed Search API Request. (A remote proxy could have failed or a Google Update might be rolling out.)  retrying...");
								serp= RapidAPIUtil.getGoogleSERP();
							}
							
							// The logged count comes from the results list, while the retry checks
							// above test the search-results list.
							int results= serp.getResults().size();
							
							PhaseUtil.updateSearchPhase(x+1, num, results);
							
							LogUtil.info("Request " + (x+1) + " / " + num + "<span style=\"color:purple;\"> [ " + results + " results ] </span> - " + serp.getBenchmark());

							CoraData.serps.add(serp);

						}
						
						LogUtil.warn("Compositing Rankings Data");
						CoraData.serp= CompositeSerpUtil.composite();
						// Uses x, the count of completed requests, and the merged page's result
						// count.
						PhaseUtil.updateSearchPhase(x, num, CoraData.serp.getResults().size());
						
						//POPULATE MATCH WORDS
						if(CoraContext.matchWordTextArea.getText().trim().isEmpty()) {
							LogUtil.warn("Populating empty match words");
							StringBuilder sb= new StringBuilder();
							for(String mw: CoraData.serp.getVariants()) sb.append(mw + "\n");
							CoraContext.matchWordTextArea.setText(sb.toString());
						}
						
						//MATCH WORDS MAY HAVE CHANGED
						TreeSet<String> set= new TreeSet<String>();
						// Match words are reset to the merged page's variants, sorted and
						// deduplicated by the TreeSet. The matches string takes the text area as
						// typed, which may differ if the user edited it.
						set.addAll(CoraData.serp.getVariants());
						CoraData.serp.getSearch().setMatchWords(set);
						CoraData.serp.getSearch().setMatchesString(CoraContext.matchWordTextArea.getText());
						
						LogUtil.warn("Updating Cora UI for Rankings Data ");
						
						RapidAPIUtil.updateUI(CoraData.serp);

						List<String> list= new ArrayList<String>();
						for(GoogleResult gr: CoraData.serp.getResults()) {
							Double rank= gr.getWeightedAverageRank();
							String url= gr.getUrl();
							String entry= CoraContext.df.format(rank) + " " + url;
							list.add(entry);
						}
						CoraContext.forceHTMLChoiceBox.setItems(FXCollections.observableArrayList(list));
					
						LogUtil.warn("Google Search stop");
							
					}
										
					// Reached after any branch that did not exit.
					CoraContext.setLEDGreen();
					
					updateMessage("");
					updateProgress(0,10);
					
					LogUtil.debug(">>> SEARCH TASK COMPLETED <<<");
					isDone();
					
					// Refreshes the phase display with PhaseUtil's fetch counters and the final
					// result count.
					PhaseUtil.updateSearchPhase(PhaseUtil.numberFetched, PhaseUtil.fetchTotal, CoraData.serp.getResults().size());
					ButtonUtil.setSerps();
					
					return true;
				}
			};
		}

}
