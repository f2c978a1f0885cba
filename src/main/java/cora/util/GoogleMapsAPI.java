/*
 * Fetches nearby place listings from a remote web service and turns the JSON text into application
 * data without a JSON parser: each response is cut into one piece per record with string splits,
 * and each value is pulled out with one of the static patterns. getTouristAttractions,
 * getLandmarks and search each POST the serial key, country, language and the latitude/longitude
 * text fields, rebuild a shared list in CoraData, and then set each record's distance from that
 * origin. getServiceAreas reads a line-based text format instead. search also builds a result page
 * and, for each record that has a website, files ranking factors into the CoraData maps keyed by
 * that website through the parse helpers. Those helpers create a missing per-URL map or list on
 * first use and otherwise update it in place.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.Attraction;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.ServiceArea;
import cora.model.WebPage;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleMapsAPI {
	/**
	 * Captures every JSON key name in a record whatever its value, keys of nested objects
	 * included; parseHasFieldFactors uses it to list which fields a record has.
	 */
	public static final Pattern hasFieldPat = Pattern.compile("\"([A-Za-z0-9_]+?)\":",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * The five star patterns need the counts in exact order 1 to 5 with no spaces, and each
	 * captures only its own star as group 1. For {"1":3,"2":0,"3":1,"4":5,"5":40} this one yields
	 * 3 and the five-star one yields 40; any other order or spacing matches none of them.
	 */
	public static final Pattern oneStarReviewCountPat = Pattern.compile("\"reviews_per_rating\":\\{\"1\":(\\d+),\"2\":\\d+,\"3\":\\d+,\"4\":\\d+,\"5\":\\d+\\}",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern twoStarReviewCountPat = Pattern.compile("\"reviews_per_rating\":\\{\"1\":\\d+,\"2\":(\\d+),\"3\":\\d+,\"4\":\\d+,\"5\":\\d+\\}",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern threeStarReviewCountPat = Pattern.compile("\"reviews_per_rating\":\\{\"1\":\\d+,\"2\":\\d+,\"3\":(\\d+),\"4\":\\d+,\"5\":\\d+\\}",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern fourStarReviewCountPat = Pattern.compile("\"reviews_per_rating\":\\{\"1\":\\d+,\"2\":\\d+,\"3\":\\d+,\"4\":(\\d+),\"5\":\\d+\\}",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern fiveStarReviewCountPat = Pattern.compile("\"reviews_per_rating\":\\{\"1\":\\d+,\"2\":\\d+,\"3\":\\d+,\"4\":\\d+,\"5\":(\\d+)\\}",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * The single dot after the colon swallows one character, usually an opening bracket, so
	 * "Thursday":["9AM-5PM"] captures 9AM-5PM; only the first quoted string after the day name is
	 * taken, and the value sits in group 1 for parseCustomFieldFactor.
	 */
	public static final Pattern hoursThuPat = Pattern.compile("\"Thursday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursFriPat = Pattern.compile("\"Friday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursSatPat = Pattern.compile("\"Saturday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursSunPat = Pattern.compile("\"Sunday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursMonPat = Pattern.compile("\"Monday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursTuePat = Pattern.compile("\"Tuesday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern hoursWedPat = Pattern.compile("\"Wednesday\":.\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * Patterns with two groups capture the key name as group 1 and the value as group 2, the shape
	 * parseSimpleTextFactor reads; the key is taken as written in the text and becomes the stored
	 * field name.
	 */
	public static final Pattern phoneNumberPat = Pattern.compile("\"(phone_number)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * Numbers are unquoted in the text, so latitude and longitude accept digits, dots and a minus
	 * sign, e.g. -33.86; text such as 1.2.3 still matches and then fails Double parsing, which
	 * callers catch.
	 */
	public static final Pattern latitudePat = Pattern.compile("\"(latitude)\":([\\-\\d\\.]+)",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern longitudePat = Pattern.compile("\"(longitude)\":([\\-\\d\\.]+)",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern fullAddressPat = Pattern.compile("\"(full_address)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern reviewCountPat = Pattern.compile("\"(review_count)\":(\\d+)",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern ratingPat = Pattern.compile("\"(rating)\":([\\d\\.]+)",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern timezonePat = Pattern.compile("\"(timezone)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * Matches any key whose value is the bare literal true or false; the key may hold spaces, plus
	 * and minus signs, and keys inside nested objects match too.
	 */
	public static final Pattern booleanFactorPat = Pattern.compile("\"([\\w\\d\\s\\+\\-]+?)\":((?:true|false))",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern businessStatusPat = Pattern.compile("\"(business_status)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern typePat = Pattern.compile("\"(type)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * Captures everything between the subtypes brackets as one string with its quotes, e.g.
	 * "Cafe","Bakery"; parseSimpleTextListFactor splits it, while the record loaders store it
	 * whole.
	 */
	public static final Pattern subtypePat = Pattern.compile("\"(subtypes)\":\\[(.*?)\\]",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern photoCountPat = Pattern.compile("\"(photo_count)\":(\\d+)",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern priceLevelPat = Pattern.compile("\"(price_level)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern addressPat = Pattern.compile("\"(address)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern streetAddressPat = Pattern.compile("\"(street_address)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern cityPat = Pattern.compile("\"(city)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern countryPat = Pattern.compile("\"(country)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern statePat = Pattern.compile("\"(state)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern zipcodePat = Pattern.compile("\"(zipcode)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * namePat and websitePat hold the value in their only group, so they are read directly with
	 * group 1; parseSimpleTextFactor reads group 2 and cannot take them.
	 */
	public static final Pattern namePat = Pattern.compile("\"name\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern websitePat = Pattern.compile("\"website\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	
	public static final Pattern districtPat = Pattern.compile("\"(district)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern summaryPat = Pattern.compile("\"(summary)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern photoUrlPat = Pattern.compile("\"(photo_url)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern placeUrlPat = Pattern.compile("\"(place_link)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	/**
	 * Unlike the other link patterns, this one needs at least one non-quote character, so an empty
	 * large-photo value is not matched.
	 */
	public static final Pattern photoUrlLargePat = Pattern.compile("\"(photo_url_large)\":\"([^\"]+?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);
	public static final Pattern reviewsUrlPat = Pattern.compile("\"(reviews_link)\":\"(.*?)\"",Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS|Pattern.CASE_INSENSITIVE);

	/**
	 * Stores group 1 of every match under the caller-chosen fieldName in the URL's map, creating
	 * that map on first use. Each match writes the same key, so the last match in the block wins;
	 * the pattern must carry the value in group 1. Values are stored as matched, with no blank or
	 * null-literal filtering, and a blank url skips everything.
	 */
	public static void parseCustomFieldFactor(String url,String fieldName,Pattern p,String block,Map<String,Map<String,String>> urlFieldData) {
		if(url != null && !url.isBlank() && urlFieldData != null && block != null) {
			Matcher m = p.matcher(block);
			while(m.find()) {
				String value = m.group(1);
				if(urlFieldData.containsKey(url)) {
					Map<String,String> fields = urlFieldData.get(url);
					fields.put(fieldName,value);
				} else {
					Map<String,String> fields = new ConcurrentHashMap<String,String>();
					fields.put(fieldName, value);
					urlFieldData.put(url, fields);
				}
			}
		}
	}
	
	/**
	 * Appends each distinct key name found in the block to the URL's list in first-seen order, so
	 * a key repeated in nested objects is listed once; the list is created with the first key
	 * found.
	 */
	public static void parseHasFieldFactors(String url,String block,Map<String,List<String>> urlFields) {
		if(url != null && !url.isBlank() && urlFields != null && block != null) {
			Matcher m = hasFieldPat.matcher(block);
			while(m.find()) {
				String field = m.group(1);
				if(urlFields.containsKey(url)) {
					List<String> fields = urlFields.get(url);
					if(!fields.contains(field)) fields.add(field);
				} else {
					List<String> fields = new CopyOnWriteArrayList<String>();
					fields.add(field);
					urlFields.put(url, fields);
				}
			}
		}
	}
	
	/**
	 * Stores each key:true/false pair of the block as a Boolean for this URL; a key seen twice
	 * keeps its last value, and a blank but non-null url is not rejected here.
	 */
	public static void parseBooleanFactor(String url,String block,Map<String,Map<String,Boolean>> urlFieldSwitches) {
		if(url != null && block != null && urlFieldSwitches != null) {
			Matcher m = booleanFactorPat.matcher(block);
			while(m.find()) {
				String field = m.group(1);
				// Boolean.valueOf accepts true in any casing, which fits the case-insensitive
				// pattern.
				Boolean value = Boolean.valueOf(m.group(2));
				if(field != null && !field.isBlank()) {
					if(urlFieldSwitches.containsKey(url)) {
						Map<String,Boolean> temp = urlFieldSwitches.get(url);
						temp.put(field, value);
					} else {
						Map<String,Boolean> temp = new ConcurrentHashMap<String,Boolean>();
						temp.put(field, value);
						urlFieldSwitches.put(url, temp);
					}
				}
			}
		}
	}
	
	/**
	 * Uses only the first match: group 1 becomes the field name and group 2 the value, so p needs
	 * two groups. Blank values and the literal null in any case are dropped, which leaves any
	 * earlier value for that field in place; "city":"Austin" stores city=Austin, while
	 * "city":"null" stores nothing.
	 */
	public static void parseSimpleTextFactor(String url,Pattern p,String block,Map<String,Map<String,String>> urlFieldData) {
		if(url != null && p != null && block != null && urlFieldData != null) {
			Matcher m = p.matcher(block);
			if(m.find()) {
				String field = m.group(1);
				String value = m.group(2);
				if(field != null && !field.isBlank() && value != null && !"null".equalsIgnoreCase(value) && !value.isBlank()) {
					if(urlFieldData.containsKey(url)) {
						Map<String,String> temp = urlFieldData.get(url);
						temp.put(field, value);
					} else {
						Map<String,String> temp = new ConcurrentHashMap<String,String>();
						temp.put(field, value);
						urlFieldData.put(url, temp);
					}
				}
			}
		}
	}
	
	/**
	 * Splits group 2 of the first match on commas, strips every double quote and trims each piece,
	 * then adds the non-blank, non-null pieces to the URL's list for the group 1 field, without
	 * duplicates. "subtypes":["Cafe","Bakery","Cafe"] yields [Cafe, Bakery].
	 */
	public static void parseSimpleTextListFactor(String url,Pattern p,String block,Map<String,Map<String,List<String>>> urlFieldDataLists) {
		if(url != null && p != null && block != null && urlFieldDataLists != null) {
			Matcher m = p.matcher(block);
			if(m.find()) {
				String field = m.group(1);
				String values = m.group(2);
				// Empty brackets give a single empty piece, which the blank check drops, so
				// "subtypes":[] adds nothing and creates no map.
				String[] v = values.split(",");
				for(String value:v) {
					value = value.replaceAll("\"", "").trim();
					if(!value.isBlank() && field != null && !field.isBlank() && value != null && !"null".equalsIgnoreCase(value) && !value.isBlank()) {
						if(urlFieldDataLists.containsKey(url)) {
							Map<String,List<String>> temp = urlFieldDataLists.get(url);
							if(temp.containsKey(field)) {
								List<String> list = temp.get(field);
								if(!list.contains(value)) list.add(value);
							} else {
								List<String> list = new CopyOnWriteArrayList<String>();
								list.add(value);
								temp.put(field, list);
							}
						} else {
							Map<String,List<String>> temp = new ConcurrentHashMap<String,List<String>>();
							List<String> list = new CopyOnWriteArrayList<String>();
							list.add(value);
							temp.put(field, list);
							urlFieldDataLists.put(url, temp);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces CoraData.touristAttractions with the records returned for the current origin and
	 * language. Every record field is optional: a field whose pattern finds nothing leaves that
	 * setter uncalled, and a malformed number is ignored, but the record is still added.
	 */
	public static void getTouristAttractions() {
		String serial = PrefsUtil.getSerialKey().trim();
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		// Fixed strings sent in place of a preference that the lookup could not resolve.
		if(defaultLanguageCode == null) defaultLanguageCode = "en - English";
		if(defaultCountryCode == null) defaultCountryCode = "United States";
		
		// ConcurrentHashMap throws NullPointerException on null values; the fallbacks above keep
		// country and language non-null.
		Map<String,String> params = new ConcurrentHashMap<String,String>();
		params.put("serial", serial);
		params.put("country", defaultCountryCode);
		params.put("language", defaultLanguageCode);
		params.put("lat", CoraContext.latitude.getText());
		params.put("lon", CoraContext.longitude.getText());
		// Prints the request with the serial key replaced by asterisks and the other values
		// unencoded.
		System.out.println("https://api.tools.example/services/tourist-service.php?serial=***&country="+defaultCountryCode+"&language="+defaultLanguageCode+"&lat="+CoraContext.latitude.getText()+"&lon="+CoraContext.longitude.getText());
		String json = HttpUtil.simpleSSLPost("https://api.tools.example/services/tourist-service.php",params);
		// Cleared only once the response is in hand, so a response with no data array leaves the
		// list empty rather than holding older records.
		CoraData.touristAttractions.clear();
		// Limit 2 cuts only at the first data array; all text after it, closing brackets included,
		// stays in parts[1] and ends up in the last block.
		String[] parts = json.split(",\"data\":\\[", 2);
		if(parts.length == 2) {
			// Each piece is one record cut at the boundary between records, so every pattern below
			// only sees that record's text. A response holding exactly one record gives a single
			// piece, which is parsed unless the data array is empty.
			String[] blocks = parts[1].split("\\},\\{\"business_id\":");
			if(blocks.length > 1 || !parts[1].trim().startsWith("]")) {
				for(String block:blocks) {
					Attraction a = new Attraction();
					// The first "name" key anywhere in the block wins, and its value is group 1,
					// while the patterns below read group 2.
					Matcher m = namePat.matcher(block);
					if(m.find()) {
						a.setName(m.group(1));
					}
					m = reviewCountPat.matcher(block);
					// Parse failures are swallowed, so a malformed number leaves that property
					// unset and does not drop the record.
					try { if(m.find()) a.setReviewCount(Integer.valueOf(m.group(2))); } catch(Exception e) { }
					m = ratingPat.matcher(block);
					try { if(m.find()) a.setRating(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = latitudePat.matcher(block);
					try { if(m.find()) a.setLatitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = longitudePat.matcher(block);
					try { if(m.find()) a.setLongitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = subtypePat.matcher(block);
					if(m.find()) {
						a.setTypes(m.group(2));
					}
					m = addressPat.matcher(block);
					if(m.find()) {
						a.setAddress(m.group(2));
					}
					m = districtPat.matcher(block);
					if(m.find()) {
						a.setDistrict(m.group(2));
					}
					m = summaryPat.matcher(block);
					if(m.find()) {
						a.setSummary(m.group(2));
					}
					m = placeUrlPat.matcher(block);
					if(m.find()) {
						a.setPlaceUrl(m.group(2));
					}
					m = photoUrlPat.matcher(block);
					if(m.find()) {
						a.setPhotoUrl(m.group(2));
					}
					m = photoUrlLargePat.matcher(block);
					if(m.find()) {
						a.setPhotoUrlLarge(m.group(2));
					}
					m = reviewsUrlPat.matcher(block);
					if(m.find()) {
						a.setReviewsUrl(m.group(2));
					}
					CoraData.touristAttractions.add(a);
				}
			}
		}
		// The origin is read again from the text fields; non-numeric text throws here, after the
		// list has been filled, so no distances are set.
		Double lat = Double.valueOf(CoraContext.latitude.getText());
		Double lon = Double.valueOf(CoraContext.longitude.getText());
		// The argument order is origin latitude, record latitude, origin longitude, record
		// longitude; a failure for one record is printed and the other records still get their
		// distances.
		for(Attraction a:CoraData.touristAttractions) {
			try {
			a.setDistanceInMiles(ProximityUtil.distanceMiles(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			a.setDistanceInKilometers(ProximityUtil.distanceKM(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			} catch(Exception e) { e.printStackTrace(); }
		}
	}
	/**
	 * Replaces CoraData.serviceAreas from a plain-text GET response with one area per line and
	 * eight fields split by ###: country code, country, region code, region, city, population,
	 * latitude and longitude. A line with fewer fields or a non-numeric number throws out of the
	 * method, leaving only the areas parsed before it.
	 */
	public static void getServiceAreas() {
		Double lat = Double.valueOf(CoraContext.latitude.getText());
		Double lon = Double.valueOf(CoraContext.longitude.getText());
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String url = "https://api.tools.example/services/sa-service.php?serial="+PrefsUtil.getSerialKey()+"&country="+defaultCountryCode+"&lat="+lat+"&lon="+lon;
		String html = HttpUtil.simpleHttpsGet(url).trim();
		// Lines are split on \n only; a \r left by CRLF endings stays at the end of the last
		// field, where trim removes it before parsing.
		String[] lines = html.split("\n");
		CoraData.serviceAreas.clear();
		for(String line:lines) {
			if(!line.isBlank()) {
				String[] parts = line.split("###");
				ServiceArea sa = new ServiceArea();
				sa.setCountryCode(parts[0].trim());
				sa.setCountry(parts[1].trim());
				sa.setRegionCode(parts[2].trim());
				sa.setRegion(parts[3].trim());
				sa.setCity(parts[4].trim());
				sa.setPopulation(Long.valueOf(parts[5].trim()));
				sa.setLatitude(Double.valueOf(parts[6].trim()));
				sa.setLongitude(Double.valueOf(parts[7].trim()));
				CoraData.serviceAreas.add(sa);
			}
		}
	}
	
	/**
	 * Sends the same request and parses records the same way as getTouristAttractions, but against
	 * the landmark endpoint, filling CoraData.historicLandmarks.
	 */
	public static void getLandmarks() {
		String serial = PrefsUtil.getSerialKey().trim();
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		if(defaultLanguageCode == null) defaultLanguageCode = "en - English";
		if(defaultCountryCode == null) defaultCountryCode = "United States";
		
		Map<String,String> params = new ConcurrentHashMap<String,String>();
		params.put("serial", serial);
		params.put("country", defaultCountryCode);
		params.put("language", defaultLanguageCode);
		params.put("lat", CoraContext.latitude.getText());
		params.put("lon", CoraContext.longitude.getText());
		System.out.println("https://api.tools.example/services/landmark-service.php?serial=***&country="+defaultCountryCode+"&language="+defaultLanguageCode+"&lat="+CoraContext.latitude.getText()+"&lon="+CoraContext.longitude.getText());
		String json = HttpUtil.simpleSSLPost("https://api.tools.example/services/landmark-service.php",params);
		CoraData.historicLandmarks.clear();
		String[] parts = json.split(",\"data\":\\[", 2);
		if(parts.length == 2) {
			String[] blocks = parts[1].split("\\},\\{\"business_id\":");
			if(blocks.length > 1 || !parts[1].trim().startsWith("]")) {
				for(String block:blocks) {
					Attraction a = new Attraction();
					Matcher m = namePat.matcher(block);
					if(m.find()) {
						a.setName(m.group(1));
					}
					m = reviewCountPat.matcher(block);
					try { if(m.find()) a.setReviewCount(Integer.valueOf(m.group(2))); } catch(Exception e) { }
					m = ratingPat.matcher(block);
					try { if(m.find()) a.setRating(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = latitudePat.matcher(block);
					try { if(m.find()) a.setLatitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = longitudePat.matcher(block);
					try { if(m.find()) a.setLongitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = subtypePat.matcher(block);
					if(m.find()) {
						a.setTypes(m.group(2));
					}
					m = addressPat.matcher(block);
					if(m.find()) {
						a.setAddress(m.group(2));
					}
					m = districtPat.matcher(block);
					if(m.find()) {
						a.setDistrict(m.group(2));
					}
					m = summaryPat.matcher(block);
					if(m.find()) {
						a.setSummary(m.group(2));
					}
					m = placeUrlPat.matcher(block);
					if(m.find()) {
						a.setPlaceUrl(m.group(2));
					}
					m = photoUrlPat.matcher(block);
					if(m.find()) {
						a.setPhotoUrl(m.group(2));
					}
					m = photoUrlLargePat.matcher(block);
					if(m.find()) {
						a.setPhotoUrlLarge(m.group(2));
					}
					m = reviewsUrlPat.matcher(block);
					if(m.find()) {
						a.setReviewsUrl(m.group(2));
					}
					CoraData.historicLandmarks.add(a);
				}
			}
		}
		Double lat = Double.valueOf(CoraContext.latitude.getText());
		Double lon = Double.valueOf(CoraContext.longitude.getText());
		for(Attraction a:CoraData.historicLandmarks) {
			try {
			a.setDistanceInMiles(ProximityUtil.distanceMiles(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			a.setDistanceInKilometers(ProximityUtil.distanceKM(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			} catch(Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * Builds the result page for the search box text. It first takes the match-word variants from
	 * the web results, then POSTs the local search and rebuilds CoraData.mapsTokens the same way
	 * as getTouristAttractions. It then walks the same JSON again to turn each record with both a
	 * name and a website into a ranked result plus ranking factors. When the response has no data
	 * array, the returned page holds only the variants.
	 */
	public static GoogleSERP search() {
		LogUtil.info("getGoogleMapsSERP");
		GoogleSERP serp = new GoogleSERP();

		// get Google Web search match words
		LogUtil.info("Getting Desktop Match Words");
		GoogleSERP desktopWebSERP = RapidAPIUtil.getGoogleSERP();
		// Variants are copied three ways: into a set for matching, into a list for the page, and
		// into a newline-joined string; only the set collapses duplicates. Variants a and b give
		// the string a, newline, b.
		Set<String> variations = new HashSet<String>();
		List<String> vars = new CopyOnWriteArrayList<String>();
		String matchesString = "";
		for (String v : desktopWebSERP.getVariants()) {
			variations.add(v);
			vars.add(v);
			if(matchesString.length() > 0) matchesString += "\n";
			matchesString += v;
		}
		serp.setVariants(desktopWebSERP.getVariants());
		
		String serial = PrefsUtil.getSerialKey().trim();
		String q = CoraContext.searchInput.getText().trim();
		
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = CountryLangUtil.lookupCountryCode(defaultCountry);
		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = CountryLangUtil.lookupLanguageCode(defaultLanguage);
		if(defaultLanguageCode == null) defaultLanguageCode = "en - English";
		if(defaultCountryCode == null) defaultCountryCode = "United States";
		
		Search search = new Search();
		search.setSearch(q);
		search.setMatchesString(matchesString);
		search.setMatchWords(variations);
		
		Map<String,String> params = new ConcurrentHashMap<String,String>();
		params.put("serial", serial);
		params.put("search", q);
		params.put("country", defaultCountryCode);
		params.put("language", defaultLanguageCode);
		params.put("lat", CoraContext.latitude.getText());
		params.put("lon", CoraContext.longitude.getText());
		// encode is used only for this printed line; the POST receives the raw query text.
		System.out.println("https://api.tools.example/services/local-service.php?serial=***&search="+encode(q)+"&country="+defaultCountryCode+"&language="+defaultLanguageCode+"&lat="+CoraContext.latitude.getText()+"&lon="+CoraContext.longitude.getText());
		String json = HttpUtil.simpleSSLPost("https://api.tools.example/services/local-service.php",params);
		CoraData.mapsTokens.clear();
		String[] parts = json.split(",\"data\":\\[", 2);
		if(parts.length == 2) {
			String[] blocks = parts[1].split("\\},\\{\"business_id\":");
			if(blocks.length > 1 || !parts[1].trim().startsWith("]")) {
				for(String block:blocks) {
					Attraction a = new Attraction();
					Matcher m = namePat.matcher(block);
					if(m.find()) {
						a.setName(m.group(1));
					}
					m = reviewCountPat.matcher(block);
					try { if(m.find()) a.setReviewCount(Integer.valueOf(m.group(2))); } catch(Exception e) { }
					m = ratingPat.matcher(block);
					try { if(m.find()) a.setRating(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = latitudePat.matcher(block);
					try { if(m.find()) a.setLatitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = longitudePat.matcher(block);
					try { if(m.find()) a.setLongitude(Double.valueOf(m.group(2))); } catch(Exception e) { }
					m = subtypePat.matcher(block);
					if(m.find()) {
						a.setTypes(m.group(2));
					}
					m = addressPat.matcher(block);
					if(m.find()) {
						a.setAddress(m.group(2));
					}
					m = districtPat.matcher(block);
					if(m.find()) {
						a.setDistrict(m.group(2));
					}
					m = summaryPat.matcher(block);
					if(m.find()) {
						a.setSummary(m.group(2));
					}
					m = placeUrlPat.matcher(block);
					if(m.find()) {
						a.setPlaceUrl(m.group(2));
					}
					m = photoUrlPat.matcher(block);
					if(m.find()) {
						a.setPhotoUrl(m.group(2));
					}
					// mapsTokens records skip the large photo and reviews links that the
					// attraction and landmark loaders parse.
					CoraData.mapsTokens.add(a);
				}
			}
		}
		Double lat = Double.valueOf(CoraContext.latitude.getText());
		Double lon = Double.valueOf(CoraContext.longitude.getText());
		for(Attraction a:CoraData.mapsTokens) {
			try {
			a.setDistanceInMiles(ProximityUtil.distanceMiles(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			a.setDistanceInKilometers(ProximityUtil.distanceKM(lat,a.getLatitude(),lon,a.getLongitude(),0.0,0.0));
			} catch(Exception e) { e.printStackTrace(); }
		}

		
		// Second pass over the same response; here records are cut at each business_id opening
		// rather than at the record boundary, so the opening brace is removed from every piece.
		List<GoogleResult> googleResults = new CopyOnWriteArrayList<GoogleResult>();
		List<SearchResult> searchResults = new CopyOnWriteArrayList<SearchResult>();
		parts = json.split(",\"data\":\\[", 2);
		if(parts != null && parts.length > 1) {
			String temp = parts[1];
			// The text before the first business_id becomes a piece of its own; when it is blank,
			// it is skipped and does not advance the ordinal.
			String[] records = temp.split("\\{\"business_id\":");
			if(records != null && records.length > 0) {
				LogUtil.info("Found "+records.length+" map results.");
				Integer ordinal = 0;
				for(String block:records) {
					if(!block.isBlank()) {
						// The ordinal counts every non-blank record, including those dropped below
						// for having no website, so a result keeps its position in the full list:
						// if record 1 has no website and record 2 has one, the first result gets
						// ordinal 2.0.
						ordinal++;
						String name = null;
						String url = null;
						Matcher nameM = namePat.matcher(block);
						if(nameM.find()) name = nameM.group(1);
						Matcher websiteM = websitePat.matcher(block);
						if(websiteM.find()) url = websiteM.group(1);
						// A record missing a name or a website gives no result and no factors,
						// because the website is the key of every CoraData factor map filled
						// below.
						if(name != null && url != null && !name.isBlank() && !url.isBlank()) {
							GoogleResult gr = new GoogleResult();
							gr.setUrl(url);
							gr.setOrdinal(ordinal.doubleValue());
							gr.setText(name);
							gr.setDescription("");

							SearchResult sr = new SearchResult();
							sr.setMatchWords(variations);
							sr.setSearch(q);
							sr.setDisplayUrl(url);
							sr.setSummary("");
							WebPage wp = new WebPage();
							sr.setWebPage(wp);
							sr.setUrl(url);
							sr.setLinkText(name);
							sr.setOrdinal(ordinal.doubleValue());
							sr.setOrganicWebsite();
							googleResults.add(gr);
							searchResults.add(sr);
							
							// parse ranking factors
							parseSimpleTextFactor(url,cityPat,block,CoraData.urlMapData);
							// Factors are stored per website, so two records sharing a website
							// overwrite each other's text values, while their list values merge.
							parseSimpleTextFactor(url,countryPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,statePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,zipcodePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,addressPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,typePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,ratingPat,block,CoraData.urlMapData);
							// Every true/false key in the record, nested or not, goes into the
							// switches map for this website.
							parseBooleanFactor(url,block,CoraData.urlMapSwitches);
							
							parseSimpleTextFactor(url,timezonePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,fullAddressPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,streetAddressPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,phoneNumberPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,latitudePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,longitudePat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,priceLevelPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,photoCountPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,businessStatusPat,block,CoraData.urlMapData);
							parseSimpleTextFactor(url,reviewCountPat,block,CoraData.urlMapData);
							parseSimpleTextListFactor(url,subtypePat,block,CoraData.urlMapDataLists);
							
							// Star counts and daily hours are stored under fixed labels rather
							// than the JSON key names, since their patterns capture only the
							// value.
							parseCustomFieldFactor(url,"1 Star Review Count",oneStarReviewCountPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"2 Star Review Count",twoStarReviewCountPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"3 Star Review Count",threeStarReviewCountPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"4 Star Review Count",fourStarReviewCountPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"5 Star Review Count",fiveStarReviewCountPat,block,CoraData.urlMapData);
							// custom field: Business Hours
							//  "Business Hours - {day-of-week}"
							parseCustomFieldFactor(url,"Business Hours - Monday",hoursMonPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Tuesday",hoursTuePat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Wednesday",hoursWedPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Thursday",hoursThuPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Friday",hoursFriPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Saturday",hoursSatPat,block,CoraData.urlMapData);
							parseCustomFieldFactor(url,"Business Hours - Sunday",hoursSunPat,block,CoraData.urlMapData);
							
							// Records every key name the record contains, nested keys included,
							// under this website.
							parseHasFieldFactors(url,block,CoraData.urlFields);
						}
					}
				}
				// The page gets its results and search only in this branch; vars holds the same
				// strings as the variants set earlier and replaces them.
				serp.setSearchResults(searchResults);
				serp.setResults(googleResults);
				serp.setSearch(search);
				serp.setVariants(vars);
				LogUtil.info("End find map results.");
			} else {
				LogUtil.info("Found no map results.");
			}
		}
		
		return serp;
	}

	/**
	 * URL-encodes with the UTF-8 charset, so coffee shop becomes coffee+shop; null comes back as
	 * null, and an encoding failure returns the input unchanged.
	 */
	public static String encode(String input) {
		if (input != null) {
			try {
				input = URLEncoder.encode(input, "UTF8");
			} catch (Exception e) {

			}
		}
		return input;
	}
}
