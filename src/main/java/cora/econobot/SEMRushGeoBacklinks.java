/*
 * Totals a root domain's referring domains and backlinks by country, split into United States and
 * international sums, and records the four sums as URL factors. run hands the stored search result
 * to processSearchResult, which checks host, key and database and then calls getGeoBacklinks. That
 * method fetches the backlinks_geo report and feeds it to parseSpecialResults. parseSpecialResults
 * reads every data row, unlike parseResults, which stops after the first one.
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

public class SEMRushGeoBacklinks extends EconoTask implements Runnable {
    
    /**
     * Executes run directly and returns null because the result type is Void.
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
      // Domain, database and key must all be non-null and non-blank before any request is made.
      if (domain != null && database != null && key != null
          && !domain.trim().isEmpty()
          && !database.trim().isEmpty()
          && !key.trim().isEmpty()) {
      } else
        return;
      LogUtil.log("SEMRush pulling lookups.");

      if (domain != null && !domain.trim().isEmpty()) {
        LogUtil.log("SEMRush Geo Backlinks lookup.");
        final Map<String, Object> map = getGeoBacklinks(domain);
        // The casts expect Double values, and parseSpecialResults always supplies them. When
        // getGeoBacklinks returns an empty map, each get yields null, and casting null leaves it
        // null.
        CoraContext.addUrlFactor(url, "semr_us_domains", (Double) map.get("usDomains"));
        CoraContext.addUrlFactor(url, "semr_us_backlinks", (Double) map.get("usBacklinks"));
        CoraContext.addUrlFactor(url, "semr_intl_domains", (Double) map.get("intlDomains"));
        CoraContext.addUrlFactor(url, "semr_intl_backlinks", (Double) map.get("intlBacklinks"));
      }
    }
  }

  /**
   * Accepts only unsigned numbers such as 8 or 2.25; other cells are kept as strings.
   */
  public static final Pattern numeric = Pattern.compile("^\\d+(?:\\.\\d*)?$",
      Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL);

  public static Map<String, Object> parseResults(final String input) {
    // Maps the header line to the first data row and ignores later rows; a single-line response
    // gives an empty map.
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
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
  
  public Map<String, Object> getGeoBacklinks(final String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    // Returns an empty map without making a request when the key is blank. A null response, or one
    // containing the nothing-found marker, is not parsed, and an exception from parsing is logged;
    // in each case the empty map is returned.
    if (key == null || key.trim().isEmpty()) return map;
    final String html = HttpUtil.simpleSSLGet(
        "https://api.semrush.com/analytics/v1/?key=" + key + "&target=" + domain + "&type=backlinks_geo&target_type=root_domain");
    try {
      if (html != null && !html.contains("ERROR 50 :: NOTHING FOUND")) {
        map = parseSpecialResults(html);
      }
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }
  
  /**
   * Locates the domains and backlinks columns from the header line and adds each
   * data row to either the US or the international totals, depending on its country column.
   */
  public Map<String, Object> parseSpecialResults(final String input) {
    final Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    final String[] lines = input.trim().split("\n");// nothing found returns only a single line
    // The sums start at zero, so an empty or header-only response still yields all four keys with
    // 0.0.
    Double usDomains = 0.0;
    Double usBacklinks = 0.0;
    Double intlDomains = 0.0;
    Double intlBacklinks = 0.0;
    // Columns 1 and 2 are used when the header lacks domains_num or backlinks_num.
    int domainsIndex = 1;// default column positions
    int backlinksIndex = 2;
    if (lines.length > 1) {
      int cnt = 0;
      String[] keys = new String[0];
      for (String line : lines) {
        if (++cnt == 1) {
          keys = line.split(";");
          int idx = 0;
          for (final String key: keys) {
            if ("domains_num".equals(key)) {
              domainsIndex = idx;
            }
            if ("backlinks_num".equals(key)) {
              backlinksIndex = idx;
            }
            idx++;
          }
        } else {
          // For header "country;domains_num;backlinks_num" with rows "us;10;50", "de;4;7" and
          // "fr;1;2", the totals are usDomains 10, usBacklinks 50, intlDomains 5 and intlBacklinks
          // 9. Only an exact lowercase "us" in the first column counts as US.
          final String[] values = line.split(";");// one line per country
          if ("us".equals(values[0])) {
            try {
              // If the domains value parses but the backlinks value fails, the domains addition
              // stays in the total and only that row's backlinks are skipped.
              usDomains += Double.valueOf(values[domainsIndex]);
              usBacklinks += Double.valueOf(values[backlinksIndex]);
            } catch (Exception e) {
              LogUtil.discreetError("SEM Rush Error on line: " + line, e);
            }
          } else {
            try {
              intlDomains += Double.valueOf(values[domainsIndex]);
              intlBacklinks += Double.valueOf(values[backlinksIndex]);
            } catch (Exception e) {
              LogUtil.discreetError("SEM Rush Error on line: " + line, e);
            }
          }
        }
      }
    }
    map.put("usDomains", usDomains);
    map.put("usBacklinks", usBacklinks);
    map.put("intlDomains", intlDomains);
    map.put("intlBacklinks", intlBacklinks);
    return map;
  }

}
