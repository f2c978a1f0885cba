/*
 * Fetches search-engine result pages through a remote service, turns the reply into a GoogleSERP,
 * and then pushes those results into the JavaFX result table. getBingSERP and getGoogleSERP read
 * the query and preferences, post them to the service and time the call. Each parses a reply made
 * of a variations header and tab-separated result lines. The returned serp should then be passed
 * to updateUI, which marks tracked, competitor and banned results, writes the shared CoraData
 * tracking fields, fills the table on the FX thread and ends the search phase.
 * getCompetitorDomains later reads the competitor checkboxes back from that table.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.SearchResult;
import cora.model.SerpCell;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.FXCollections;

public class RapidAPIUtil {
	
	/**
	 * Builds a GoogleSERP for the current query from the Bing service; errors are stored on the
	 * serp rather than thrown, except a non-numeric ordinal field, which raises
	 * NumberFormatException out of Double.valueOf.
	 */
	public static GoogleSERP getBingSERP() {
		
		String serial = PrefsUtil.getSerialKey().trim();
		String q = CoraContext.searchInput.getText().trim();
		String proxyCountry = PrefsUtil.getProxyCountry();
		
		String defaultCountry = PrefsUtil.getDefaultCountry();  		
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		// A lookup that returns null falls back to a fixed string, so the isEmpty checks and
		// encode calls below never receive null.
		if (defaultLanguageCode == null) defaultLanguageCode = "en - English";
		if (defaultCountryCode == null) defaultCountryCode = "United States";	
		
		String gl = "";
		if (!defaultCountryCode.isEmpty()) gl = "&cc=" + defaultCountryCode;  //bing country code
		
		String hl = "";
		if (!defaultLanguageCode.isEmpty()) hl = "&lang=" + defaultLanguageCode;  //bing language code
		
		//Bing doesn't support near
		String near = CoraContext.nearTextField.getText();
		// A near value is only logged as an error; the search still runs without it.
		if (near != null && !near.trim().isEmpty()) {
			LogUtil.error("Bing API does not support the Near operator.");
		} 
		
		Map<String,String> params = new ConcurrentHashMap<String,String>();
		params.put("serial",serial);
		params.put("q",q);
		params.put("cc",defaultCountryCode);
		params.put("lang",defaultLanguageCode);
		params.put("proxy", proxyCountry);		
		
		// Logs the encoded request with the serial masked, so the key never reaches the console.
		System.out.println("enc temp: serial=[SERIAL]&q=" + encode(q) + "&cc=" + encode(defaultCountryCode) + "&lang=" +  encode(defaultLanguageCode));
		String begin = CoraContext.logsdf.format(new Date());
		long startTime = System.currentTimeMillis();

		// The call blocks until the reply arrives; startTime and endTime bracket it for the
		// benchmark line.
		String html = HttpUtil.simpleSSLPost("https://serp-services.example/services/bing-service.php",params);
		long endTime = System.currentTimeMillis();
		String end = CoraContext.logsdf.format(new Date());
		
		System.out.println(html);

			GoogleSERP serp = new GoogleSERP();
			if (html == null || html.trim().isEmpty()) {
				serp.setError("Empty Response from Bing API");
				
			} else if (html.trim().startsWith("Error:")) {
				serp.setError(html.trim());				
				
			} else {  
				
				// Expected reply: a header holding variation lines, then the marker, then one
				// result per line; the limit of 2 keeps any later marker text inside the results
				// part.
				String[] parts = html.split("### results ###",2);
				if (parts == null || parts.length != 2) {
					serp.setError("Malformed Response from Bing API");
					
				} else {
					
					String vtmp = parts[0].trim().trim();
					//should contain these tags ### variations ###  ### broad variations ###
					String[] vtmpparts = vtmp.split("### broad variations ###",2);
					String v = vtmpparts[0].trim().replaceFirst("### variations ###", "");
					String bv = vtmpparts[1].trim();
					
					String variationType = CoraContext.variationType.getValue().toString();
					String variationSelection = v;
					// The UI selector picks which list becomes match words; any value other than
					// Broad Variations uses the plain list.
					if ("Broad Variations".equalsIgnoreCase(variationType)){
						variationSelection = bv;
					}
					
					//Use BroadVariations vs Variations is selected, otherwise use Variations.
					String r = parts[1].trim();
					String[] vs = variationSelection.trim().split("\\n");
					String[] rs = r.trim().split("\\n");
					
					Set<String> mw = new HashSet<String>();
					
					//first pre-scan through and remove duplicates:
					StringBuilder matchesString = new StringBuilder();
					HashSet<String> seen = new HashSet<String>();

					
					// Duplicates are dropped after normalising, so "a-b" and "a b" both become "a
					// b" and are kept once in variants, match words and the pipe-joined
					// matchesString.
					for (String variant : vs) {
						// Runs of punctuation and whitespace collapse to one space, e.g. "best-of
						// (top)" becomes "best of top".
						variant = variant.replaceAll("[\\,\\_–\\\\|\\/\\.\\+\\?\\(\\)\\-\\:\\s]+", " ").trim();					
						if (!seen.contains(variant)) {			
							if (matchesString.length() > 0) matchesString.append("|");
							matchesString.append(variant);
							serp.getVariants().add(variant);
							mw.add(variant);
							seen.add(variant);
						}
					}
					
			    	for (String result : rs) {
			    		// Each result line must have exactly four fields split by tab-hash-tab:
			    		// ordinal, url, link text, description; any other line is silently
			    		// skipped.
			    		String[] rparts = result.split("\\t#\\t",4);
			    		if (rparts != null && rparts.length == 4) {
				    		SearchResult sr = new SearchResult();
							GoogleResult gr = new GoogleResult();
							
							gr.setOrdinal(Double.valueOf(rparts[0]));			
							gr.setUrl(rparts[1].trim());							
							gr.setText(rparts[2].trim());
							gr.setDescription(rparts[3].trim());		    		
				    												
							sr.setOrdinal(gr.getOrdinal());
							sr.setUrl(gr.getUrl());
							sr.setLinkText(gr.getText()); 
							// The display URL is simply the result URL, since the reply carries no
							// separate display form.
							sr.setDisplayUrl(gr.getUrl());			
							sr.setSummary(gr.getDescription());	
							sr.setSearch(q);
							sr.setSearchUrl("https://bing.com/search?&q=" + encode(q) + "&cc=" + encode(defaultCountryCode) +  "&lang=" + encode(defaultLanguageCode));
							sr.setMatchWords(mw);
							sr.setOrganicWebsite();
							String lurl = gr.getUrl().toLowerCase();
							// Document links are logged and left out of both lists, so results and
							// searchResults stay index-aligned, but the kept ordinals can have
							// gaps.
							if (lurl.endsWith(".pdf") || lurl.endsWith(".doc") || lurl.endsWith(".docx") || lurl.endsWith(".ppt") || lurl.endsWith(".pptx") ||
									lurl.endsWith(".txt") || lurl.endsWith(".xls")  || lurl.endsWith(".xlsx") || lurl.endsWith(".rtf")) {
								LogUtil.highlight("Non-webpage result removed: " + gr.getOrdinal() + " " + gr.getUrl());								
							} else {
								serp.getResults().add(gr);							
								serp.getSearchResults().add(sr);
							}
			    		}
			    	}			        
		
			        // Search metadata, including the raw reply, is set only when the reply parsed;
			        // an error serp keeps its defaults.
			        serp.getSearch().setMatchWords(mw);
			        serp.getSearch().setSearch(q);
			        serp.getSearch().setUrl("https://bing.com/search?&q=" + encode(q) + "&cc=" + encode(defaultCountryCode) +  "&lang=" + encode(defaultLanguageCode));
			        serp.getSearch().setUserAgent("Bing Search API");
			        serp.getSearch().setHtml(html);
			        serp.getSearch().setMatchesString(matchesString.toString());
				}
			}

		// Elapsed time uses long division, so 2500 ms shows as 2 seconds and anything under 1000
		// ms as 0.
		serp.setBenchmark("<span style=\"color:#660;\">Bing</span> <span style=\"color:#600;\">" + proxyCountry + "</span> - <span style=\"color:#060;\">" + CoraContext.df.format((endTime - startTime)/(long)1000) + " seconds.</span> <span style=\"color:#aaa;\">( " + begin + " - " + end + " )</span>");
		return serp;
	}
	
	
	/**
	 * Same flow as getBingSERP, but the query is sent as one prebuilt query string, near is
	 * supported, and the mobile platform swaps in a second reply.
	 */
	public static GoogleSERP getGoogleSERP() {
		
		String serial = PrefsUtil.getSerialKey().trim();
		String q = CoraContext.searchInput.getText().trim();
		String proxyCountry = PrefsUtil.getProxyCountry();
		
		String defaultCountry = PrefsUtil.getDefaultCountry();  		
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		if (defaultLanguageCode == null) defaultLanguageCode = "en - English";
		if (defaultCountryCode == null) defaultCountryCode = "United States";
		
		String gl = "";
		if (!defaultCountryCode.isEmpty()) gl = "&gl=" + defaultCountryCode;  //google country code
		
		String hl = "";
		if (!defaultLanguageCode.isEmpty()) hl = "&hl=" + defaultLanguageCode;  //google language code
		
		Integer numResults = 100;
		String near = CoraContext.nearTextField.getText();
		String uule = "";
		// A non-blank near value adds the token from NearUtil to the query and records the near
		// text in CoraData.
		if (near != null && !near.trim().isEmpty()) {
			uule = NearUtil.getToken(near);
			CoraData.near = near;
		} 
		
		// Example: query "red shoes" with codes us and en gives "q=red+shoes&num=100&gl=us&hl=en",
		// followed by any near token.
		String temp = "q=" + encode(q)  + "&num=100" + gl + hl + uule;
		
		Map<String,String> params = new ConcurrentHashMap<String,String>();
		params.put("serial",serial);
		params.put("params",temp);
		params.put("proxy",proxyCountry);		
		
		System.out.println("temp: " + temp);
		System.out.println("enc temp: " + encode(temp));
		String begin = CoraContext.logsdf.format(new Date());
		long startTime = System.currentTimeMillis();

		String html = HttpUtil.simpleSSLPost("https://serp-services.example/services/serp-service.php",params);
		long endTime = System.currentTimeMillis();
		String end = CoraContext.logsdf.format(new Date());
		
		String mobileHtml = "";
		// On the mobile platform the same params are posted again to the mobile service and that
		// reply replaces html; the timing still covers only the first call.
		if (PrefsUtil.getPlatform().equalsIgnoreCase("Mobile")) {
			mobileHtml = HttpUtil.simpleSSLPost("https://serp-services.example/services/mobile-service.php",params);
			System.out.println(mobileHtml);
			html = mobileHtml;
		} else {
			System.out.println(html);
		}
		
			GoogleSERP serp = new GoogleSERP();
			if (html == null || html.trim().isEmpty()) {
				serp.setError("Empty Response from Google API");
				
			} else if (html.trim().startsWith("Error:")) {
				serp.setError(html.trim());				
				
			} else {  
				
				String[] parts = html.split("### results ###",2);
				if (parts == null || parts.length != 2) {
					serp.setError("Malformed Response from Google API");
					
				} else {
					
					String vtmp = parts[0].trim().trim();
					//should contain these tags ### variations ###  ### broad variations ###
					String[] vtmpparts = vtmp.split("### broad variations ###",2);
					String v = vtmpparts[0].trim().replaceFirst("### variations ###", "");
					String bv = vtmpparts[1].trim();
					
					String variationType = CoraContext.variationType.getValue().toString();
					String variationSelection = v;
					if ("Broad Variations".equalsIgnoreCase(variationType)){
						variationSelection = bv;
					}
					
					//Use BroadVariations vs Variations is selected, otherwise use Variations.
					String r = parts[1].trim();
					
					String[] vs = variationSelection.trim().split("\\n");
					String[] rs = r.trim().split("\\n");
					
					Set<String> mw = new HashSet<String>();
					StringBuilder matchesString = new StringBuilder();
			    	for (String variant : vs) {
			            // Variants are not deduplicated here, unlike the Bing path.
			            variant = variant.replaceAll("[\\,\\_–\\\\|\\/\\.\\+\\?\\(\\)\\-\\:\\s]+", " ").trim();					
						
						// The copy shown to the user also loses tags, prices and four-digit
						// numbers, e.g. "best shoes $1,299.99 2020" becomes "best shoes".
						String tmp = variant.replaceAll("<.*?>","").trim();
						tmp = tmp.replaceAll("[\\$€][\\d\\,]+(?:\\.\\d\\d)?"," ").trim();  //remove prices
						tmp = tmp.replaceAll("\\d\\d\\d\\d"," ").trim();  //remove years					
	
						if (matchesString.length() > 0) matchesString.append("|");  //Matches with pipe between words
						matchesString.append(tmp);
						serp.getVariants().add(tmp);
						// Match words keep the uncleaned variant, so prices and years still count
						// as matches even though they are hidden from the variant list.
						mw.add(variant);
			    	}

					
			    	for (String result : rs) {
			    		String[] rparts = result.split("\\t#\\t",4);
			    		if (rparts != null && rparts.length == 4) {
				    		SearchResult sr = new SearchResult();
							GoogleResult gr = new GoogleResult();
							
							gr.setOrdinal(Double.valueOf(rparts[0]));			
							gr.setUrl(rparts[1].trim());							
							gr.setText(rparts[2].trim());
							gr.setDescription(rparts[3].trim());		    		
				    												
							sr.setOrdinal(gr.getOrdinal());
							sr.setUrl(gr.getUrl());
							sr.setLinkText(gr.getText()); 
							sr.setDisplayUrl(gr.getUrl());			
							sr.setSummary(gr.getDescription());	
							sr.setSearch(q);
							// The search URL reuses the exact query string that was sent,
							// including num, gl, hl and the near token.
							sr.setSearchUrl("https://www.google.com/search?" + temp);
							sr.setMatchWords(mw);
							sr.setOrganicWebsite();
							String lurl = gr.getUrl().toLowerCase();
							if (lurl.endsWith(".pdf") || lurl.endsWith(".doc") || lurl.endsWith(".docx") || lurl.endsWith(".ppt") || lurl.endsWith(".pptx") ||
									lurl.endsWith(".txt") || lurl.endsWith(".xls")  || lurl.endsWith(".xlsx") || lurl.endsWith(".rtf")) {
								LogUtil.highlight("Non-webpage result removed: " + gr.getOrdinal() + " " + gr.getUrl());								
							} else {
								serp.getResults().add(gr);							
								serp.getSearchResults().add(sr);
							}
			    		}
			    	}			        
		
			        serp.getSearch().setMatchWords(mw);
			        serp.getSearch().setSearch(q);
			        serp.getSearch().setUrl("https://www.google.com/search?" + temp);
			        serp.getSearch().setUserAgent("Google Search API");
			        serp.getSearch().setHtml(html);
			        serp.getSearch().setMatchesString(matchesString.toString());
				}
			}

		serp.setBenchmark("<span style=\"color:#006;\">Google</span> <span style=\"color:#600;\">" + proxyCountry + "</span> - <span style=\"color:#060;\">" + CoraContext.df.format((endTime - startTime)/(long)1000) + " seconds.</span> <span style=\"color:#aaa;\">( " + begin + " - " + end + " )</span>");
		return serp;
	}
	
	/**
	 * URL-encodes as UTF-8, e.g. "a b&c" becomes "a+b%26c"; null is returned as is, and on an
	 * encoding failure the input comes back unchanged.
	 */
	public static String encode(String input) {
		
		if (input != null) {
			try {
				input = URLEncoder.encode(input, "UTF8");
				
			} catch (Exception e) {
				
			}
		}
		return input;		
	}	

	/**
	 * Must run after a SERP fetch; it fills the match-word area, classifies each result into a
	 * SerpCell, sets CoraData.firstTrackedDomain and firstTrackedOrdinal, and schedules the table
	 * update.
	 */
	public static void updateUI(GoogleSERP serp) {
		
		//After serp update UI 
		StringBuilder sb = new StringBuilder();
		for (String m : serp.getVariants()) {
			// Variants holding numeric character references are left out of the text area, though
			// they stay in the serp.
			if (!m.contains("&#")) {
				if (sb.length() > 0) sb.append("\n");
				sb.append(m);
			}
		}
		String words = sb.toString().trim();
		// An empty word list logs an error and resets the buttons, but processing still goes on.
		if (words.isEmpty()) {
			LogUtil.error("<h2>Match Words Are Empty! Need to search again!</h2>");
			ButtonUtil.setReset();
		}
		CoraContext.matchWordTextArea.setText(words);
		
		
		MyDomainsUtil.loadMyCompetitors();
		MyDomainsUtil.loadMyDomains();
		
		// Domain lists are reloaded and then copied, so the loops below work on a snapshot of the
		// CoraContext lists.
		List<String> trackedDomains = new CopyOnWriteArrayList<String>();
		for (String domain : CoraContext.myDomains) {
			trackedDomains.add(domain);
		}		
		MyDomainsUtil.loadMyBannedDomains();
		List<String> bannedDomains = new CopyOnWriteArrayList<String>();
		for (String domain : CoraContext.myBannedDomains) {
			bannedDomains.add(domain);
		}
		CoraData.competitors.clear();
		
		
		// Tracking state is cleared so that the -1 sentinel lets the loop below pick only the
		// first tracked hit.
		CoraData.firstTrackedDomain = "";
		CoraData.firstTrackedOrdinal = -1d;

	    List<SerpCell> items = new CopyOnWriteArrayList<SerpCell>();				
		
	    int competitorsFound = 0;
	    // trackedIndex and intOrd are 1-based positions in the results list, not ordinals;
	    // trackedIndex stays 0 when nothing is tracked.
	    Integer trackedIndex = 0;
	    int intOrd = 0;
		for (GoogleResult gr : serp.getResults()) {
			intOrd++;
			Boolean include = true;  
			Boolean track = false;
			Boolean competitor = false;

			// A result is a competitor when its URL equals an entry or its host ends with it;
			// competitorsFound counts every matching entry, so it only matters whether it is zero.
			for (String temp : CoraData.competitorDomains) {
				try {
					URL u = new URL(gr.getUrl());
					String host = u.getHost();
					
					Pattern p = Pattern.compile("\\b" + temp +"$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
					Matcher m = p.matcher(host);   // get a matcher object
				
					if (gr.getUrl().equalsIgnoreCase(temp)) {
						competitor = true;
						competitorsFound++;
					} else if (m.find()) {
						competitor = true;
						competitorsFound++;
			        }					
				} catch (Exception e) {}	
	        }  
			
			// Once a result is tracked, firstTrackedOrdinal is no longer -1, so only the first
			// matching result is ever tracked.
			for (String temp : trackedDomains) {
				try {
					URL u = new URL(gr.getUrl());
					String host = u.getHost();
					
					Pattern p = Pattern.compile("\\b" + temp +"$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
					Matcher m = p.matcher(host);   // get a matcher object
				
					if (CoraData.firstTrackedOrdinal == -1 && gr.getUrl().equalsIgnoreCase(temp)) {
						track = true;
						trackedIndex = intOrd;
						// A tracked result is never also shown as a competitor.
						if (competitor) competitor = false;
						
						CoraData.firstTrackedDomain = gr.getUrl();
						CoraData.firstTrackedOrdinal = gr.getOrdinal();
					} else if (CoraData.firstTrackedOrdinal == -1 && m.find()) {
						track = true;
						trackedIndex = intOrd;
						if (competitor) competitor = false;
						
						CoraData.firstTrackedDomain = gr.getUrl();  
						CoraData.firstTrackedOrdinal = gr.getOrdinal();
			        }					
				} catch (Exception e) {}	
	        }  
			
			// Banned matches exclude the result and clear competitor, but a tracked flag set above
			// is kept.
			if (PrefsUtil.getEnableBannedDomains()) {
				for (String temp : bannedDomains) {
					try {
						URL u = new URL(gr.getUrl());
						String host = u.getHost();
						
						Pattern p = Pattern.compile("\\b" + temp +"$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
						Matcher m = p.matcher(host);   // get a matcher object
						
						if (gr.getUrl().equalsIgnoreCase(temp)) {							
							include = false;
							competitor = false;							
						} else if (m.find()) {								
							include = false;
							competitor = false;
				        }					
					} catch (Exception e) {}	
		        }  
			}
			
			// The ordinal is rounded through rankf before being stored in the cell.
			SerpCell sc = new SerpCell(Double.valueOf(CoraContext.rankf.format(gr.getOrdinal())), gr.getUrl(), include, track, competitor);			
			items.add(sc);
		}
		
		// With no tracked match, the 20th result is used, or the last when there are fewer; e.g.
		// with 12 results get(19) throws, the exception is swallowed, and index 11 is used.
		if (CoraData.firstTrackedOrdinal>0) {						
			LogUtil.highlight("<span style=\"font-size:18px;\">Tracked Domain found: #" + CoraContext.rankf.format(CoraData.firstTrackedOrdinal) + " " + CoraData.firstTrackedDomain + "</span>");
		} else if (!serp.getResults().isEmpty()) {  //no matching search phase results
			//default to the 20th result, or the last one when there are fewer
			GoogleResult defaultResult = serp.getResults().get(serp.getResults().size()-1);
			int defaultIndex = serp.getResults().size()-1;
			try {
				defaultResult = serp.getResults().get(19);
				defaultIndex = 19;
			} catch (Exception e) {
				
			}
			defaultResult.getOrdinal();
			CoraData.firstTrackedDomain = defaultResult.getUrl();
			CoraData.firstTrackedOrdinal = defaultResult.getOrdinal();	
			// items and results were built in the same order, so defaultIndex picks the matching
			// cell.
			items.get(defaultIndex).trackProperty().setValue(true);
			
			LogUtil.highlight("<span style=\"font-size:18px;\">No Tracked Domain Set: default used #" + CoraContext.rankf.format(CoraData.firstTrackedOrdinal) + " " + CoraData.firstTrackedDomain + "</span>");						
		}

		LogUtil.debug("I");
		// Without any competitor match the top three cells become competitors, skipping the
		// tracked position; when the default track was used trackedIndex is 0, so all three are
		// marked even if one is the default.
		if (competitorsFound==0) {
			if (items.size() > 2) {
				if (trackedIndex != 1) {
					items.get(0).competitorProperty().setValue(true);  //competitor ordinal #1
				}
				
				if (trackedIndex != 2) {
					items.get(1).competitorProperty().setValue(true);  //competitor ordinal #2
				}
				
				if (trackedIndex != 3) {
					items.get(2).competitorProperty().setValue(true);  //competitor ordinal #3
				}
			} else {
				LogUtil.error("RapidAPIUtil Error no results line 203");
			}

		}

		
		// The table is replaced on the JavaFX application thread, because this method may run on a
		// worker thread.
		Platform.runLater(new Runnable() { 

			@Override
			public void run() {
				CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(items));	
				CoraContext.searchResultTable.setEditable(true);				
				
			}
		});	

		// Runs right after scheduling, so the phase can end before the table shows the new items.
		PhaseUtil.endSearchPhase();
	}
	
	/**
	 * Collects the distinct hosts of every table row whose competitor box is checked, in table
	 * order; rows whose URL fails to parse or has an empty host are skipped.
	 */
	public static List<String> getCompetitorDomains() {
		
		List<String> domains = new CopyOnWriteArrayList<String>();
		List<SerpCell> cells = CoraContext.searchResultTable.getItems();
		for (SerpCell sc : cells) {
			if (sc.competitorProperty().getValue() == Boolean.TRUE) {
				String url =  sc.urlProperty().getValue();
				String host = null;
				try {
					URL u = new URL(url);
					host = u.getHost();
				} catch (Exception e) {}	
				if (host != null && !host.trim().isEmpty() && !domains.contains(host) ) {
					domains.add(host);
				}
			}
		}	
		
		return domains;			
	}
	
	
}
