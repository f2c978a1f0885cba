/*
 * Turns each distinct schema token recorded for any URL in CoraData.urlSchema into a boolean
 * factor plugin. detectSchema first gathers the tokens into one list without duplicates. For each
 * token it then builds a RuntimeFactor with a fixed classification (schema zone, difficult, web
 * development) and registers it through PluginUtil.addPluginIfNotExists.
 */
package cora.util;

import cora.CoraData;
import cora.CoraPlugin;
import cora.plugins4.RuntimeFactor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Schema2Util {
  
  public static void detectSchema() {
    // build master list of unique schema tokens across all urls
    List<String> master = new CopyOnWriteArrayList<String>();
    for (String key : CoraData.urlSchema.keySet()) {
      List<String> tokens = CoraData.urlSchema.get(key);
      for (String token : tokens) {
        // Keeps each token once, in the order first met across the URLs.
        if (!master.contains(token)) {
          master.add(token);
        }
      }
    }
    // for each item ...
    for (String token : master) {
      FactorClassification fc = new FactorClassification();
      // consolidation and classification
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
      String desc1 = "This factor detects the usage of generic Schema Types and Fields across multiple formats. ";
      String desc2 = "This factor detected the usage of generic " + token + " schema on the web page. ";
      // Strips everything but ASCII letters and digits, e.g. "schema:Offer" gives
      // "SCHschemaOffer"; tokens that differ only in punctuation get the same id.
      String factorId = "SCH" + token.replaceAll("[^A-Za-z0-9]", "");
      String displayName = "Uses Schema " + token;
      CoraPlugin temp = new RuntimeFactor(factorId, 
          displayName, 
          fc, 
          token, 
          "Web Page", 
          desc1, 
          desc2, 
          CoraData.urlSchema, 
          token, 
          url1);
      temp.setDescription(desc1);
      PluginUtil.addPluginIfNotExists(temp);
    }
  }
}
