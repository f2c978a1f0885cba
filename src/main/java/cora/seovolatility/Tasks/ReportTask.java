/*
 * Builds the ranking-volatility report for a set of sampled search result pages and writes it to
 * the output directory. The task returned by createWorker reads the samples in
 * GlobalContext.desktopSamples, the per-URL tallies in the goog field and the current UI
 * selections. From these it computes each URL's average rank, appearance rate, most common
 * position and worst position. It then assembles one HTML page with canvas charts and optional
 * sections chosen in PrefsUtil, an optional CSV, and a companion SERP page built by GoogleHTML.
 * Callers must set goog before the task runs. Every GlobalContext.aborted check returns early,
 * before any file is saved and before the buttons are re-enabled.
 */
package cora.seovolatility.Tasks;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.handlers.RunButtonHandler;
import cora.seovolatility.model.Goog;
import cora.seovolatility.model.GoogleHTML;
import cora.seovolatility.model.GoogleResult;
import cora.seovolatility.model.GoogleSERP;
import cora.seovolatility.model.Page;
import cora.seovolatility.util.ButtonUtil;
import cora.seovolatility.util.FileUtil;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;
import cora.seovolatility.util.TrackedDomainUtil;
import cora.util.CountryLangUtil;
import cora.util.EncodingUtil;
import cora.util.SortUtil;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.concurrent.Task;

public class ReportTask {

	/**
	 * Placeholder only; call() overwrites it from the samples choice box before any percentage is
	 * computed.
	 */
	public Integer expectedSamples = 10;
	
	public String terms = ""; 
	public String near = ""; 
	public String country = ""; 
	public String language = ""; 

	/**
	 * Prefix and suffix wrapped around the encoded terms to form the search URL built inside
	 * call().
	 */
	public String stemURL = ""; 
	public String stemURLSuffix = ""; 

	public Page page = null; 
	/**
	 * Must be set before the task runs, because call() reads rankings, urlSamples and the title
	 * and description maps from it without a null check.
	 */
	public Goog goog = null;
	
	/**
	 * Returns a new JavaFX Task on each call; the caller submits it to a thread or executor, and
	 * all of the report work happens inside call().
	 */
	public Task createWorker() {

		return new Task() {

			@Override
			protected Object call() throws Exception {
		
				if(GlobalContext.aborted){
					LogUtil.error("aborted.");
					return true;
				}
				
				LogUtil.warn(">>> Report Task started <<<");

				
				// Maps every variant keyword seen in any sample to its length, so a keyword
				// repeated across samples appears once.
				Map<String,Integer> varsmap = new ConcurrentHashMap<String,Integer>();
				List<GoogleSERP> tempSamples = GlobalContext.desktopSamples;
				for(GoogleSERP serp : tempSamples) {
					for(String v : serp.getVariants() ) {
						varsmap.put(v, v.length() );
					}
				}
				
				// Filled in the order SortUtil.entriesSortedByValuesDesc returns the length map.
				List<String> vars = new CopyOnWriteArrayList<String>();
				
				Set sorted = SortUtil.entriesSortedByValuesDesc(varsmap);
				Iterator it = sorted.iterator();
				while(it.hasNext()) {
					Map.Entry me = (Map.Entry)it.next();
					String word = me.getKey().toString();
					vars.add(word);
				}

				String fsURL = "";
				String fsDesc = "";
				String fsText = "";

				// The selected sample count is the denominator for occupancy and for the variant
				// appearance rate, and it is the cap when ranking lists are trimmed below.
				expectedSamples  = Integer.valueOf(GlobalContext.samples.getSelectionModel().getSelectedItem().toString());
				
				Map<Integer,Double> mrvGroups = new ConcurrentHashMap<Integer,Double>();

				Map<String,List<String>> cannibals = new ConcurrentHashMap<String,List<String>>();

				StringBuilder sb = new StringBuilder();
				StringBuilder csv = new StringBuilder();

				// Join of the stem, the encoded terms and the suffix; it does not affect the HTML
				// or CSV output.
				String googleSearchURL = stemURL + RunButtonHandler.encode(terms) + stemURLSuffix;

				String lang = GlobalContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString();
				String country = GlobalContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString();
				String mode = GlobalContext.mode.getSelectionModel().getSelectedItem().toString();
				
				String lc = CountryLangUtil.lookupLanguageCode(lang);
				String cc = CountryLangUtil.lookupCountryCode(country);

				
				String near = GlobalContext.nearTextField.getText();
				String keyword = GlobalContext.keywordsTextField.getText();
				// Prefixed with " near " so it reads as part of the title and heading text, for
				// example "pizza" becomes " near pizza".
				if (near.length() > 0) {
					near = " near " + near;
				}
				
				String date = GlobalContext.sdf.format( new Date() );
				
				// Preference is a percentage: a stored 125 gives a CSS scale of 1.25 on the body.
				Double scale = PrefsUtil.getScaling() / 100d;

				// Each run of characters that is not a word character or hyphen becomes one
				// underscore, so the keyword "best pizza!" yields "best_pizza_" as the file-name
				// stem.
				Pattern chars = Pattern.compile("[^\\w\\d\\-]+", GlobalContext.flags);
				Matcher fm = chars.matcher(keyword);
				
				// Name of the companion SERP page, saved near the end and linked from the heading.
				String HRfilename = fm.replaceAll("_") + "_serps_" + mode + "_" + lc + "_" + cc + "_" + date.replaceAll("[^\\w\\d\\-]+", "_") + ".html";
				
				sb.append("<html>\n");
				sb.append("<head>\n");
				sb.append("<title>" + mode + " Ranking Probabilities - " + keyword + " - " + lc + " " + cc + near + " - " + date + " ( " + expectedSamples + " samples ) </title>\n");
				sb.append("<style>\n");
				
				sb.append("#mainTable tr > td:nth-child(2) { max-width:350px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; padding-right:20px; }\n");
				sb.append(".cannibalTable tr > td:nth-child(2) { max-width:350px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; padding-right:20px; }\n");
				sb.append(".falseCannibalTable tr > td:nth-child(2) { max-width:350px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; padding-right:20px; }\n");
				sb.append(".falseCannibalTable tr td { background-color: #EEEEEE;}\n");

				sb.append("#mainTable { border-collapse: collapse;border-spacing: 2px;}\n");
				sb.append("#mainTable tr { border-collapse: collapse;border-spacing: 2px;border: solid 1px white; }\n");

				sb.append("body{\n");
				sb.append("font-family:tahoma; transform-origin: top left; transform: scale(" + scale + ");\n");
				sb.append("}\n");
				sb.append(".yes{\n");
				sb.append("font-weight:bold;\n");
				sb.append("color:green;\n");
				sb.append("}\n");
				sb.append(".no{\n");
				sb.append("font-weight:bold;\n");
				sb.append("color:red;\n");
				sb.append("}\n");
				sb.append(".highlight{\n");
				sb.append("background-color:yellow;\n");
				sb.append("}\n");
				sb.append(".box{\n");
				sb.append("display: inline-block;\n");
				sb.append("width:500px;\n");
				sb.append("vertical-align:top;\n");
				sb.append("padding: 10px;\n");
				sb.append("margin: 10px;\n");
				sb.append("border: 1px dotted blue;\n");
				sb.append("}\n");
				sb.append("a { text-decoration:none; color:blue;}");
				sb.append(".tracked { background-color: yellow; }\n");
				sb.append("</style>\n");
				sb.append("</head>\n");
				sb.append("<body>\n");
				
				sb.append(
						"<h2>" + mode + " Ranking Probabilities - " + keyword + " - " + lc + " " + cc + near + " - " + date + " ( " + expectedSamples + " samples ) <a href=\"" + HRfilename + "\">View SERPs</a></h2>\n");
				// The header row is emitted only when ranking probabilities are shown; the
				// matching close tag is guarded by the same preference further down.
				if(PrefsUtil.getShowRankingProbabilities()) {
					sb.append("<table id=\"mainTable\">\n");
					sb.append("<tr>\n").append("<td class=\"heading\"><nobr>Avg Rank</nobr></td>\n")
							.append("<td class=\"heading\">URL</td>\n").append("<td class=\"heading\">Odds</td>\n")
							.append("<td class=\"heading\">Chart</td>\n").append("<td class=\"heading\">Rankings</td></tr>\n");
				}
				// Running row counter: it supplies the rowN CSS class, the chartN canvas id and
				// the key used for MRV grouping.
				int ord = 0;

				TreeMap<Double, String> map = new TreeMap<Double, String>();
				Map<String, Double> map2 = new TreeMap<String, Double>();
				
				if(GlobalContext.aborted){ 
		        	LogUtil.error("aborted."); 
		        	return true;
				}

				// Distinct result URLs across all samples, in first-seen order; contains() keeps
				// duplicates out.
				List<String> urls = new ArrayList();
				for(GoogleSERP serp : GlobalContext.desktopSamples) {
					for(GoogleResult gr : serp.getResults()) {
						if(!urls.contains(gr.getUrl()) ) urls.add(gr.getUrl());
					}
				}
				
				// For each URL, one entry per sample in sample order, holding the ordinal or X
				// when absent. With three samples where the URL ranks 2 and then 3 in the last,
				// the value is "2,X,3". If a URL appears twice in one sample, the later result's
				// ordinal wins.
				Map<String,String> xNotation = new ConcurrentHashMap();
				for(String url : urls) { 
					
					StringBuilder dd = new StringBuilder();
					for(GoogleSERP serp : GlobalContext.desktopSamples) { 
						String val = "X";
						for(GoogleResult gr : serp.getResults()) {
							if(url.equals(gr.getUrl())) {
								val = "" + gr.getOrdinal();
							}
						}
						if(dd.length() > 0) dd.append(",");
						dd.append(val);
					}
					xNotation.put(url, dd.toString());
				}

				// Same per-sample string as above, but built separately for each distinct
				// description of a URL; a sample only counts when both the URL and that
				// description match.
				Map<String,Map<String,String>> xDescriptionNotation = new ConcurrentHashMap();
				for(String url : urls) {
					
					// Keyed only by the current URL, so this map holds at most one entry: the list
					// of that URL's distinct descriptions.
					Map<String,List<String>> descriptions = new ConcurrentHashMap();			
					for(GoogleSERP serp : GlobalContext.desktopSamples) {
						for(GoogleResult gr : serp.getResults()) {
							if(url.equals(gr.getUrl())) {
								if(descriptions.containsKey(url)) {
									List<String> list = descriptions.get(url);
									if(!list.contains(gr.getDescription())) list.add(gr.getDescription());
									descriptions.put(url, list);
								} else {
									List<String> list = new ArrayList();
									list.add(gr.getDescription());
									descriptions.put(url, list);
								}
							}
						}
					}

					// The lookup cannot return null, because every URL in urls came from these
					// same samples and so added at least one description.
					for(String desc : descriptions.get(url)) {
						
						StringBuilder dd = new StringBuilder();
						for(GoogleSERP serp : GlobalContext.desktopSamples) { 
							String val = "X";
							for(GoogleResult gr : serp.getResults()) {
								if(url.equals(gr.getUrl()) && desc.equals(gr.getDescription())) {
									val = "" + gr.getOrdinal();
								}
							}
							if(dd.length() > 0) dd.append(",");
							dd.append(val);
						}
						
						if(xDescriptionNotation.containsKey(url)) {
							Map tempMap = xDescriptionNotation.get(url);
							tempMap.put(desc, dd.toString());
						} else {
							Map tempMap = new ConcurrentHashMap();
							tempMap.put(desc, dd.toString());
							xDescriptionNotation.put(url, tempMap);
						}
					}
				}

				// Per-URL and per-title variant of the same X notation, matching on the result's
				// link text instead of its description.
				Map<String,Map<String,String>> xTitleNotation = new ConcurrentHashMap();
				for(String url : urls) {
					
					Map<String,List<String>> titles = new ConcurrentHashMap();			
					for(GoogleSERP serp : GlobalContext.desktopSamples) {
						for(GoogleResult gr : serp.getResults()) {
							if(url.equals(gr.getUrl())) {
								if(titles.containsKey(url)) {
									List<String> list = titles.get(url);
									if(!list.contains(gr.getText())) list.add(gr.getText());
									titles.put(url, list);
								} else {
									List<String> list = new ArrayList();
									list.add(gr.getText());
									titles.put(url, list);
								}
							}
						}
					}

					for(String desc : titles.get(url)) {
						
						StringBuilder dd = new StringBuilder();
						for(GoogleSERP serp : GlobalContext.desktopSamples) { 
							String val = "X";
							for(GoogleResult gr : serp.getResults()) {
								if(url.equals(gr.getUrl()) && desc.equals(gr.getText())) {
									val = "" + gr.getOrdinal();
								}
							}
							if(dd.length() > 0) dd.append(",");
							dd.append(val);
						}
						
						if(xTitleNotation.containsKey(url)) {
							Map tempMap = xTitleNotation.get(url);
							tempMap.put(desc, dd.toString());
						} else {
							Map tempMap = new ConcurrentHashMap();
							tempMap.put(desc, dd.toString());
							xTitleNotation.put(url, tempMap);
						}
					}
				}

				
				// Main table loop. Each URL in goog.rankings yields one HTML row, one CSV line,
				// and an entry in the sort maps and the per-host cannibalization lists.
				for (String url : goog.rankings.keySet()) {						
					Boolean tracked = TrackedDomainUtil.isURLTracked(url);
					// The class uses ord+1 before the increment below, so the row class and the
					// chart id built after the increment carry the same number.
					String trclass = " class=\"row" + (ord + 1) + "\" ";
					String rowLabel = "row" + (ord + 1);
					Integer rowID = (ord + 1);
					if(tracked) {
						trclass = " class=\"tracked row" + (ord + 1) + "\" ";
					}

					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					ord++;

					List<Integer> rankings = goog.rankings.get(url);

					// Trims surplus rankings from the end so no URL counts more samples than were
					// selected, which keeps occupancy at or below 100%.
					while (rankings.size() > expectedSamples) {
						rankings.remove(rankings.size() - 1);
					}

					Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

					StringBuilder s = new StringBuilder();
					StringBuilder scsv = new StringBuilder();

					int j = 0;
					Double avg = 0d;
					// 999 acts as the starting minimum, so any real rank below it replaces it on
					// the first pass.
					Integer min = 999;
					Integer max = 0;
					double ranks[] = new double[rankings.size()];
					for (Integer i : rankings) {
						
						if(GlobalContext.aborted){ 
				        	LogUtil.error("aborted."); 
				        	return true;
						}

						
						if (j > 0) {
							s.append(",");
							scsv.append(",");
						}
						s.append(i);
						scsv.append(i);
						ranks[j] = (double) i;
						avg += i;
						if (i < min)
							min = i;
						if (i > max)
							max = i;

						// Frequency of each rank, used both for the most common position and for
						// the tick heights in the chart.
						if (counts.containsKey(i)) {
							counts.put(i, counts.get(i) + 1);
						} else {
							counts.put(i, 1);
						}
						j++;
					}

					// Pads with zeros so the string has one entry per expected sample: 7 rankings
					// out of 10 gives three trailing ",0".
					for (Integer i = expectedSamples - rankings.size(); i > 0; i--) {
						scsv.append(",0");
					}

					
					String ordinalData = s.toString();
					// With X notation selected, the plain ranking list is replaced by the
					// per-sample string, which shows which samples the URL was missing from.
					if(GlobalContext.xNotation.isSelected()) {
						ordinalData = xNotation.get(url);
					}
					
					
					Integer mostCommon = 0;
					Integer samples = rankings.size();
					// With an empty rankings list this is 0/0, so avg becomes NaN.
					avg /= new Double(samples);
					
					Integer commonCount = 0;
					// Strict greater-than means that on a tie the first rank HashMap iteration
					// yields is kept as mostCommon.
					for (Integer i : counts.keySet()) {

						if(GlobalContext.aborted){ 
				        	LogUtil.error("aborted."); 
				        	return true;
						}

						Integer count = counts.get(i);

						if (count > commonCount) {
							commonCount = count;
							mostCommon = i;
						}
					}

					// Occupancy is the share of selected samples the URL appeared in, and odds is
					// the share of its appearances at the most common rank. For example, 7 of 10
					// samples gives 70%, and 4 of those 7 at rank 3 gives 57% @ #3.
					Double occupancy = (100d * samples) / expectedSamples;
					Double odds = (100d * commonCount) / samples;
					StringBuilder chart = new StringBuilder();

					String chartId = "chart" + ord;

					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					Integer min2 = min;
					Integer max2 = max;
					Integer padding = 0;
					Integer mostCommon2 = mostCommon;

					Boolean leftJustify = GlobalContext.leftJustify.isSelected();
					Integer chartWidth = 1000;
					
					// Left-justified charts shift the x axis so the best rank sits at x=20 on a
					// 500px canvas, with ticks clamped to 470 and the red end to 470. For example,
					// min 5, max 12 and most common 8 give min2 2, max2 9 and mostCommon2 5. Green
					// then spans 20–50 and red spans 50–90.
					if(leftJustify) {
						padding = 2;
						chartWidth = 500;
						min2 = padding;
						max2 = (max - min) + padding;
						if (max2 > 47) {
							max2 = 47;
						}
						
						mostCommon2 = (mostCommon - min) + padding;
						if (mostCommon2 > 40) {
							mostCommon2 = 40;
						}
						
					} 
						
					// Without left justification each rank maps to rank*10 px on a 1000px canvas,
					// so ranks up to 100 fit.
					chart.append("<canvas id=\"" + chartId
							+ "\" width=\"" + chartWidth + "\" height=\"40\" style=\"border-top: 1px dotted gray;\">Your browser does not support the HTML canvas tag.</canvas>");
					// The script finds its canvas by chartId, so ids must stay unique in the page;
					// the cannibalization copies are renamed for that reason. Green fades from the
					// best rank to the most common one, and red fades from the most common rank to
					// the worst.
					chart.append("<script>\n" + "var c = document.getElementById(\"" + chartId + "\");\n"
							+ "var ctx = c.getContext(\"2d\");\n"
							+ "var red = ctx.createLinearGradient(" + (mostCommon2 * 10) + ", 0, " + (max2 * 10) + ", 0);\n"
							+ "red.addColorStop(0, \"pink\");\n" + "red.addColorStop(1, \"white\");\n\n"
							+ "var green = ctx.createLinearGradient(" + (min2 * 10) + ", 0, " + (mostCommon2 * 10) + ", 0);\n"
							+ "green.addColorStop(0, \"white\");\n" + "green.addColorStop(1, \"lime\");\n\n"
							+ "var black = ctx.createLinearGradient(0, 0, 200, 0);\n"
							+ "black.addColorStop(0, \"black\");\n" + "black.addColorStop(1, \"black\");\n\n"
							+ "ctx.fillStyle = red;\n" + "ctx.fillRect(" + (mostCommon2 * 10) + ", 0, " + ((max2 * 10) - (mostCommon2 * 10)) + ", 20);\n"
							+ "ctx.fillStyle = green;\n" + "ctx.fillRect(" + (min2 * 10) + ", 0, " + ((mostCommon2 * 10) - (min2 * 10)) + ", 20);\n\n");

					// Tick height equals the count in pixels above the baseline at y=20: rank 3
					// seen 4 times draws x=30 from y=16 to y=20.
					for (Integer i : counts.keySet()) {
						Integer cnt = counts.get(i);
						chart.append("//i = " + i + "\n");
						chart.append("//min = " + min + "\n");
						chart.append("//min2 = " + min2 + "\n");
						chart.append("//padding = " + padding + "\n");
						
						Integer pos = i;
						if(leftJustify) {
							pos = (i - min) + 2;
						} 
						
						Integer pos10 = pos * 10;
						if(leftJustify) if (pos10 >  470) pos10 = 470;
						
						
						chart.append("ctx.moveTo(" + pos10 + ", " + (20 - cnt) + ");\nctx.lineTo(" + pos10 + ", 20);\nctx.stroke();\n\n");
					}
					// Best and worst ranks are labelled under the bar, shifted left 6px to sit
					// roughly centred on their positions.
					chart.append("ctx.font = \"11px Arial\";" + "\n" + "ctx.fillStyle = black;\n" + "ctx.fillText(\"" + min + "\", " + (min2 * 10) + "-6, 30);\n\n"
							+ "ctx.font = \"11px Arial\";"
							+ "\n" + "ctx.fillStyle = black;\n" + "ctx.fillText(\"" + max + "\", " + (max2 * 10) + "-6, 30);\n" + "</script>\n");

					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					StringBuilder row = new StringBuilder();

					String color = "color:green;";
					// Occupancy under 100% is shown in red, meaning the URL dropped out of at
					// least one sample.
					if (occupancy < 100) {
						color = "color:red;";
					}
					
					// The #fs marker is stripped and the result escaped before it is used in the
					// href, the title and the link text.
					String shownUrl = escapeHtml(url.replaceAll("#fs", ""));
					String link = "<a target=\"_blank\" title=\"" + shownUrl + "\" href=\"" + shownUrl + "\">"
							+ shownUrl + "</a>";
					if(GlobalContext.disableHyperlinks.isSelected()) {
						link = "<span title=\"" + shownUrl + "\">" + shownUrl + "</span>";
					}
					
					// Averages of 1 or more feed the MRV grouping. A URL averaging below 1 is
					// recorded as fsURL for the snapshot section, and the last such URL in the
					// loop wins.
					if(avg >= 1d) {
						mrvGroups.put(rowID, avg);
					}
					if(avg < 1) {
						fsURL = url.replaceAll("#fs", "");
					}
					
					// Blank URLs and a bare "#fs" produce no table row or CSV line, though an
					// empty row string is still stored in the maps below.
					if(!url.trim().isEmpty() && !url.trim().equals("#fs") ) { 
						if(PrefsUtil.getShowRankingProbabilities()) {
							row.append("<tr " + trclass + ">\n").append("<td>").append(GlobalContext.df.format(avg)).append("</td>\n")
                            .append("<td>" + link + "</td>\n")
                            .append("<td><nobr><span style=\"" + color + "\">")
							.append(GlobalContext.intf.format(occupancy) + "%</span>, <span style=\"color:purple;\">").append(GlobalContext.intf.format(odds))
							.append("% @ #" + mostCommon + "</span>, <span style=\"color:brown;\">worst case " + max + "</span></nobr></td>\n").append("<td>").append(chart)
							.append("</td>\n").append("<td><nobr>").append(ordinalData).append("</nobr></td></tr>\n");
						}
						// CSV line layout: quoted URL, then a quoted summary such as "70%, 57% @
						// #3, worst case 9", then the ranking string.
						csv.append("\"").append(url).append("\",\"").append(GlobalContext.intf.format(occupancy) + "%, ").append(GlobalContext.intf.format(odds))
								.append("% @ #" + mostCommon + ", worst case " + max + "\",").append(ordinalData).append("\n");
					}
					// map2 is keyed by the row HTML, so rows that render identically, such as the
					// empty ones, collapse to a single entry.
					map.put(avg, row.toString());
					map2.put(row.toString(), avg);
					
					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					
					// Rows are grouped by host for the cannibalization section. A URL that
					// java.net.URL cannot parse is left out of the grouping, and the row itself is
					// unaffected.
					try {
						URL uu = new URL(url);
						String host = uu.getHost();
						if (cannibals.containsKey(host)) {
							List<String> list = cannibals.get(host);
							list.add(row.toString());
						} else {
							List<String> list = new CopyOnWriteArrayList<String>();
							list.add(row.toString());
							cannibals.put(host, list);
						}
					} catch (Exception ex) {

					}
				}
				
				if(GlobalContext.aborted){ 
		        	LogUtil.error("aborted."); 
		        	return true;
				}
				
				// Rows are written in the order SortUtil.entriesSortedByValues gives for their
				// averages, not in goog.rankings order.
				Set tmp = SortUtil.entriesSortedByValues(map2);
				
				Iterator mit = tmp.iterator();
				while (mit.hasNext()) {
					Map.Entry me = (Map.Entry) mit.next();
					String r = me.getKey().toString();
					Double rAvg = (Double)me.getValue();
					sb.append(r);
				}

				if(PrefsUtil.getShowRankingProbabilities()) {
					sb.append("</table>\n");
				}				
				
				
				if (GlobalContext.mrvGroupings.isSelected()) {
					
					LogUtil.info("Looking for possible Minute Random Variance (MRV) Groupings...");

					// Row ids are walked in the order of their averages. A row joins the current
					// group when its average is within 0.45 of the previous row's, or equal to it.
					// For example, 3.1, 3.4 and 5.0 give the group row-of-3.1 plus row-of-3.4, and
					// the group closes at 5.0.
					Set sortedMrv = SortUtil.entriesSortedByValues(mrvGroups);
					Iterator mrvIt = sortedMrv.iterator();

					List< List<String> > groups = new ArrayList();
					Integer mm = 0;
					// Starting at -1 means the first row cannot be within the threshold, since
					// only averages of 1 or more were stored.
					Double last = -1d;
					Double threshold = 0.45;
					List<String> temp = new ArrayList();
					Integer lastRow = 0;

					boolean first = true;
					// rows whose average rank is within the threshold of the previous row are grouped together
					while (mrvIt.hasNext()) {
						mm++;
						Map.Entry me = (Map.Entry) mrvIt.next();
						Integer ordinal = (Integer)me.getKey();
						Double current = (Double)me.getValue();
						
						Boolean isMRVZone = (threshold.compareTo(current - last) >= 0) || current.equals(last);
						if(last.equals(current)) {
							isMRVZone = true; //ties 
						}
						if(first && current.equals(0d)) {
							isMRVZone = false;
						}
						
						first = false;

						if(isMRVZone) {
							// Entering a zone pulls in the previous row as well, so a group holds
							// both ends of each close pair without duplicating a row shared by
							// consecutive pairs.
							if(!temp.contains("row" + lastRow) ) {
								temp.add("row" + lastRow);
							} 

							temp.add("row" + ordinal);
						} else {
							// Leaving a zone closes the current group only if it holds at least
							// two rows; otherwise the list is discarded.
							if(temp.size() > 1) {
								groups.add(temp);
								temp = new ArrayList();
							} else {
								temp = new ArrayList();
							}
						}
						
						lastRow = ordinal;
						last = current;
					}
					// Flushes a group still open when the last row was inside a zone.
					if(temp.size() > 1) {
						groups.add(temp);
					}
					sb.append("<style>\n");
					int jj = 0;
					for(List<String> group : groups) {
						jj++;
						for(String rowClass : group) {
							// Grouped rows are marked through their rowN class by bolding the
							// average-rank cell in purple; this style block follows the table, so
							// it applies to rows already emitted.
							sb.append("." + rowClass + " td:first-child { font-weight:bold; color:purple;  }\n");
						}
					}
					sb.append("</style>\n");
					
				}				
				
				if(PrefsUtil.getShowHowToRead() ) {
					sb.append("<img style=\"width:1400px;\" src=\"https://assets.example/how-it-works.png\">\n<br><br>\n");
				}				
				
				sb.append("<style>\n");

				sb.append(".heading{ background-color:black;font-weight:bold;color:white;text-align:center; }\n");
				sb.append(".urlField{width:400px; max-width:400px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; padding-right:20px;}\n");
				sb.append(".numberField{width:150px;text-align:center;}\n");
				sb.append(".textField{ width:43%;padding-left:8px;}\n");
				sb.append("table { margin-top:30px;}\n");
				sb.append(".descTable { width: 100%;}\n");
				sb.append(".descTable tr:nth-child(even) { background-color: #f2f2f2;}\n");
				sb.append(".variantTable { min-width:400px;width: 30%;}\n");
				sb.append(".variantTable tr:nth-child(even) { background-color: #f2f2f2;}\n");
				sb.append("</style>\n");

				if(PrefsUtil.getShowCannibalization() ) { 
					sb.append("<h2>Cannibalization</h2>\n");
					sb.append(
							"<h3>Time Sharing adds up to 100% or less then definitely cannibalization otherwise only might be cannibalization.</h3>\n");

					// Matches the chartN id embedded in each copied row so the copy can be given a
					// distinct id.
					Pattern cid = Pattern.compile("(chart\\d+)", GlobalContext.flags);

					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					
					
					Boolean falseCannibal = false;
					StringBuilder s2 = new StringBuilder();
					for (String host : cannibals.keySet()) {
						
						if(GlobalContext.aborted){ 
				        	LogUtil.error("aborted."); 
				        	return true;
						}

						
						List<String> list = cannibals.get(host);
						// Only hosts with more than one ranking URL are listed, each in its own
						// table.
						if (list.size() > 1) {
							s2.append("<tr>\n").append("<td class=\"heading\">Avg Rank</td>\n")
									.append("<td class=\"heading\">URL</td>\n").append("<td class=\"heading\">Odds</td>\n")
									.append("<td class=\"heading\">Chart</td>\n").append("<td class=\"heading\">Rankings</td></tr>\n");
							for (String l : list) {
								Matcher m = cid.matcher(l);
								if (m.find()) {
									String chartID = m.group(1);
									// Every chart id in the row becomes chartNB, so its script
									// draws into its own copied canvas and not the one in the main
									// table.
									l = m.replaceAll(chartID + "B");
									s2.append(l);
									// "100%</span>" can only come from the occupancy span, because
									// the odds span is followed by " @ #". A host with any URL
									// present in every sample gets the grey falseCannibalTable
									// style.
									if (l.contains("100%</span>")) {
										falseCannibal = true;
									}
								}

							}
							s2.append("</table>\n");
							if (falseCannibal == false) {
								// The opening table tag is written to sb before the buffered rows,
								// and the buffer already ends with the closing tag.
								sb.append("<table class=\"cannibalTable\">\n");
								sb.append(s2.toString());
								s2.delete(0, s2.length());
							} else {
								sb.append("<table class=\"falseCannibalTable\">\n");
								sb.append(s2.toString());
								s2.delete(0, s2.length());
							}

							// Reset so the next host is judged only on its own rows.
							falseCannibal = false;

						}

					}
				}
				if(PrefsUtil.getShowTitleVariance() ) { 
					sb.append("<br><br><h2>Title Variance</h2>");

					for (String url : goog.urlSamples.keySet()) {

						Boolean tracked = TrackedDomainUtil.isURLTracked(url);
						String trclass = " ";
						if(tracked) {
							trclass = " class=\"tracked\" ";
						}

						if(GlobalContext.aborted){ 
				        	LogUtil.error("aborted."); 
				        	return true;
						}
						
						boolean display = false;
						StringBuilder sb2 = new StringBuilder();
						sb2.append("<table>\n");
						sb2.append("<tr><td class=\"heading\">URL</td><td class=\"heading\">Avg Rank</td><td class=\"heading\">Appearance Rate</td><td class=\"heading\">Title</td><td class=\"heading\">Rankings</td></tr>\n");

						// Appearance rate for a title is its count over the URL's sample count,
						// guarded so zero samples give 0% instead of a division by zero.
						Integer samples = goog.urlSamples.get(url);
						Map<String, Integer> titleCounts = goog.urlTitleCounts.get(url);
						for (String title : titleCounts.keySet()) {
							Integer count = titleCounts.get(title);
							Double percent = 0d;
							if (samples > 0) {
								percent = (100d * count) / samples;
							}

							List<Integer> rankings = goog.urlTitleRankings.get(url).get(title);
							Double total = 0d;
							Integer num = 0;
							StringBuilder ranks = new StringBuilder();
							for (Integer i : rankings) {
								if (ranks.length() > 0)
									ranks.append(",");
								ranks.append(i);
								total += i;
								num++;
							}
							String titleOrdinalData = ranks.toString();

							// With X notation, the per-title string from xTitleNotation is used
							// when the title text matches a key exactly; otherwise the plain
							// ranking list stays.
							if(GlobalContext.xNotation.isSelected()) {
								Map tempMap = xTitleNotation.get(url);
								if(tempMap != null) {
									if(tempMap.containsKey(title)) {
										titleOrdinalData = (String)tempMap.get(title);
									}
								}
							}
							
							Double avg = 0d;
							if (num > 0) {
								avg = total / num;
							}
							// Titles seen in every sample of the URL are not listed. A URL's table
							// is added only when at least one title varied.
							if (percent < 100d) {
								display = true;

								String shownUrl = escapeHtml(url.replaceAll("#fs", ""));
								String link = "<a target=\"_blank\" title=\"" + shownUrl + "\" href=\"" + shownUrl + "\">"
										+ shownUrl + "</a>";
								if(GlobalContext.disableHyperlinks.isSelected()) {
									link = "<span title=\"" + shownUrl + "\">" + shownUrl + "</span>";
								}
								
								sb2.append("<tr" + trclass + "><td class=\"urlField\">" + link + "</td><td class=\"numberField\">"
										+ GlobalContext.df.format(avg) + "</td><td class=\"numberField\">" + GlobalContext.intf.format(percent)
										+ "%</td><td class=\"textField\">" + escapeHtml(title) + "</td><td>" + titleOrdinalData + "</td></tr>\n");
							}

						}
						sb2.append("</table>\n");
						if (display) {
							sb.append(sb2.toString());
						}
					}
				}
				if (PrefsUtil.getShowDescriptionVariance() ) { 
					sb.append("<br><br><h2>Description Variance</h2>");

					for (String url : goog.urlSamples.keySet()) {

						Boolean tracked = TrackedDomainUtil.isURLTracked(url);
						String trclass = " ";
						if(tracked) {
							trclass = " class=\"tracked\" ";
						}

						if(GlobalContext.aborted){ 
				        	LogUtil.error("aborted."); 
				        	return true;
						}
						
						boolean display = false;
						StringBuilder sb2 = new StringBuilder();
						sb2.append("<table class=\"descTable\">\n");
						sb2.append("<tr><td class=\"heading\">URL</td><td class=\"heading\">Avg Rank</td><td class=\"heading\">Appearance Rate</td><td class=\"heading\">Description</td><td class=\"heading\">Rankings</td></tr>\n");

						// Mirrors the title section for descriptions, using the description counts
						// and rankings held in goog.
						Integer samples = goog.urlSamples.get(url);
						Map<String, Integer> descriptionCounts = goog.urlDescriptionCounts.get(url);
						for (String description : descriptionCounts.keySet()) {
							Integer count = descriptionCounts.get(description);
							Double percent = 0d;
							if (samples > 0) {
								percent = (100d * count) / samples;
							}

							List<Integer> rankings = goog.urlDescriptionRankings.get(url).get(description);
							Double total = 0d;
							Integer num = 0;
							StringBuilder ranks = new StringBuilder();
							for (Integer i : rankings) {
								if(GlobalContext.aborted){ 
						        	LogUtil.error("aborted."); 
						        	return true;
								}

								if (ranks.length() > 0)
									ranks.append(",");
								ranks.append(i);
								total += i;
								num++;
							}
							String descriptionOrdinalData = ranks.toString();
							
							if(GlobalContext.xNotation.isSelected()) {
								Map tempMap = xDescriptionNotation.get(url);
								if(tempMap != null) {
									if(tempMap.containsKey(description)) {
										descriptionOrdinalData = (String)tempMap.get(description);
									}
								}
							}
							
							Double avg = 0d;
							if (num > 0) {
								avg = total / num;
							}
							if (percent < 100d) {
								display = true;

								// Several character sequences are mapped to '>', '-' or spaces,
								// and then each whitespace run is collapsed to a single space
								// before escaping.
								String desc = description.replaceAll("\u00e2\u20ac\u00ba", ">").replaceAll("\u203a", ">").replaceAll("\u00e2\u20ac\u201d", "-").replaceAll("\u2014", "-")
										.replaceAll("\u00b7", " ").replaceAll("\u00a0\\.\\.\\.", " ...").replaceAll("\u00c2", "").replaceAll("\u00a0", " ")
										.replaceAll("[ \\r\\t\\n\\s]+", " ");

								String shownUrl = escapeHtml(url.replaceAll("#fs", ""));
								String link = "<a target=\"_blank\" title=\"" + shownUrl + "\" href=\"" + shownUrl + "\">"
										+ shownUrl + "</a>";
								if(GlobalContext.disableHyperlinks.isSelected()) {
									link = "<span title=\"" + shownUrl + "\">" + shownUrl + "</span>";
								}
								
								sb2.append("<tr " + trclass + "><td class=\"urlField\">" + link + "</td><td class=\"numberField\">"
										+ GlobalContext.df.format(avg) + "</td><td class=\"numberField\">" + GlobalContext.intf.format(percent)
										+ "%</td><td class=\"textField\">" + escapeHtml(desc) + "</td><td>" + descriptionOrdinalData + "</td></tr>\n");
							}

						}
						sb2.append("</table>\n");
						if (display) {
							sb.append(sb2.toString());
						}
					}

					
					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

				}
				
				if (PrefsUtil.getShowVariantKeywordVolatility() ) { 
					sb.append("<h2>Variant Keyword Volatility</h2>\n");
					// TreeMap keeps variants in alphabetical order. A variant listed twice within
					// one sample is counted twice.
					Map<String, Integer> variantCount = new TreeMap<String, Integer>();
					
					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					
					for (GoogleSERP serp : GlobalContext.desktopSamples) {
						List<String> variants = serp.getVariants();
						for (String v : variants) {
							if (variantCount.containsKey(v)) {
								variantCount.put(v, variantCount.get(v) + 1);
							} else {
								variantCount.put(v, 1);
							}
						}
					}
					sb.append("<table id=\"variantTable\">\n");
					sb.append(
							"<tr><td class=\"heading\">Variant Keyword</td><td class=\"heading\">Count</td><td class=\"heading\">Appearance Rate</td></tr>");

					// Variants containing a decimal with two fractional digits, such as 1.25, are
					// left out of the table.
					Pattern p = Pattern.compile("\\d+\\.\\d\\d", GlobalContext.flags);
					for (String v : variantCount.keySet()) {
						if (!p.matcher(v).find()) {
							sb.append(
									"<tr><td>" + escapeHtml(v) + "</td><td>" + variantCount.get(v) + "</td><td>"
											+ GlobalContext.intf.format((100d * variantCount.get(v)) / expectedSamples) + "%</td></tr>");
						}
					}

					sb.append("</table>\n");
				}

				if(PrefsUtil.getShowSearchResultSnapshot() ) { 

					sb.append("<h2>Search Result Snapshot</h2>\n");
					sb.append("<table id=\"resultTable\">\n");
					sb.append(
							"<tr><td class=\"heading\">Ordinal</td><td class=\"heading\">URL</td><td class=\"heading\">Link Text</td><td class=\"heading\">Description</td></tr>");
					
					if(GlobalContext.aborted){ 
			        	LogUtil.error("aborted."); 
			        	return true;
					}

					// Lists only the first sample's results, so desktopSamples must be non-empty
					// here.
					for (GoogleResult gr : GlobalContext.desktopSamples.get(0).getResults()) {
						// Results ranked below 1 are shown only when a URL averaging below 1 was
						// found above. An empty-URL result of that kind is filled with fsURL and
						// labelled "Featured Snippet", which changes the result object itself.
						if(gr.getOrdinal() >= 1 || (gr.getOrdinal()  < 1 && !fsURL.isEmpty() ) ) { 
							Boolean tracked = TrackedDomainUtil.isURLTracked(gr.getUrl());
							String trclass = " ";
							if(gr.getOrdinal() < 1 && gr.getUrl().isEmpty()) {
								gr.setUrl(fsURL);
								gr.setText("Featured Snippet");
							}
							
							if(tracked ) {
								trclass = " class=\"tracked\" ";
							} 
							String shownUrl = escapeHtml(gr.getUrl().replaceAll("#fs", ""));
							String link = "<a href=\"" + shownUrl + "\" target=\"_blank\" title=\"" + shownUrl + "\"  style=\"display:inline-block;max-width:400px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;\">" +  shownUrl + "</a>";
							if(GlobalContext.disableHyperlinks.isSelected()) {
								// With hyperlinks disabled, the escaped URL is shown as plain
								// text, keeping any #fs marker.
								link = escapeHtml(gr.getUrl());
							}
							
							sb.append("<tr " + trclass + "><td>" + gr.getOrdinal() + "</td><td>"+ link + "</td><td>" + escapeHtml(EncodingUtil.fixEncodings(gr.getText())) + "</td><td>"
									+ escapeHtml(EncodingUtil.fixEncodings(gr.getDescription())) + "</td></tr>");
						}
					}
					sb.append("</table>\n");
				}

				if(GlobalContext.aborted){ 
		        	LogUtil.error("aborted."); 
		        	return true;
				}

				sb.append("<br><br><br><br><br><br></body>\n");
				sb.append("</html>\n");
				
				// Report and CSV share the keyword, mode, language, country and date stem used for
				// the SERP page, with "_volatility_" in place of "_serps_".
				String filename = fm.replaceAll("_") + "_volatility_" + mode + "_" + lc + "_" + cc + "_" + date.replaceAll("[^\\w\\d\\-]+", "_") + ".html";
				String filename2 = fm.replaceAll("_") + "_volatility_" + mode + "_" + lc + "_" + cc + "_" + date.replaceAll("[^\\w\\d\\-]+", "_") + ".csv";
				
				FileUtil.saveTextFile(new File(PrefsUtil.getOutputDirectory() + "/" + filename), sb.toString());
				if (GlobalContext.outputCSV.isSelected()) {
					FileUtil.saveTextFile(new File(PrefsUtil.getOutputDirectory() + "/" + filename2), csv.toString());
				}
				
				// The companion page collects each sample's HTML and benchmark in sample order and
				// receives the report's file name from makeReport.
				GoogleHTML htmlReport = new GoogleHTML();
				for(GoogleSERP serp : GlobalContext.desktopSamples) {
					htmlReport.getGoogleHTMLs().add(serp.getGoogleHTML() );
					htmlReport.getBenchmarks().add(serp.getHtmlBenchmark() );
				}
				
				String htmlReportContent = htmlReport.makeReport(filename);
				FileUtil.saveTextFile(new File(PrefsUtil.getOutputDirectory() + "/" + HRfilename), htmlReportContent);
				
				try {
					String url = "file://" + PrefsUtil.getOutputDirectory() + "/" + filename;
					LogUtil.info("opening " + url );
					if ("PC".equalsIgnoreCase(GlobalContext.build)) {
						Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler \"" + url + "\"");
					} else {
						if (Desktop.isDesktopSupported()) {
							try {
								Runtime.getRuntime().exec(new String[] { "open", url.replaceFirst("file:..", "").replaceAll(" ", "\\ ") });
							} catch (Exception ex) {
							}
						} else {
							LogUtil.debug("Desktop not supportted for opening default browser.");
						}
					}
				} catch(Exception ex) {
					LogUtil.error("Open Report Error: " , ex);    			    	
				}
				
				// Reached only when no abort check fired, because each early return skips
				// re-enabling the buttons and setting the green LED.
				ButtonUtil.allOn();
				GlobalContext.setLEDGreen();
				LogUtil.warn(">>> Report Task ended <<<");
				return true;
			}
		};
	}

	/**
	 * This escapes the five characters that matter in HTML text and attribute values. null passes
	 * through as null. Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Sized to the input length as a starting capacity; each entity appended grows the builder
		// as needed.
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
