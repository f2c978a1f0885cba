/*
 * Builds the Google Maps factor plugins from the per-URL data held in the static CoraData maps,
 * and hands each one to PluginUtil.addPluginIfNotExists. One static method runs from top to
 * bottom. It first collects the distinct values found across all URLs (field names, switch names,
 * types, subtypes, districts, statuses and price levels) and makes one boolean factor per value.
 * It then makes a fixed set of factors that read named keys. Each factor gets its own
 * FactorClassification, an id, a display name, two description strings and a reference to the
 * CoraData map it reads. The CoraData maps must hold their data before the call, because the
 * per-value factors are derived from their contents at that moment.
 */
package cora.util;

import cora.CoraData;
import cora.CoraPlugin;
import cora.plugins4.NumberOfMapsFactorsUsed;
import cora.plugins4.RuntimeBooleanMapsFactor;
import cora.plugins4.RuntimeFactor;
import cora.plugins4.RuntimeMapsBusinessStatus;
import cora.plugins4.RuntimeMapsFieldExactMatches;
import cora.plugins4.RuntimeMapsFieldVariations;
import cora.plugins4.RuntimeMapsHasDistrictFactor;
import cora.plugins4.RuntimeMapsHasSubtypeFactor;
import cora.plugins4.RuntimeMapsHasTypeFactor;
import cora.plugins4.RuntimeMapsIsOpenNow;
import cora.plugins4.RuntimeMapsOpenWeekDay;
import cora.plugins4.RuntimeMapsPriceLevel;
import cora.plugins4.RuntimeMapsProximityKM;
import cora.plugins4.RuntimeMapsProximityMiles;
import cora.plugins4.RuntimeNumericMapsFactor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Declares no fields. All effects of detectFactors go through the static CoraData maps it reads
 * and the PluginUtil calls it makes.
 */
public class MapFactorsUtil {

    /**
     * Runs every pass in a fixed order and returns nothing; its only results are the plugins
     * offered to PluginUtil.addPluginIfNotExists. A second call repeats every pass against the
     * current map contents and offers the same ids again, so its effect depends on what
     * addPluginIfNotExists does with those. When all four maps are empty, only the nineteen fixed
     * maps factors are offered, followed by the final factor-count plugin.
     */
    public static void detectFactors(){
        // load the boolean field lookups.

        List<String> uniqueFields = new CopyOnWriteArrayList<>();
        // Merges the field names of every URL into one list with no duplicates, kept in first-seen
        // order; the URL order follows the key-set iteration of CoraData.urlFields. Example: URL A
        // lists [Dine-in, Takeout] and URL B lists [Takeout, Delivery]. That gives [Dine-in,
        // Takeout, Delivery], so three factors are made rather than four.
        for(String url : CoraData.urlFields.keySet()){
            // Every URL key is expected to map to a non-null list, because the inner for loop
            // iterates it directly and a null list would throw NullPointerException there.
            List<String> fields = CoraData.urlFields.get(url);
            for(String field : fields){
                // contains compares with String.equals, which is case-sensitive, so 'Takeout' and
                // 'takeout' count as two names and would produce two separate factors.
                if(!uniqueFields.contains(field)){
                    uniqueFields.add(field);
                }
            }
        }
        // Creates one boolean factor per distinct field name. Every one gets the same
        // classification: local class and type, EASY difficulty, business-profile zone and reason,
        // BOOLEAN metric, with match type, units and note left at their not-applicable or other
        // values.
        for(String field : uniqueFields){
            // The classification object is created inside the loop, so each field's plugin
            // receives its own instance and no two plugins built here share one.
            FactorClassification fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            String url = "https://www.google.com/business/";
            String desc1 = "This factor detects the usage of specific fields of data in your Google Business Profile.";
            String desc2 = "This factor detected the usage of the " + field + " field in your Google Maps Result. ";
            // Only ASCII letters, digits, hyphen and underscore survive in the id; spaces and
            // punctuation are dropped, while displayName and desc2 keep the raw name. Example:
            // 'Wheelchair accessible entrance' becomes 'MAPS-Has-Wheelchairaccessibleentrance'.
            // Two names that differ only in dropped characters, such as 'Dine in' and 'Dinein',
            // produce the same id.
            String factorId = "MAPS-Has-" + field.replaceAll("[^A-Za-z0-9\\-_]", "");
            String displayName = "Has Maps Field " + field;
            // RuntimeFactor is given the whole CoraData.urlFields map and the single field name,
            // not the merged list built above, with 'has' as its label argument.
            CoraPlugin temp = new RuntimeFactor(factorId, displayName, fc, "has", "Google Maps Results", desc1, desc2, CoraData.urlFields, field, url);
            // setDescription stores desc1 again after construction, although the constructor also
            // received it. The plugin is then offered to PluginUtil.addPluginIfNotExists, the call
            // that ends every block in this method.
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // load the boolean map switch lookups.

        uniqueFields = new CopyOnWriteArrayList<>();
        // A fresh list is started for switches, so names already collected as plain fields do not
        // suppress their switch factors. A name that is both in urlFields and a switch key yields
        // both a MAPS-Has- factor and a MAPS-Switch- factor. Only the switch names, which are map
        // keys, are collected; the Boolean values are not read, so a switch that is false on every
        // URL still gets a factor.
        for(String url : CoraData.urlMapSwitches.keySet()){
            // Each URL must map to a non-null inner map, because keySet is called on it without a
            // check.
            Map<String, Boolean> fields = CoraData.urlMapSwitches.get(url);
            for(String field : fields.keySet()){
                if(!uniqueFields.contains(field)){
                    uniqueFields.add(field);
                }
            }
        }
        // Creates one boolean factor per distinct switch name, with the same classification values
        // used for the plain field factors.
        for(String field : uniqueFields){
            FactorClassification fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            String url = "https://www.google.com/business/";
            String desc1 = "This factor detects the if boolean settings in your Google Business Profile are enabled.";
            String desc2 = "This factor detected the enabled usage of the " + field + " field in your Google Maps Result. ";
            // The id uses the same character filter plus an '-enabled' suffix. Example: switch
            // 'Has Wi-Fi' gives 'MAPS-Switch-HasWi-Fi-enabled', because the space is dropped and
            // the hyphen is kept.
            String factorId = "MAPS-Switch-" + field.replaceAll("[^A-Za-z0-9\\-_]", "") + "-enabled";
            String displayName = "Maps Switch " + field + " enabled";

            // RuntimeBooleanMapsFactor is given CoraData.urlMapSwitches and the switch name, with
            // 'boolean' as its label argument.
            CoraPlugin temp = new RuntimeBooleanMapsFactor(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapSwitches, field, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Review Count.

        FactorClassification fc = new FactorClassification();
        // From here the factors are fixed rather than derived from data, so they are created even
        // when no URL holds the key they read. fc, url, desc1, desc2, factorId, displayName and
        // temp are declared once at method scope in this block and reassigned by each later block.
        // Any block must therefore set all of them before building its plugin, or it would pass
        // the previous block's values on.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        // The 'review_count', 'rating' and 'photo_count' factors are marked DIFFICULT, while the
        // field, switch, variation and exact-match factors are marked EASY.
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // This block uses the COUNT metric type, while the 'rating' and 'photo_count' blocks below
        // use SCORE.
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        String url = "https://www.google.com/business/";
        String desc1 = "This factor measures the review count in your Google Business Profile.";
        String desc2 = "This factor measures the review count in your Google Maps Result. ";
        String factorId = "MAPS-ReviewCount";
        String displayName = "Maps Review Count";
        // RuntimeNumericMapsFactor is given CoraData.urlMapData and the key 'review_count', and
        // the same string also fills its label argument. The next two blocks reuse this class with
        // the keys 'rating' and 'photo_count', so a further numeric key can follow the same
        // pattern.
        CoraPlugin temp = new RuntimeNumericMapsFactor(factorId, displayName, fc, "review_count", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "review_count", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Rating.

        fc = new FactorClassification();
        // A new FactorClassification is built here instead of reusing the one above. Setting SCORE
        // on it therefore leaves the COUNT metric of the previous plugin's instance untouched.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the aggregate rating in your Google Business Profile.";
        desc2 = "This factor measures the aggregate rating in your Google Maps Result. ";
        factorId = "MAPS-Rating";
        displayName = "Maps Rating";
        // The key and the label are both 'rating', read from CoraData.urlMapData like the block
        // above.
        temp = new RuntimeNumericMapsFactor(factorId, displayName, fc, "rating", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "rating", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Photo Count.

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the photo count in your Google Business Profile.";
        desc2 = "This factor measures the photo count in your Google Maps Result. ";
        factorId = "MAPS-PhotoCount";
        displayName = "Maps Photo Count";
        // The key and the label are both 'photo_count'. This is the last of the three
        // RuntimeNumericMapsFactor instances.
        temp = new RuntimeNumericMapsFactor(factorId, displayName, fc, "photo_count", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "photo_count", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);


        // Field Variations.

        fc = new FactorClassification();
        // Three RuntimeMapsFieldVariations instances follow. They differ only in the urlMapData
        // key they receive ('name', 'owner_name', 'full_address') and in their ids and texts; all
        // share the label 'Variations' and an EASY, COUNT classification.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of keyword variations in the Business Name in your Google Business Profile.";
        desc2 = "This factor measures the number of keyword variations in the Business Name in your Google Maps Result. ";
        factorId = "MAPS-BusinessNameVariations";
        displayName = "Maps Business Name Variations";
        // The key 'name' is also used by the business-name exact-match factor below, so renaming
        // that key in CoraData.urlMapData would affect both factors.
        temp = new RuntimeMapsFieldVariations(factorId, displayName, fc, "Variations", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "name", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of keyword variations in the Owner Name in your Google Business Profile.";
        desc2 = "This factor measures the number of keyword variations in the Owner Name in your Google Maps Result. ";
        factorId = "MAPS-OwnerNameVariations";
        displayName = "Maps Owner Name Variations";
        // The key 'owner_name' is shared with the owner-name exact-match factor further down.
        temp = new RuntimeMapsFieldVariations(factorId, displayName, fc, "Variations", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "owner_name", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of keyword variations in the Full Address in your Google Business Profile.";
        desc2 = "This factor measures the number of keyword variations in the Full Address in your Google Maps Result. ";
        factorId = "MAPS-FullAddressVariations";
        displayName = "Maps Full Address Variations";
        // The key 'full_address' is shared with the full-address exact-match factor further down.
        temp = new RuntimeMapsFieldVariations(factorId, displayName, fc, "Variations", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "full_address", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Exact Matches

        fc = new FactorClassification();
        // The exact-match factors mirror the variation factors: the same three keys and the same
        // EASY, COUNT classification, but built with RuntimeMapsFieldExactMatches and the label
        // 'Exact Matches'.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of exact matches in the Business Name in your Google Business Profile.";
        desc2 = "This factor measures the number of exact matches in the Business Name in your Google Maps Result. ";
        factorId = "MAPS-BusinessNameExactMatches";
        displayName = "Maps Business Name Exact Matches";
        // This is the exact-match counterpart of the business-name variation factor and reads the
        // same 'name' key.
        temp = new RuntimeMapsFieldExactMatches(factorId, displayName, fc, "Exact Matches", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "name", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of exact matches in the Owner Name in your Google Business Profile.";
        desc2 = "This factor measures the number of exact matches in the Owner Name in your Google Maps Result. ";
        factorId = "MAPS-OwnerNameExactMatches";
        displayName = "Maps Owner Name Exact Matches";
        temp = new RuntimeMapsFieldExactMatches(factorId, displayName, fc, "Exact Matches", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "owner_name", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the number of exact matches in the Full Address in your Google Business Profile.";
        desc2 = "This factor measures the number of exact matches in the Full Address in your Google Maps Result. ";
        factorId = "MAPS-FullAddressExactMatches";
        displayName = "Maps Full Address Exact Matches";
        temp = new RuntimeMapsFieldExactMatches(factorId, displayName, fc, "Exact Matches", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "full_address", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Distance

        fc = new FactorClassification();
        // The two distance factors take no field key. RuntimeMapsProximityMiles and
        // RuntimeMapsProximityKM receive only the label, texts, CoraData.urlMapData and url, one
        // argument fewer than the other map-based constructors here.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the distance of the maps business from the search location in miles.";
        // desc2 is the same text for miles and kilometers; only desc1, the id, the display name,
        // the label and the class differ between the two blocks.
        desc2 = "This factor calculates distance from the search lat,lon to the business lat,lon as the crow flies and ignores elevation changes.";
        factorId = "MAPS-DistanceMiles";
        displayName = "Maps Distance Miles";
        // The label 'miles' matches the unit named in this factor's desc1.
        temp = new RuntimeMapsProximityMiles(factorId, displayName, fc, "miles", "Google Maps Results", desc1, desc2, CoraData.urlMapData, url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor measures the distance of the maps business from the search location in kilometers.";
        desc2 = "This factor calculates distance from the search lat,lon to the business lat,lon as the crow flies and ignores elevation changes.";
        factorId = "MAPS-DistanceKilometers";
        displayName = "Maps Distance Kilometers";
        // The kilometers counterpart takes the same arguments apart from its id, its texts and the
        // label 'kilometers'.
        temp = new RuntimeMapsProximityKM(factorId, displayName, fc, "kilometers", "Google Maps Results", desc1, desc2, CoraData.urlMapData, url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Types

        List<String> uniqueTypes = new CopyOnWriteArrayList<>();
        // Collects each URL's single 'type' value from CoraData.urlMapData. The loop variable is
        // named url2 because url is already a local variable in this method's scope, and Java does
        // not allow redeclaring it in a nested block.
        for(String url2 : CoraData.urlMapData.keySet()){
            Map<String, String> fieldMap = CoraData.urlMapData.get(url2);
            // Each value map must be non-null, because get is called on it without a check.
            String type = fieldMap.get("type");
            // A URL with no 'type' entry, or one mapped to null, contributes nothing; if no URL
            // has a type, no type factors are created at all.
            if(type != null && !uniqueTypes.contains(type)){
                uniqueTypes.add(type);
            }
        }
        // Creates one boolean, DIFFICULT factor per distinct type. fc and the strings are
        // reassigned from the method-scope variables rather than redeclared.
        for(String type : uniqueTypes){
            fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            url = "https://www.google.com/business/";
            desc1 = "This factor detects if a Maps Results is a specific business type.";
            desc2 = "This factor detects if a maps result is specifically of type " + type + ".";
            // Example: type 'Coffee shop' gives the id 'MAPS-Type-Coffeeshop' and the display name
            // 'Maps Type Coffee shop'.
            factorId = "MAPS-Type-" + type.replaceAll("[^A-Za-z0-9\\-_]", "");
            displayName = "Maps Type " + type;
            // The raw type string is passed, not the filtered id, so the factor is given exactly
            // the value collected from urlMapData.
            temp = new RuntimeMapsHasTypeFactor(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, type, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Subtypes

        List<String> uniqueSubtypes = new CopyOnWriteArrayList<>();
        // Subtypes come from a different map, CoraData.urlMapDataLists, where each URL can hold a
        // list under 'subtypes'; all these lists are flattened into one list without duplicates.
        // Example: URL A has [Cafe, Bakery], URL B has [Bakery, Deli] and URL C has none, giving
        // [Cafe, Bakery, Deli].
        for(String url2 : CoraData.urlMapDataLists.keySet()){
            Map<String, List<String>> fieldMap = CoraData.urlMapDataLists.get(url2);
            List<String> types = fieldMap.get("subtypes");
            // A URL with no 'subtypes' entry is skipped, so it adds nothing, the same as an empty
            // list would.
            if(types != null){
                for(String type : types){
                    if(!uniqueSubtypes.contains(type)){
                        uniqueSubtypes.add(type);
                    }
                }
            }
        }
        // Each distinct subtype gets the same DIFFICULT, BOOLEAN classification as the type
        // factors above.
        for(String type : uniqueSubtypes){
            fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            url = "https://www.google.com/business/";
            desc1 = "This factor detects if a Maps Results is a specific business subtype.";
            desc2 = "This factor detects if a maps result is specifically of subtype " + type + ".";
            // This uses the same character filter as the types; a subtype and a type with the same
            // name still get different ids through their 'MAPS-Subtype-' and 'MAPS-Type-'
            // prefixes.
            factorId = "MAPS-Subtype-" + type.replaceAll("[^A-Za-z0-9\\-_]", "");
            displayName = "Maps Subtype " + type;
            // RuntimeMapsHasSubtypeFactor is the only factor here given CoraData.urlMapDataLists.
            // The other factors that take a data map receive urlFields, urlMapSwitches or
            // urlMapData.
            temp = new RuntimeMapsHasSubtypeFactor(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapDataLists, type, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Districts

        List<String> uniqueDistricts = new CopyOnWriteArrayList<>();
        // Districts follow the type pattern: one value per URL read from the 'district' key of
        // CoraData.urlMapData, with duplicates removed in first-seen order.
        for(String url2 : CoraData.urlMapData.keySet()){
            Map<String, String> fieldMap = CoraData.urlMapData.get(url2);
            String district = fieldMap.get("district");
            // The null check skips URLs whose map has no 'district' entry, so only districts that
            // actually occur become factors.
            if(district != null){
                if(!uniqueDistricts.contains(district)) {
                    uniqueDistricts.add(district);
                }
            }
        }
        for(String district : uniqueDistricts){
            fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            url = "https://www.google.com/business/";
            desc1 = "This factor detects if a Maps Results is has a specific district.";
            desc2 = "This factor detects if a maps result is specifically in district " + district + ".";
            // Example: district "St. John's Wood" becomes 'MAPS-District-StJohnsWood', because the
            // periods, apostrophe and spaces are dropped.
            factorId = "MAPS-District-" + district.replaceAll("[^A-Za-z0-9\\-_]", "");
            displayName = "Maps District " + district;
            // RuntimeMapsHasDistrictFactor is given CoraData.urlMapData and the raw district
            // string.
            temp = new RuntimeMapsHasDistrictFactor(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, district, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Business Statuses

        List<String> uniqueStatus = new CopyOnWriteArrayList<>();
        // Business statuses follow the same pattern, reading the 'business_status' key and
        // skipping URLs without one.
        for(String url2 : CoraData.urlMapData.keySet()){
            Map<String, String> fieldMap = CoraData.urlMapData.get(url2);
            String status = fieldMap.get("business_status");
            if(status != null){
                if(!uniqueStatus.contains(status)) {
                    uniqueStatus.add(status);
                }
            }
        }
        for(String status : uniqueStatus){
            fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            url = "https://www.google.com/business/";
            desc1 = "This factor detects if a Maps Results has a specific business status.";
            desc2 = "This factor detects if a maps result specifically has business status " + status + ".";
            // Status ids use the 'MAPS-Business-Status-' prefix; for example 'OPERATIONAL' gives
            // 'MAPS-Business-Status-OPERATIONAL', with nothing dropped.
            factorId = "MAPS-Business-Status-" + status.replaceAll("[^A-Za-z0-9\\-_]", "");
            displayName = "Maps Business Status " + status;
            // RuntimeMapsBusinessStatus receives the raw status string together with
            // CoraData.urlMapData.
            temp = new RuntimeMapsBusinessStatus(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, status, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Price Levels

        List<String> uniqueLevel = new CopyOnWriteArrayList<>();
        // Price levels are collected as the strings stored under 'price_level'. Values are
        // compared as text, so differently written levels such as '2' and '$$' count as two
        // separate factors.
        for(String url2 : CoraData.urlMapData.keySet()){
            Map<String, String> fieldMap = CoraData.urlMapData.get(url2);
            String level = fieldMap.get("price_level");
            if(level != null){
                if(!uniqueLevel.contains(level)) {
                    uniqueLevel.add(level);
                }
            }
        }
        for(String level : uniqueLevel){
            fc = new FactorClassification();
            fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
            fc.setFactorType(FactorClassification.FactorType.LOCAL);
            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
            fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
            url = "https://www.google.com/business/";
            desc1 = "This factor detects if a Maps Results is has a specific price level.";
            desc2 = "This factor detects if a maps result is specifically price level " + level + ".";
            // Unlike every other id filter in this method, this one also keeps '$'. A level
            // written as '$$' gives 'MAPS-Price-Level-$$' instead of the bare prefix
            // 'MAPS-Price-Level-' that the standard filter would leave, and it keeps '$' and '$$'
            // as distinct ids.
            factorId = "MAPS-Price-Level-" + level.replaceAll("[^\\$A-Za-z0-9\\-_]", "");
            displayName = "Maps Price Level " + level;
            // RuntimeMapsPriceLevel receives the unfiltered level string, so the factor is given
            // exactly the value read from urlMapData.
            temp = new RuntimeMapsPriceLevel(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, level, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);
        }

        // Business Hours Open Days

        fc = new FactorClassification();
        // Seven weekday factors follow. They are identical except for the day name passed to
        // RuntimeMapsOpenWeekDay and the day named in desc2, the id and the display name. Days are
        // written as full English names with a capital first letter, from Monday to Sunday.
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Monday.";
        factorId = "MAPS-Business-Hours-OpenMonday";
        displayName = "Maps Business Hours - Open Monday";
        // Among the constructor arguments, the string 'Monday' is the one that picks the day; the
        // remaining arguments match the other weekday blocks apart from their texts.
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Monday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Tuesday.";
        factorId = "MAPS-Business-Hours-OpenTuesday";
        displayName = "Maps Business Hours - Open Tuesday";
        // The pattern repeats with 'Tuesday'; adding or renaming a day means changing the day
        // string, the id and the display name together.
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Tuesday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Wednesday.";
        factorId = "MAPS-Business-Hours-OpenWednesday";
        displayName = "Maps Business Hours - Open Wednesday";
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Wednesday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Thursday.";
        factorId = "MAPS-Business-Hours-OpenThursday";
        displayName = "Maps Business Hours - Open Thursday";
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Thursday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Friday.";
        factorId = "MAPS-Business-Hours-OpenFriday";
        displayName = "Maps Business Hours - Open Friday";
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Friday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Saturday.";
        factorId = "MAPS-Business-Hours-OpenSaturday";
        displayName = "Maps Business Hours - Open Saturday";
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Saturday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at some time on a specific week day.";
        desc2 = "This factor detects if a maps result is open specifically on Sunday.";
        factorId = "MAPS-Business-Hours-OpenSunday";
        displayName = "Maps Business Hours - Open Sunday";
        // 'Sunday' completes the seven days; there is no block for a day outside Monday to Sunday.
        temp = new RuntimeMapsOpenWeekDay(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, "Sunday", url);
        temp.setDescription(desc1);
        PluginUtil.addPluginIfNotExists(temp);

        // Like the distance factors, the open-now factor takes no key argument, only
        // CoraData.urlMapData and url, and it carries a BOOLEAN, DIFFICULT classification.
        fc = new FactorClassification();
        fc.setFactorClass(FactorClassification.FactorClass.LOCAL);
        fc.setFactorType(FactorClassification.FactorType.LOCAL);
        fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.BUSINESS_PROFILE);
        fc.setFactorZone(FactorClassification.FactorZone.BUSINESS_PROFILE);
        fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
        fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        url = "https://www.google.com/business/";
        desc1 = "This factor detects if a Maps Results is open at the time the search was made.";
        desc2 = "This factor detects if a maps result is open specifically at the time the report was made.";
        factorId = "MAPS-Business-OpenNow";
        displayName = "Maps Business Open Now";
        temp = new RuntimeMapsIsOpenNow(factorId, displayName, fc, "boolean", "Google Maps Results", desc1, desc2, CoraData.urlMapData, url);
        temp.setDescription(desc1);
        // This is the last maps factor offered. After it, the method offers a
        // NumberOfMapsFactorsUsed plugin built with no arguments, which is the final registration
        // of the method.
        PluginUtil.addPluginIfNotExists(temp);

        // Number of factors in use plugin.

        PluginUtil.addPluginIfNotExists(new NumberOfMapsFactorsUsed());
    }

}
