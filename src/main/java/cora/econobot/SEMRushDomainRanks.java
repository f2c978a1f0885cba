/*
 * Queries SEMRush domain ranks for the host of one search result and records rank, organic,
 * Adwords and PLA figures as URL factors. When a search result is set, run calls
 * processSearchResult, which checks host, key and database. getDomainRanks then sends all three
 * with a fixed list of export columns, and parseResults maps the response's header line to its
 * first data row. The header names in the response become the map keys that are read back when the
 * factors are added.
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

public class SEMRushDomainRanks extends EconoTask implements Runnable {

  /**
   * Runs the task on the calling thread and returns null for the Void result.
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
   * Returns the host from the URL, or null for a malformed URI or one without a host.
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
      LogUtil.log("SEMRush process started.");
      final String url = sr.getUrl();
      final String domain = getDomain(url);
      // The lookup needs a non-blank domain, database and key; if any is missing, processing ends
      // silently after the start log line.
      if (domain != null && database != null && key != null
          && !domain.trim().isEmpty()
          && !database.trim().isEmpty()
          && !key.trim().isEmpty()) {
      } else
        return;
      LogUtil.log("SEMRush pulling lookups.");

      if (domain != null && !domain.trim().isEmpty()) {
        LogUtil.log("SEMRush Domain Ranks lookup.");
        final Map<String, Object> map = getDomainRanks(domain);
        // Factors are read by header names such as "Rank" and "Organic Keywords", so if the
        // response header lacks a name, null is passed for that factor.
        CoraContext.addUrlFactor(url, "semr_rank", asDouble(map.get("Rank")));
        CoraContext.addUrlFactor(url, "semr_organic_keywords", asDouble(map.get("Organic Keywords")));
        CoraContext.addUrlFactor(url, "semr_organic_traffic", asDouble(map.get("Organic Traffic")));
        CoraContext.addUrlFactor(url, "semr_organic_cost", asDouble(map.get("Organic Cost")));
        CoraContext.addUrlFactor(url, "semr_adwords_keywords", asDouble(map.get("Adwords Keywords")));
        CoraContext.addUrlFactor(url, "semr_adwords_traffic", asDouble(map.get("Adwords Traffic")));
        CoraContext.addUrlFactor(url, "semr_adwords_cost", asDouble(map.get("Adwords Cost")));
        CoraContext.addUrlFactor(url, "semr_pla_uniques", asDouble(map.get("PLA uniques")));
        CoraContext.addUrlFactor(url, "semr_pla_keywords", asDouble(map.get("PLA keywords")));
      }
    }
  }

  /**
   * Matches only unsigned plain numbers, for example 1234 or 0.5; a value like -1 or 1.2E3 stays a
   * string.
   */
  public static final Pattern numeric = Pattern.compile("^\\d+(?:\\.\\d*)?$",
      Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL);

  // Db;Dn;Rk;Or;Ot;Oc;Ad;At;Ac;Sv;Sh;

  public static Map<String, Object> parseResults(final String input) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    // For "Rank;Organic Keywords\n5;1200" the map holds Rank=5.0 and Organic Keywords=1200.0; a
    // one-line response leaves it empty.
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
   * The key and database fields both go into this request. If parsing throws, the error is logged
   * and an empty map is returned.
   */
  public Map<String, Object> getDomainRanks(final String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    final String html = HttpUtil.simpleSSLGet(
        "https://api.semrush.com/?key=" + key + "&type=domain_ranks&export_columns=Db,Dn,Rk,Or,Ot,Oc,Ad,At,Ac,Sv,Sh&domain=" + domain + "&database=" + database);
    try {
      map = parseResults(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }

}
