/*
 * Looks up link and social metrics for a search result's host through the DomDetailer HTTP API,
 * using the key field, and records each one as a URL factor in CoraContext. run() calls
 * processSearchResult, which extracts the host with getDomain, fetches the response in
 * getDomDetailerData and turns it into Doubles with parseResults. The EconoTask running flag
 * brackets the work.
 */
package cora.econobot;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.util.HttpUtil;
import cora.util.LogUtil;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomDetailer extends EconoTask implements Runnable{

	private String key = null;
    public String getKey() {return key;}
    public void setKey(String input) {this.key = input;}
    
    private SearchResult searchResult = null;
	public SearchResult getSearchResult() {return searchResult;}
	public void setSearchResult(SearchResult input) {this.searchResult = input;}

	@Override
	public Void call() throws Exception {
        run();
        return null;
    }
	
	@Override
	public void run() {
		setRunning(true);
		if (searchResult != null) {
			processSearchResult(searchResult);		
		}
		setRunning(false);
	}
	
	/**
	 * Returns null when the string is not a valid URI or has no host; for example
	 * "example.com/page" without a scheme parses as a path, so its host is null.
	 */
	public static String getDomain(String u) {
		String domain = null;
		try {
			URI uri = new URI(u);
			domain = uri.getHost();
		}catch (Exception e) {}
		return domain;
	}
	
	public void processSearchResult(SearchResult sr) {
		if (sr != null) {
			String url = sr.getUrl();
			String domain = getDomain(url);
			// Both a host and an API key must be non-blank; otherwise nothing is recorded for the
			// URL.
			if (domain != null && key != null && !domain.trim().isEmpty() && !key.trim().isEmpty()) {
				if (domain != null && !domain.trim().isEmpty()) {
					Map<String, Object> map = getDomDetailerData(domain);
					// Metrics missing from the response come out of the map as null and are passed
					// on as null.
					CoraContext.addUrlFactor(url, "dd_mozLinks", (Double) map.get("mozLinks"));
					CoraContext.addUrlFactor(url, "dd_mozPA", (Double) map.get("mozPA"));
					CoraContext.addUrlFactor(url, "dd_mozDA", (Double) map.get("mozDA"));
					CoraContext.addUrlFactor(url, "dd_mozRank", (Double) map.get("mozRank"));
					CoraContext.addUrlFactor(url, "dd_mozTrust", (Double) map.get("mozTrust"));
					CoraContext.addUrlFactor(url, "dd_FB_comments", (Double) map.get("FB_comments"));
					CoraContext.addUrlFactor(url, "dd_FB_shares", (Double) map.get("FB_shares"));
					CoraContext.addUrlFactor(url, "dd_google_plus_one", (Double) map.get("google_plus_one"));
					CoraContext.addUrlFactor(url, "dd_pinterest_pins", (Double) map.get("pinterest_pins"));
					CoraContext.addUrlFactor(url, "dd_linkedin", (Double) map.get("linkedin"));
					CoraContext.addUrlFactor(url, "dd_majesticLinks", (Double) map.get("majesticLinks"));
					CoraContext.addUrlFactor(url, "dd_majesticRefDomains", (Double) map.get("majesticRefDomains"));
					CoraContext.addUrlFactor(url, "dd_majesticCF", (Double) map.get("majesticCF"));
					CoraContext.addUrlFactor(url, "dd_majesticTF", (Double) map.get("majesticTF"));
					CoraContext.addUrlFactor(url, "dd_majesticIPs", (Double) map.get("majesticIPs"));
					CoraContext.addUrlFactor(url, "dd_majesticRefSubnets", (Double) map.get("majesticRefSubnets"));
					CoraContext.addUrlFactor(url, "dd_majesticRefGov", (Double) map.get("majesticRefGov"));
					CoraContext.addUrlFactor(url, "dd_majesticRefEDU", (Double) map.get("majesticRefEDU"));
					CoraContext.addUrlFactor(url, "dd_mozSpam", (Double) map.get("mozSpam"));
				}
			}
		}
	}
	
	public Map<String, Object> getDomDetailerData(String domain) {
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		// Any parsing exception is logged and the empty map created first is returned, so callers
		// always get a map.
		String html = HttpUtil.simpleGet("http://domdetailer.com/api/checkDomain.php?domain="+domain+"&app=DomDetailer&apikey="+key+"&majesticChoice=root");
		try {
			map = parseResults(html);
		} catch (Exception e1) {
			LogUtil.error("DomDetailerUtil.getDomDetailerData():",e1);
		}
		return map;
	}
	
	/**
	 * Matches quoted name/value pairs whose value is a quoted unsigned number: "mozDA":"42" gives
	 * mozDA=42.0 and "mozRank":"3.5" gives 3.5, while an unquoted or negative value such as
	 * "mozDA":-1 is skipped.
	 */
	public static final Pattern pair = Pattern.compile("\\\"(\\w+)\\\":\\\"(\\d+(?:\\.\\d+)?)\\\"", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL); 
	public Map<String, Object> parseResults (String input) {
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		Matcher m = pair.matcher(input);
		while(m.find()) {
			String key = m.group(1);
			// A name that appears twice keeps its last value, since put overwrites.
			Double value = Double.valueOf(m.group(2));
			map.put(key, value);
		}
		return map;
	}
}
