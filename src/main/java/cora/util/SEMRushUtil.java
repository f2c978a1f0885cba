/*
 * Pulls per-domain metrics from SEMRush web APIs and records them as URL factors through
 * CoraContext.addUrlFactor. A caller sets a SearchResult and then runs the instance. run hands the
 * result to processSearchResult, which takes the host from the result's URL, checks that
 * preferences supply a database and API key, and then performs each lookup whose preference flag
 * is on. Each lookup builds a request URL from the API key, fetches it with HttpUtil.simpleGet and
 * turns the semicolon-separated text reply into a map. parseResults handles single-row reports and
 * parseSpecialResults handles the per-country geo report. A failed fetch or parse leaves an empty
 * map, so the matching factors are recorded as null.
 */
package cora.util;

import cora.CoraContext;
import cora.model.SearchResult;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * SEMRushUtil runs the SEMRush lookups for the search result given via
 * setSearchResult(...) when run() is called.
 */
public class SEMRushUtil implements Runnable {
  
  /**
   * Result whose URL is looked up; it stays null until setSearchResult is called, and run does
   * nothing while it is null.
   */
  private SearchResult searchResult = null;
  
  public SearchResult getSearchResult(){
    return searchResult;
  }
  
  public void setSearchResult(SearchResult input){
    searchResult = input;
  }
  
  public SEMRushUtil() {
    
  }
  
  /**
   * Performs all enabled lookups on the calling thread and records the factors as a side effect;
   * nothing is returned.
   */
  @Override
  public void run() {
    if (searchResult != null) {
      processSearchResult(searchResult);
    }
  }
  
  /**
   * Narrows a parsed map value to Double. A String value such as "n/a" and a missing key (null)
   * both give null, so the recorded factor is null rather than causing a ClassCastException.
   */
  public static Double asDouble(Object value) {
    return value instanceof Double ? (Double) value : null;
  }
  
  public static String getDomain(String u) {
    String domain = null;
    try {
      // get url string
      URI uri = new URI(u);
      // get host
      domain = uri.getHost();
    } catch (Exception e) {
      
    }
    return domain;
  }
  
  /**
   * Does nothing for a null result. The lookups need a non-blank host, database and API key; if
   * any of these is null or blank, the method returns before any request. Factors are keyed by the
   * full URL, not the host, so two results on the same host each make their own requests.
   */
  public static void processSearchResult(SearchResult sr) {
    if (sr != null) {
      LogUtil.log("SEMRush process started.");
      String url = sr.getUrl();
      String db = PrefsUtil.getSEMRushDatabase();
      String key = PrefsUtil.getSEMRushAPIKey();
      String domain = getDomain(url);
      if ((domain!=null) && (db!=null) && (key!=null)) {
        if ( (domain.trim().isEmpty()) 
            || (db.trim().isEmpty()) 
            || (key.trim().isEmpty()) ) {
          // no lookup possible as inputs empty
          return;
        }
      } else {
        // no lookup possible
        return;
      }
      LogUtil.log("SEMRush pulling lookups.");
      if ((domain != null) && (!domain.trim().isEmpty())) {
        // Advertiser Rank Lookup
        if (PrefsUtil.getSEMRushAdvertiserRank()) {
          Map<String, Object> map = getAdvertiserRank(domain);
          LogUtil.log("SEMRush Advertiser Rank lookup.");
          // Missing keys, and values that parseResults kept as a String, give null factors.
          CoraContext.addUrlFactor(url, "semr_ads_overall", asDouble(map.get("ads_overall")));
          CoraContext.addUrlFactor(url, "semr_text_ads_overall", asDouble(map.get("text_ads_overall")));
          CoraContext.addUrlFactor(url, "semr_media_ads_overall", asDouble(map.get("media_ads_overall")));
          CoraContext.addUrlFactor(url, "semr_first_seen", asDouble(map.get("first_seen")));
          CoraContext.addUrlFactor(url, "semr_last_seen", asDouble(map.get("last_seen")));
          CoraContext.addUrlFactor(url, "semr_times_seen", asDouble(map.get("times_seen")));
          CoraContext.addUrlFactor(url, "semr_domain_overall", asDouble(map.get("domain_overall")));
        }
        // Backlinks Overview Lookup
        if (PrefsUtil.getSEMRushBacklinksOverview()) {
          LogUtil.log("SEMRush Backlinks Overview lookup.");
          // Map keys here are the header names of the backlinks overview reply; each one becomes a
          // semr_-prefixed factor.
          Map<String, Object> map = getBacklinksOverview(domain);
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
        }
        // Domain Rank Lookup
        if (PrefsUtil.getSEMRushDomainRanks()) {
          LogUtil.log("SEMRush Domain Ranks lookup.");
          // domain_ranks
          Map<String, Object> map = getDomainRanks(domain);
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
        // Publisher Rank Lookup
        if (PrefsUtil.getSEMRushPublisherRank()) {
          LogUtil.log("SEMRush Publisher Rank lookup.");
          // getPublisherRank returns an empty map when the reply carries the service's
          // nothing-found text, so every publisher factor is null for that domain.
          Map<String, Object> map = getPublisherRank(domain);
          CoraContext.addUrlFactor(url, "semr_pub_ads_overall", asDouble(map.get("ads_overall")));
          CoraContext.addUrlFactor(url, "semr_pub_text_ads_overall", asDouble(map.get("text_ads_overall")));
          CoraContext.addUrlFactor(url, "semr_pub_media_ads_overall", asDouble(map.get("media_ads_overall")));
          CoraContext.addUrlFactor(url, "semr_pub_first_seen", asDouble(map.get("first_seen")));
          CoraContext.addUrlFactor(url, "semr_pub_last_seen", asDouble(map.get("last_seen")));
          CoraContext.addUrlFactor(url, "semr_pub_times_seen", asDouble(map.get("times_seen")));
          CoraContext.addUrlFactor(url, "semr_pub_domain_overall", asDouble(map.get("domain_overall")));
        }
        // Geo Backlinks lookup
        if (PrefsUtil.getSEMRushGeoBacklinks()) {
          LogUtil.log("SEMRush Geo Backlinks lookup.");
          Map<String, Object> map = getGeoBacklinks(domain);
          // Plain casts are used because parseSpecialResults stores only Double totals; if that
          // lookup failed, the map is empty and each cast of null yields a null factor.
          CoraContext.addUrlFactor(url, "semr_us_domains", (Double) map.get("usDomains"));
          CoraContext.addUrlFactor(url, "semr_us_backlinks", (Double) map.get("usBacklinks"));
          CoraContext.addUrlFactor(url, "semr_intl_domains", (Double) map.get("intlDomains"));
          CoraContext.addUrlFactor(url, "semr_intl_backlinks", (Double) map.get("intlBacklinks"));
        }
      }
    }
  }
  
  /**
   * Matches an unsigned integer or decimal such as "42", "3.5" or "7.", but not "-1", "1e5" or
   * "1,000"; parseResults stores only matching values as Double.
   */
  public final static Pattern numeric =
      Pattern.compile("^\\d+(?:\\.\\d*)?$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
  
  /**
   * Reads a two-line report: the first line gives semicolon-separated column names, and the second
   * gives the values at the same positions; any later lines are ignored. For "Rank;Organic
   * Keywords\n15;230" the map is {Rank=15.0, Organic Keywords=230.0}. A one-line input, such as a
   * bare error message, gives an empty map. A null input, or a value row longer than the header
   * row, throws; each caller catches this.
   */
  public static Map<String, Object> parseResults(String input) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String[] lines = input.trim().split("\n");
    if (lines.length > 1) {
      int cnt = 0;
      String[] keys = new String[0];
      for (String line : lines) {
        cnt++;
        if (cnt == 1) { // first line is the headings/keys
          keys = line.split(";");
          continue;
        }
        // second line is values
        String[] values = line.split(";");
        int idx = 0;
        for (String value : values) {
          // format output correctly
          Matcher m = numeric.matcher(value);
          // find() on the anchored pattern requires the whole value to be numeric; otherwise the
          // raw text, possibly empty, is stored.
          if (m.find()) {
            map.put(keys[idx], Double.valueOf(value));
          } else {
            map.put(keys[idx], value);
          }
          idx++;
        }
        // only the first row of values is used
        break;
      }
    }
    return map;
  };
  
  /**
   * Requests the domain_ranks report for the configured database; the export_columns list fixes
   * which columns the reply carries. If parsing throws, the empty map created first is returned.
   */
  public static Map<String, Object> getDomainRanks(String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String key = PrefsUtil.getSEMRushAPIKey();
    String database = PrefsUtil.getSEMRushDatabase();
    String html =
        HttpUtil.simpleGet("http://api.semrush.com/?key=" + key
            + "&type=domain_ranks&export_columns=Db,Dn,Rk,Or,Ot,Oc,Ad,At,Ac,Sv,Sh" + "&domain=" + domain
            + "&database=" + database);
    try {
      map = parseResults(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }
  
  /**
   * Requests the backlinks overview for the root domain; unlike getDomainRanks, it sends no
   * database parameter.
   */
  public static Map<String, Object> getBacklinksOverview(String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String key = PrefsUtil.getSEMRushAPIKey();
    String html =
        HttpUtil.simpleGet("http://api.semrush.com/analytics/v1/?key=" + key + "&target=" + domain
            + "&type=backlinks_overview&target_type=root_domain");
    try {
      map = parseResults(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }
  
  public static Map<String, Object> getAdvertiserRank(String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String key = PrefsUtil.getSEMRushAPIKey();
    String html =
        HttpUtil.simpleGet("http://api.semrush.com/analytics/da/v2/?action=report&key=" + key
            + "&domain=" + domain + "&type=advertiser_rank");
    try {
      map = parseResults(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return map;
  }
  
  /**
   * Skips the request when the API key is null or blank. It also skips parsing when the reply is
   * null or contains the nothing-found text. In each of these cases the empty map is returned.
   */
  public static Map<String, Object> getPublisherRank(String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String key = PrefsUtil.getSEMRushAPIKey();
    if ((key != null) && (!key.trim().isEmpty())) {
      String html =
          HttpUtil.simpleGet("http://api.semrush.com/analytics/da/v2/?action=report&key=" + key
              + "&domain=" + domain + "&type=publisher_rank");
      try {
        if (html != null) {
          if (!html.contains("ERROR 50 :: NOTHING FOUND")) {
            map = parseResults(html);
          }
        }
      } catch (Exception e) {
        LogUtil.error("SEMRushUtil.getPublisherRank():", e);
      }
    }
    return map;
  }
  
  /**
   * Asks the service how many API units remain for the key. The whole reply must be a plain
   * integer string for Long.valueOf; anything else, including null or surrounding whitespace, is
   * logged and gives 0.
   */
  public static Long getAPIUnits() {
    Long result = 0L;
    String key = PrefsUtil.getSEMRushAPIKey();
    PrefsUtil.getSEMRushDatabase();
    String html = HttpUtil.simpleGet("http://www.semrush.com/users/countapiunits.html?key=" + key);
    try {
      result = Long.valueOf(html);
    } catch (Exception e) {
      LogUtil.error("SEMRushUtil.getPublisherRank():", e);
    }
    return result;
  }
  
  /**
   * Uses the same key check as getPublisherRank, then parses the per-country geo report; on any
   * failure the empty map is returned, without the four total keys.
   */
  public static Map<String, Object> getGeoBacklinks(String domain) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String key = PrefsUtil.getSEMRushAPIKey();
    if ((key != null) && (!key.trim().isEmpty())) {
      String html =
          HttpUtil.simpleGet("http://api.semrush.com/analytics/v1/?key=" + key + "&target=" + domain
              + "&type=backlinks_geo&target_type=root_domain");
      try {
        map = parseSpecialResults(html);
      } catch (Exception e) {
        LogUtil.error("SEMRushUtil.getPublisherRank():", e);
      }
    }
    return map;
  }
  
  /**
   * Sums domains and backlinks for two country groups. The header row locates the domains_num and
   * backlinks_num columns, with defaults 1 and 2 if they are absent. Each later row adds to the US
   * totals when its first column is "us", and to the international totals otherwise. For header
   * "country;domains_num;backlinks_num" and rows "us;10;50", "de;3;7", "fr;2;4", the result is
   * usDomains 10.0, usBacklinks 50.0, intlDomains 5.0 and intlBacklinks 11.0. A non-numeric value
   * or a short row throws to the caller.
   */
  @SuppressWarnings("unused")
  public static Map<String, Object> parseSpecialResults(String input) {
    Map<String, Object> map = new ConcurrentHashMap<String, Object>();
    String[] lines = input.trim().split("\n");
    // Running totals stay 0.0 when there are no data rows, and all four are put in the map
    // whenever parsing completes.
    Double usDomains = 0.0;
    Double usBacklinks = 0.0;
    Double intlDomains = 0.0;
    Double intlBacklinks = 0.0;
    // default column positions, replaced from the header row when found
    int domainsIndex = 1;
    int backlinksIndex = 2;
    if (lines.length > 1) {
      int cnt = 0;
      String[] keys = new String[0];
      for (String line : lines) {
        cnt++;
        if (cnt == 1) { // first line is the headings/keys
          keys = line.split(";");
          int idx = 0;
          // trying to find domains_num and backlinks
          for (String key : keys) {
            if ("domains_num".equals(key)) {
              domainsIndex = idx;
            }
            if ("backlinks_num".equals(key)) {
              backlinksIndex = idx;
            }
            idx++;
          }
          continue;
        }
        String[] values = line.split(";");
        // each data row is one country
        if ("us".equals(values[0])) {
          usDomains = usDomains + Double.valueOf(values[domainsIndex]);
          usBacklinks = usBacklinks + Double.valueOf(values[backlinksIndex]);
        } else { // assume intl
          intlDomains = intlDomains + Double.valueOf(values[domainsIndex]);
          intlBacklinks = intlBacklinks + Double.valueOf(values[backlinksIndex]);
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
