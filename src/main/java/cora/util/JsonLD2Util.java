/*
 * Collects the JSON-LD types and string-valued field names used on each search result's rendered
 * page, then turns every distinct one into a runtime factor. detectJsonLD walks CoraData.serp in
 * one pass. It stores each URL's tokens in CoraData.urlJsonld and merges lowercased copies into
 * CoraData.urlSchema. It then builds one RuntimeFactor per token, each given the urlJsonld map.
 */
package cora.util;

import cora.CoraData;
import cora.CoraPlugin;
import cora.model.SearchResult;
import cora.plugins4.RuntimeFactor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonLD2Util {

   /**
    * Captures the body of each script tag whose attributes mention application/ld+json. The lazy
    * groups and DOTALL let a body span several lines and stop at the nearest closing tag.
    */
   public static final Pattern scriptPat = Pattern.compile("<script[^>]+?application\\/ld\\+json[^>]*?>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
   public static final Pattern typePat = Pattern.compile("\"\\@type\":\\s*\"(.*?)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
   public static final Pattern fieldPat = Pattern.compile("\"([a-zA-Z0-9]+)\":\\s*\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

   public static void detectJsonLD() {
      LogUtil.info("detectJsonLD()");
      // Holds the distinct tokens across all results, in first-seen order; this list decides which
      // factors get registered.
      List<String> tokens = new CopyOnWriteArrayList<>();
      /**
       * Build up Map<String, List<String>> urlJsonLd of URLs and their types
       */
      for (SearchResult sr : CoraData.serp.getSearchResults()) {
         List<String> siteTokens = new CopyOnWriteArrayList<>();
         String url = sr.getUrl();
         String html = "";
         // A comma-separated list of this page's new tokens, used only for the log line.
         String note = "";
         if (sr.getWebPage() != null && sr.getWebPage().getRenderedHtml() != null) {
            html = sr.getWebPage().getRenderedHtml();
         }
         // A result with blank HTML still gets an empty token list stored below.
         if (url != null && html != null
            && !url.trim().isEmpty()
            && !html.trim().isEmpty()) {
            Matcher scriptMatcher = scriptPat.matcher(html);

            while (scriptMatcher.find()) {
               String script = scriptMatcher.group(1);
               Matcher typeMatcher = typePat.matcher(script);
               Matcher fieldMatcher = fieldPat.matcher(script);

               while (typeMatcher.find()) {
                  String token = typeMatcher.group(1);
                  if (!tokens.contains(token)) {
                     tokens.add(token);
                  }
                  if (!siteTokens.contains(token)) {
                     siteTokens.add(token);
                     note += token + ", ";
                  }
               }
               while (fieldMatcher.find()) {
                  String token = fieldMatcher.group(1);
                  if (!tokens.contains(token)) {
                     tokens.add(token);
                  }
                  if (!siteTokens.contains(token)) {
                     siteTokens.add(token);
                     note += token + ", ";
                  }
               }
            }
         }
         CoraData.urlJsonld.put(url, siteTokens);
         // urlJsonld is overwritten with this scan's tokens. urlSchema keeps any entries already
         // present for the URL and adds only the lowercase tokens it lacks.
         if (CoraData.urlSchema.containsKey(url)) {
            List<String> list = CoraData.urlSchema.get(url);
            for (String tmp : siteTokens) {
               String ltmp = tmp.toLowerCase();
               if (!list.contains(ltmp)) {
                  list.add(ltmp);
               }
            }
         } else {
            List<String> list = new CopyOnWriteArrayList<>();
            for (String tmp : siteTokens) {
               String ltmp = tmp.toLowerCase();
               if (!list.contains(ltmp)) {
                  list.add(ltmp);
               }
            }
            CoraData.urlSchema.put(url, list);
         }
         String host = null;
         if (sr != null && sr.getWebPage() != null && sr.getWebPage().getHostName() != null) {
            host = sr.getWebPage().getHostName();
         }
         // Substitutes the text null so the log line still reads when the host is unknown.
         if (host == null) {
            host = "null";
         }
         LogUtil.info("JSONLD: #" + sr.getOrdinal() + " " + host + ": " + note);
      }
      /**
       * Register a runtime factor for every token found
       */
      for (String token : tokens) {
         // Every token gets the same fixed classification; only the id, names, descriptions and
         // lookup link vary.
         FactorClassification fc = new FactorClassification();
         fc.setFactorClass(FactorClassification.FactorClass.OTHER);
         fc.setFactorType(FactorClassification.FactorType.SCHEMA);
         fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
         fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
         fc.setFactorZone(FactorClassification.FactorZone.SCHEMA);
         fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
         fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
         fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
         fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

         String url1 = "https://schema.org/docs/search_results.html?q=" + token;
         String desc1 = "This factor detects the usage of specific JSON-LD Types and Fields. ";
         String desc2 = "This factor detected the usage of JSON-LD " + token + " on the web page. ";
         // Non-alphanumeric characters are removed for the id, so a token such as "schema:Product"
         // becomes JLDschemaProduct.
         String factorId = "JLD" + token.replaceAll("[^A-Za-z0-9]", "");
         String displayName = "Uses JSON-LD " + token;
         CoraPlugin temp = new RuntimeFactor(factorId,
            displayName,
            fc,
            token,
            "Web Page",
            desc1,
            desc2,
            CoraData.urlJsonld,
            token,
            url1);

         temp.setDescription(desc1);
         PluginUtil.addPluginIfNotExists(temp);
      }
   }

}
