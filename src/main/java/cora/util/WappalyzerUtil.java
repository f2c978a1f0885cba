/*
 * Looks up the web technologies a site uses through the Wappalyzer lookup API and records them in
 * shared CoraData maps keyed by the site URL. An instance carries one URL. When run as a task, it
 * sets its running flag, calls serial on that URL and then clears the flag. The static serial and
 * serial2 can also be called directly. Both send the same GET request, pull technology names out
 * of the JSON body with a regular expression, drop duplicates, and store a comma-joined string in
 * CoraData.tech and the list of names in CoraData.wappalyzerData. serial2 also registers a runtime
 * factor plugin for each technology the first time it is seen.
 */
package cora.util;

import com.jscape.inet.http.HttpRequest;
import com.jscape.inet.http.HttpResponse;
import com.jscape.inet.https.Https;

import cora.CoraData;
import cora.CoraPlugin;
import cora.econobot.EconoTask;
import cora.plugins4.RuntimeFactor;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WappalyzerUtil extends EconoTask implements Runnable {

  private String url = null;

  public void setUrl( String url ) {
    this.url = url;
  }

  public String getUrl() {
    return this.url;
  }

  public WappalyzerUtil( String url ) {
    this.url = url;
  }

  @Override
  public void run( ) {
    // A null or blank URL skips the lookup, but the running flag is still set and then cleared.
    setRunning(true);
    if( url != null && !url.trim().isEmpty() ) {
      serial(url);
    }
    setRunning(false);
  }

  /**
   * Captures a name only where its "name" value is immediately followed by a "categories" key, so
   * other "name" fields in the JSON are not picked up.
   */
  private final static Pattern p = Pattern.compile("\"name\":\"([^\"]+)\",\"categories",
      Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

  public static void serial( String url ) {

    // Nothing is sent or stored unless the preference enables the lookup and a non-blank API key
    // is set.
    if( PrefsUtil.getEnableWappalyzer() ) {

      String apiKey = PrefsUtil.getWappalyzerAPIKey();
      if( apiKey != null && !apiKey.trim().isEmpty() ) {
        try {
          Https https = new Https();
          HttpRequest req = new HttpRequest("https://api.wappalyzer.com/lookup/v1/");
          req.setMethod("GET");
          req.setUserAgent(
              "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
          req.addHeader("X-Api-Key", " " + apiKey);
          req.addHeader("Accept", "application/json");
          req.addParameter("url", url);

          HttpResponse resp = https.getResponse(req);
          String json = resp.getBody();

          Matcher m = p.matcher(json);
          // The list keeps names in first-seen order and, through the contains check, holds each
          // name once. tmp collects the same names with a trailing separator, so two React matches
          // and one jQuery match give "React, jQuery, ".
          List<String> list = new CopyOnWriteArrayList<>();
          String tmp = "";
          while( m.find() ) {
            String tech = m.group(1);
            if( tech != null && !tech.trim().isEmpty() && !list.contains(tech) ) {
              list.add(tech);
              tmp += tech + ", ";
            }
          }
          // Parsed only to put the host in the log. A malformed URL throws here, before either map
          // is written, so the catch logs it and nothing is stored for that URL.
          URL u = new URL(url);
          CoraData.tech.put(url, tmp);
          LogUtil.info("Wap API " + u.getHost() + ": " + tmp);

          CoraData.wappalyzerData.put(url, list);

        } catch ( Exception e ) {
          LogUtil.error("Wappalyzer API Error", e);
        }
      }
    }
  }

  private final static Pattern p2 = Pattern.compile("\"name\":\"([^\"]+)\"",
      Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

  /**
   * Same request and storage as serial, but it matches every "name" value through p2 and builds a
   * factor for each newly seen technology.
   */
  public static void serial2( String url ) {

    if( PrefsUtil.getEnableWappalyzer() ) {

      String apiKey = PrefsUtil.getWappalyzerAPIKey();
      if( apiKey != null && !apiKey.trim().isEmpty() ) {
        try {
          Https https = new Https();
          HttpRequest req = new HttpRequest("https://api.wappalyzer.com/lookup/v1/");
          req.setMethod("GET");
          req.setUserAgent(
              "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
          req.addHeader("X-Api-Key", " " + apiKey);
          req.addHeader("Accept", "application/json");
          req.addParameter("url", url);

          HttpResponse resp = https.getResponse(req);
          String json = resp.getBody();

          Matcher m = p2.matcher(json);
          List<String> list = new CopyOnWriteArrayList<>();
          String tmp = "";
          while( m.find() ) {
            String tech = m.group(1);
            if( tech != null && !tech.trim().isEmpty() && !list.contains(tech) ) {
              list.add(tech);

              FactorClassification fc = new FactorClassification();

              fc.setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
              fc.setFactorType(FactorClassification.FactorType.OTHER);
              fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
              fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
              fc.setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
              fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
              fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
              fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
              fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

              String url1 = "https://www.wappalyzer.com/";
              String desc1 = "This factor uses the Wappalyzer API to detect the usage of specific technologies and categories of technologies. ";

              // NOTE: We have to check that we have not seen this technology yet, so we break up our big
              // Wappalyzer Factor into many many many factors.
              String desc2 = "This factor detected the usage of " + tech + " on the web site. ";

              // The id is WA plus only the ASCII letters and digits of the name, so Node.js
              // becomes WANodejs, and two names that differ only in punctuation get the same id.
              String factorId = "WA" + tech.replaceAll("[^A-Za-z0-9]", "");
              String displayName = "Wappalyzer - Uses " + tech;
              // wappalyzerSeen is shared across calls, so a factor is built only the first time a
              // name appears on any site. Later sites just add the name to their own list.
              if( !CoraData.wappalyzerSeen.contains( tech ) ) {

                CoraData.wappalyzerSeen.add(tech);

                CoraPlugin temp = new RuntimeFactor( factorId,
                                                              displayName,
                                                              fc,
                                                              tech,
                                                              "Web Site",
                                                              desc1,
                                                              desc2,
                                                              CoraData.wappalyzerData,
                                                              tech,
                                                              url1 );
                temp.setDescription(desc1);

                PluginUtil.addPluginIfNotExists(temp);
              }

              tmp += tech + ", ";
            }
          }
          URL u = new URL(url);
          CoraData.tech.put(url, tmp);
          LogUtil.info("Wappalyzer API " + u.getHost() + ": " + tmp);

          CoraData.wappalyzerData.put(url, list);

        } catch ( Exception e ) {
          LogUtil.error("Wappalyzer API Error", e);
        }
      }
    }
  }

  /**
   * Returns the UTF-8 URL-encoded form of input, or input unchanged if encoding throws.
   */
  private static String encode( String input ) {
    String result = input;
    try {
      result = URLEncoder.encode(input, "UTF-8");
    } catch( Exception e ) {
    }
    return result;
  }

  public static String https( final String u ) {
    LogUtil.debug("simple https: " + u);

    final StringBuilder c = new StringBuilder();

    try {
      new URL(u);

    } catch( final Exception e ) {
      LogUtil.error("HttpUtil.simpleGet():", e);
    }
    return c.toString();
  }
}
