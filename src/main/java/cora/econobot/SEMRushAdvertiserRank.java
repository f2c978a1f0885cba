/*
 * Fetches a domain's advertiser statistics from the SEMRush API for one search result and records
 * them as URL factors. run marks the task running and hands the stored search result to
 * processSearchResult. That method extracts the host, checks that key and database are set and
 * that the advertiser-rank preference is on, then calls getAdvertiserRank. getAdvertiserRank makes
 * the HTTP request, and parseResults turns the semicolon-separated header and value lines into a
 * map whose entries are stored under semr_ factor names.
 */
package cora.econobot;

import static cora.util.SEMRushUtil.asDouble;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.util.HttpUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SEMRushAdvertiserRank extends EconoTask implements Runnable {

  /**
   * Lets the task run as a Callable; the result type is Void, so it returns null and the values
   * reach CoraContext instead.
   */
  @Override
  public Void call() throws Exception {
    run();
    return null;
  }
	
	private String database = null;
	private String key = null;
	
	public String getKey() {return key;}
	public void setKey(String input) {key = input;}

	public String getDatabase() {return database;}
	public void setDatabase(String input) {database = input;}

	private SearchResult searchResult = null;
	
	public SearchResult getSearchResult() {return searchResult;}
	public void setSearchResult(SearchResult input) {searchResult = input;}

	@Override
	public void run() {
	  setRunning(true);
		if (searchResult != null) {
			processSearchResult(searchResult);
		}
		setRunning(false);
	}

	public static String getDomain(String u) {
		String domain = null;
		try {
			final URI uri = new URI(u);
			domain = uri.getHost();
		} catch (Exception e) {
		}
		return domain;
	}

	public void processSearchResult(SearchResult sr) {
		if (sr != null) {
			final String url = sr.getUrl();
			final String domain = getDomain(url);
			// Stops unless domain, database and key are all present and non-blank.
			if (domain != null && database != null && key != null
					&& !domain.trim().isEmpty()
					&& !database.trim().isEmpty()
					&& !key.trim().isEmpty()) {
			} else return;
			if (domain != null && !domain.trim().isEmpty()) {
				// When the advertiser-rank preference is off, the request is skipped even if all
				// inputs are set.
				if(!PrefsUtil.getSEMRushAdvertiserRank()) return;
				Map<String, Object> map = getAdvertiserRank(domain);
				CoraContext.addUrlFactor(url, "semr_ads_overall", asDouble(map.get("ads_overall")));
				CoraContext.addUrlFactor(url, "semr_text_ads_overall", asDouble(map.get("text_ads_overall")));
				CoraContext.addUrlFactor(url, "semr_media_ads_overall", asDouble(map.get("media_ads_overall")));
				CoraContext.addUrlFactor(url, "semr_first_seen", asDouble(map.get("first_seen")));
				CoraContext.addUrlFactor(url, "semr_last_seen", asDouble(map.get("last_seen")));
				CoraContext.addUrlFactor(url, "semr_times_seen", asDouble(map.get("times_seen")));
				CoraContext.addUrlFactor(url, "semr_domain_overall", asDouble(map.get("domain_overall")));
			}
		}
	}

	/**
	 * Matches an unsigned integer or decimal such as 42, 3.5 or 7. with nothing around it; signed
	 * values and exponent forms fail and are kept as strings.
	 */
	public static final Pattern numeric = Pattern.compile("^\\d+(?:\\.\\d*)?$", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL);

	//ads_overall;text_ads_overall;media_ads_overall;first_seen;last_seen;times_seen;domain_overall;

	public static Map<String, Object> parseResults(final String input) {
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		// Reads only the header line and the first data line, and a response with a single line
		// yields an empty map. For "ads_overall;times_seen\n12;3.5" the result is ads_overall=12.0
		// and times_seen=3.5, and non-numeric cells are stored as strings.
		final String[] lines = input.trim().split("\n");
		if (lines.length > 1) {
			int cnt = 0;
			String[] keys = new String[0];
			for (String line : lines) {
				if (++cnt == 1) {
					keys = line.split(";");
				} else {
					final String[] values = line.split(";");//there should only be two lines.
					int idx = 0;
					for(final String value: values) {
						final Matcher m = numeric.matcher(value);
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

	/**
	 * Sends the request with the API key from PrefsUtil.getSEMRushAPIKey rather than the key
	 * field, so the field only decides whether the lookup runs. Any exception while parsing is
	 * logged, and an empty map is returned.
	 */
	public static Map<String, Object> getAdvertiserRank(final String domain) {
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		final String key = PrefsUtil.getSEMRushAPIKey();
		final String html = HttpUtil.simpleSSLGet("https://api.semrush.com/analytics/da/v2/?action=report&key=" + key + "&domain=" + domain + "&type=advertiser_rank");
		try {
			map = parseResults(html);
		} catch (Exception e) {
			LogUtil.error("SEMRushUtil.getPublisherRank():", e);
		}
		return map;
	}

}
