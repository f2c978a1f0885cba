/*
 * Retrieves the backlink overview for a result's root domain from the SEMRush API and stores its
 * counts and scores as URL factors. run passes the stored search result to processSearchResult,
 * which requires a host, a key and a database before it calls getBacklinksOverview. That method
 * builds the request from the key field and the domain, then parses the two-line semicolon
 * response in parseResults. It returns a map keyed by the response header, from which thirteen
 * fields are read.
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

public class SEMRushBacklinksOverview extends EconoTask implements Runnable {

  /**
   * Runs the task on the calling thread and returns null, which matches the Void result type.
   */
  @Override
  public Void call() throws Exception {
    run();
    return null;
  }
  
  private String database = null;
  private String key = null;

  public String getKey() {
    return key;
  }

  public void setKey(String input) {
    key = input;
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String input) {
    database = input;
  }

  private SearchResult searchResult = null;

  public SearchResult getSearchResult() {
    return searchResult;
  }

  public void setSearchResult(SearchResult input) {
    searchResult = input;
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
   * Yields the URI host, or null if parsing fails or the URL has no host part.
   */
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
      // Domain, database and key must each be non-null and non-blank; this request never sends the
      // database, but an empty one still blocks it.
      if (domain != null && database != null && key != null
          && !domain.trim().isEmpty()
          && !database.trim().isEmpty()
          && !key.trim().isEmpty()) {
      } else
        return;
      LogUtil.log("SEMRush pulling lookups.");
      if (domain != null && !domain.trim().isEmpty()) {
        Map<String, Object> map = getBacklinksOverview(domain);
        // A header name missing from the map gives null to asDouble, so fields absent from the
        // response are still passed to addUrlFactor under their factor names.
        CoraContext.addUrlFactor(url, "semr_total", asDouble(map.get("total")));
        CoraContext.addUrlFactor(url, "semr_domains_num", asDouble(map.get("domains_num")));
        CoraContext.addUrlFactor(url, "semr_ips_num", asDouble(map.get("ips_num")));
        CoraContext.addUrlFactor(url, "semr_follows_num", asDouble(map.get("follows_num")));
        CoraContext.addUrlFactor(url, "semr_nofollows_num", asDouble(map.get("nofollows_num")));
        CoraContext.addUrlFactor(url, "semr_score", asDouble(map.get("score")));
        CoraContext.addUrlFactor(url, "semr_trust_score", asDouble(map.get("trust_score")));
        CoraContext.addUrlFactor(url, "semr_urls_num", asDouble(map.get("urls_num")));
        CoraContext.addUrlFactor(url, "semr_ipclassc_num", asDouble(map.get("ipclassc_num")));
        CoraContext.addUrlFactor(url, "semr_texts_num", asDouble(map.get("texts_num")));
        CoraContext.addUrlFactor(url, "semr_forms_num", asDouble(map.get("forms_num")));
        CoraContext.addUrlFactor(url, "semr_frames_num", asDouble(map.get("frames_num")));
        CoraContext.addUrlFactor(url, "semr_images_num", asDouble(map.get("images_num")));
       LogUtil.debug("SEMR Referring Domains: " + map.get("domains_num") + "  domain: " + domain);
      }
    }
  }

  /**
   * Accepts only plain unsigned numbers such as 15 or 0.75, and those cells are stored as Double.
   */
  public static final Pattern numeric = Pattern.compile("^\\d+(?:\\.\\d*)?$",
      Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL);

  public static Map<String, Object> parseResults(final String input) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    // With header "total;score" and data "120;4.5" the map gets total=120.0 and score=4.5; any
    // lines after the first data row are ignored.
    final String[] lines = input.trim().split("\n");// nothing found returns only a single line
    if (lines.length > 1) {
      int cnt = 0;
      String[] keys = new String[0];
      for (String line : lines) {
        if (++cnt == 1) {
          keys = line.split(";");
        } else {
          final String[] values = line.split(";");// there should only be two lines.
          int idx = 0;
          for (final String value : values) {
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
   * Builds the request with target_type=root_domain. A zero-balance response is logged as an error
   * but still parsed, and a parse exception is logged and leaves the empty map as the result.
   */
  public Map<String, Object> getBacklinksOverview(final String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    final String html = HttpUtil.simpleSSLGet("https://api.semrush.com/analytics/v1/?key=" + key
        + "&target=" + domain + "&type=backlinks_overview&target_type=root_domain");
    if (html.contains("API UNITS BALANCE IS ZERO")) {
      LogUtil.error("SEMRush API UNITS BALANCE IS ZERO");
    }
    try {
      map = parseResults(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }

}
