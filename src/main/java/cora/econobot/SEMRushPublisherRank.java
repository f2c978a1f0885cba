/*
 * Looks up publisher-rank figures for the host of a search result's URL and records them as URL
 * factors in CoraContext. run, which call also reaches, flags the task as running around
 * processSearchResult. That method takes the host from getDomain, fetches a semicolon-separated
 * report through getPublisherRank, reads its first data row with parseResults and stores seven of
 * its columns as factors. The key and database fields must be set before run, or nothing is
 * fetched.
 */
package cora.econobot;

import static cora.util.SEMRushUtil.asDouble;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.util.HttpUtil;
import cora.util.LogUtil;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SEMRushPublisherRank extends EconoTask implements Runnable  {

	@Override
	public Void call() throws Exception {
		run();
		return null;
	}
	
	private String database= null;
			
	private String key=null;

	public String getKey() {
		return key;
	}

	public void setKey(String input) {
		this.key = input;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String input) {
		this.database = input;
	}
	
	private SearchResult searchResult=null;
	
	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(SearchResult input) {
		this.searchResult = input;
	}
	
	public SEMRushPublisherRank() {
		super();
	}
	
	public void run() {
		this.setRunning(true);
		if (searchResult != null) {
			processSearchResult(searchResult); 
		}
		this.setRunning(false);
	}
	
	public static String getDomain(String u) {
		String domain = null;
		
		try {
			URI uri = new URI(u);
		
			domain = uri.getHost();
				
		} catch (Exception e) { }
		
		return domain;
	}
	
	public void processSearchResult(SearchResult sr) {
		
		if (sr != null) {
			LogUtil.log("SEMRush process started.");
        	
			String url = sr.getUrl();
			
			String domain = getDomain(url);
		
        	// All three must be non-blank; otherwise nothing is fetched and no factor is written.
        	if ((domain != null) && 
        		(database != null) &&
        		(key != null) &&
        		(!domain.trim().isEmpty()) &&
        		(!database.trim().isEmpty()) &&
        		(!key.trim().isEmpty())) {
        		
        		LogUtil.log("SEMRush pulling lookups.");

        		if ((domain != null) && (!domain.trim().isEmpty())) {
        			LogUtil.log("SEMRush Publisher Rank lookup.");
        			Map<String,Object> map = getPublisherRank(domain);
        			// A column missing from the report reaches asDouble as null.
        			CoraContext.addUrlFactor(url,"semr_pub_ads_overall",asDouble(map.get("ads_overall")));
        			CoraContext.addUrlFactor(url,"semr_pub_text_ads_overall",asDouble(map.get("text_ads_overall")));
        			CoraContext.addUrlFactor(url,"semr_pub_media_ads_overall",asDouble(map.get("media_ads_overall")));
        			CoraContext.addUrlFactor(url,"semr_pub_first_seen",asDouble(map.get("first_seen")));
        			CoraContext.addUrlFactor(url,"semr_pub_last_seen",asDouble(map.get("last_seen")));
        			CoraContext.addUrlFactor(url,"semr_pub_times_seen",asDouble(map.get("times_seen")));
        			CoraContext.addUrlFactor(url,"semr_pub_domain_overall",asDouble(map.get("domain_overall")));
        		}	
        		
        	}
		
		}
		
	}
	
	/**
	 * Matches unsigned decimals such as "12", "3.5" or "7."; signed or exponent values stay
	 * strings.
	 */
	public static final Pattern numeric = Pattern.compile("^\\d+(?:\\.\\d*)?$",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    	    	
	/**
	 * The header line gives the column names, which are paired by position with the first data
	 * line only, so "a;b\n12;x" gives a=12.0 and b="x". Input with fewer than two lines gives an
	 * empty map.
	 */
	public static Map<String, Object> parseResults(String input) {
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		String lines[] = input.trim().split("\n");
		if (lines.length > 1) {
			int cnt=0;
			String keys[] = new String[ 0 ];
			for (String line : lines) {
				cnt++;
				if (cnt==1) {
					keys = line.split(";");
				} else {
					String values[] = line.split(";");
					int idx=0;
					for (String value : values) {
						Matcher m = numeric.matcher(value);
						if (m.find()) {
							map.put(keys[idx], Double.valueOf(value));
						} else {
							map.put(keys[idx], value);
						}
						idx++;
					}
					break;
				}
			}
		}
		return map;
	}
	
	public Map<String,Object> getPublisherRank(String domain) {
		// Stays empty when the key is blank or when parseResults throws, for example on a null
		// response, because the error is caught and logged.
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		if ((key != null) && (!key.trim().isEmpty())) {
			String html = HttpUtil.simpleSSLGet("https://api.semrush.com/analytics/da/v2/?action=report&key=" + key + "&domain=" + domain + "&type=publisher_rank");
			try {
				map = parseResults(html);
			} catch (Exception e) {
				LogUtil.error("SEMRushUtil.getPublisherRank():",e);
			}
		}
	    return map;
	}
	
}
