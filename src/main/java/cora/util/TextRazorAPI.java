/*
 * Sends text to the TextRazor HTTP API and reads its JSON reply with regular expressions rather
 * than a JSON parser. getContentCategory classifies one search result's title, meta description
 * and cleaned body, storing each IAB category score on that result and tracking the best one.
 * getEntities2 sends the shared entity text, merges each entity's matched text, ids, link, type
 * and scores into the shared CoraData collections, then adds forced entity lines. Both need the
 * TextRazor option selected and a non-blank API key, and both log exceptions instead of throwing
 * them.
 */
package cora.util;

import com.jscape.inet.http.HttpRequest;
import com.jscape.inet.http.HttpResponse;
import com.jscape.inet.https.Https;

import cora.CoraContext;
import cora.CoraData;
import cora.model.SearchResult;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRazorAPI {
	
	/**
	 * This method gets the IAB category with best IAB score using the TextRazor IAB content taxonomy
	 */
	public static void getContentCategory(SearchResult sr) {
		
		String apiKey = PrefsUtil.getTextRazorAPIKey();
		
		// Without the checkbox or with a blank key, no request is made and the search result is
		// left untouched.
		if (CoraContext.enableTextRazorAPI.isSelected() && apiKey!=null && !apiKey.trim().isEmpty()) {
		
			try {
				String head = sr.getWebPage().getHead();
				String title = WebPageUtil.parseTitleTag(head);
				String metaD = WebPageUtil.parseMetaDescription(head);
				String clean = WebPageUtil.cleanHtml(sr.getWebPage().getBodyNoScripts());
				// Caps the body at its first 4000 characters: a 10,000-character body is cut to
				// characters 0 to 3999, while a 300-character body is kept whole.
				clean = clean.substring(0,(clean.length()>4000)?4000:clean.length()); // safety limit
				// Title and meta description come first, one per line, so they are still sent when
				// the body is truncated.
				String text = title+"\n"+metaD+"\n"+clean;
				Https https = new Https();
				HttpRequest req = new HttpRequest("https://api.textrazor.com");
		    	req.addHeader("x-textrazor-key",apiKey);
				req.addParameter("cleanup.mode", "raw");
		    	req.addParameter("entities.allowOverlap", "false");
				req.addParameter("classifiers", "textrazor_iab_content_taxonomy");
				// A non-blank override from the UI is sent trimmed and lower-cased; a blank field
				// adds no languageOverride parameter.
				if (!CoraContext.languageOverride.getText().trim().isEmpty()) req.addParameter("languageOverride", 
						CoraContext.languageOverride.getText().trim().toLowerCase());
				req.addParameter("text", text);
				req.setMethod("POST");
				req.setUTF8(true);
				HttpResponse resp = https.getResponse(req);		   
				String json = new String(resp.getBody().getBytes(),StandardCharsets.UTF_8);				
				// Each match is one flat category object written in the exact order id,
				// classifierId, categoryId, label, score with no whitespace; group 1 is the label
				// and group 2 the text up to the closing brace, which must parse as a double.
				Pattern p = Pattern.compile("\\{\"id\":\\d+,\"classifierId\":\"textrazor_iab_content_taxonomy\",\"categoryId\":\"\\d+\",\"label\":\"([^\"]+?)\",\"score\":(.*?)}", 
						(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
		    	Matcher m = p.matcher(json);			
				while(m.find()) {
					String category = m.group(1);
						// A score that is not a plain number throws here, and the catch below logs
						// it, keeping the categories already stored.
						Double score = Double.valueOf(m.group(2));
						sr.getCategories().put(category, score);
			    		// The strict comparison keeps the first of equal scores: with a best score
			    		// of 0.4, another 0.4 does not replace it but 0.6 does.
			    		if (score > sr.getBestScore()) {
			    			sr.setBestCategory(category);
			    			sr.setBestScore(score);
			    		}
				}				
				
			} catch (Exception e) {
				LogUtil.error("TextRazor.getContentCategory() Error",e);
			}
			
		}
		
	} 
	
	/**
	 * Field patterns applied to one entity chunk at a time; each takes the first occurrence in
	 * that chunk, and a missing field leaves its default.
	 */
	private static final Pattern matchPat = Pattern.compile("matchedText\":\"(.*?)\"", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	private static final Pattern freebaseIdPat = Pattern.compile("freebaseId\":\"(.*?)\"", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	private static final Pattern wikidataIdPat = Pattern.compile("wikidataId\":\"(.*?)\"", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	private static final Pattern wikiLinkPat = Pattern.compile("wikiLink\":\"(.*?)\"", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	private static final Pattern relevancePat = Pattern.compile("relevanceScore\":([\\d\\.]+)", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	private static final Pattern confidencePat = Pattern.compile("confidenceScore\":([\\d\\.]+)", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	/**
	 * Captures the raw contents of the type array with its quotes kept, for example
	 * "Place","Country" for a two-item array.
	 */
	private static final Pattern typePat = Pattern.compile("\"type\":\\[(.*?)\\]", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
	
	
	/**
	 * Needs CoraData.entityText set beforehand; null or blank text returns before any request.
	 * Results are merged into the shared CoraData collections, so a second call adds entities
	 * instead of replacing earlier ones.
	 */
	public static void getEntities2() {
		
        LogUtil.debug(">>> TextRazorAPI request started <<<");
		
    	if (CoraData.entityText == null || CoraData.entityText.trim().isEmpty()) return;
		        		
		String apiKey = PrefsUtil.getTextRazorAPIKey();
		
		if (CoraContext.enableTextRazorAPI.isSelected() && apiKey!=null && !apiKey.trim().isEmpty()) {
		
			try {
				
				Https https = new Https();
				HttpRequest req = new HttpRequest("https://api.textrazor.com");
		    	req.addHeader("x-textrazor-key",apiKey);
				req.addParameter("cleanup.mode", "raw");
		    	req.addParameter("entities.allowOverlap", "false");
		    	req.addParameter("extractors", "entities");
		    	if (!CoraContext.languageOverride.getText().trim().isEmpty()) req.addParameter("languageOverride", 
		    			CoraContext.languageOverride.getText().trim().toLowerCase());
		    	
				// Encodes and decodes as UTF-8, so non-ASCII characters are kept. The shared field
				// itself is overwritten.
				CoraData.entityText = new String(CoraData.entityText.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8);
				
				LogUtil.discreetError("////////////////////////////////\n"+CoraData.entityText+"\n////////////////////////////////\n");
				
				req.addParameter("text", CoraData.entityText.toLowerCase());
				req.setMethod("POST");
				req.setUTF8(true);
				HttpResponse resp = https.getResponse(req);	
				LogUtil.info("TextRazor Content Language: "+resp.getHeader("Content-Language"));
				String json = new String(resp.getBody().getBytes(),StandardCharsets.UTF_8);
				
				LogUtil.discreetError("///////////////JSON RAW /////////////////\n"+json+"\n////////////////////////////////\n");
				
				// Group 1 runs from one character after "entities": to two characters before
				// ,"time":, and the reply must end with time and "ok":true in that order. If it
				// does not match, no entity is read and only the forced lines below are added.
				Pattern p = Pattern.compile("\"entities\":.(.*?)..,\"time\":[\\d\\.]+,\"ok\":true\\}", 
						(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
		    	Matcher m = p.matcher(json);			
				if(m.find()) {
					LogUtil.logResources("Entities");
					json = m.group(1);
					// Splits the entity list into chunks; the lazy match ends each chunk at the
					// first closing brace after its opening one.
					Pattern p2 = Pattern.compile("\\{(.*?)\\}", 
							(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL | java.util.regex.Pattern.UNICODE_CHARACTER_CLASS) );
					Matcher m2 = p2.matcher(json);
					Integer ents = 0;
					while (m2.find()) {
						LogUtil.logResources("Entities");
						String entity = m2.group(1);
						PhaseUtil.totalEntities = ++ents;
						PhaseUtil.updatePreprocessPhase();
						String match = "";
						String freebaseId = "";
						String wikidataId = "";
						String wikiLink = "";
						String type = "";
						Double relevance = 0.0D;
						Double confidence = 0.0D;
						Matcher e = matchPat.matcher(entity);
						if (e.find()) {
							// The matched text is lower-cased and passed through
							// EncodingUtil.fixEncodings, and it is the key used in every shared
							// collection below.
							match = EncodingUtil.fixEncodings(e.group(1).toLowerCase());
						}			
						e = freebaseIdPat.matcher(entity);
						if (e.find()) {
							freebaseId = e.group(1);
						}
						e = wikidataIdPat.matcher(entity);
						if(e.find()) {
							wikidataId = e.group(1);
						}
						e = wikiLinkPat.matcher(entity);
						if(e.find()) {
							wikiLink = e.group(1);
						}
						e = relevancePat.matcher(entity);
						if(e.find()) {
							relevance = Double.valueOf(e.group(1));
						}
						e = confidencePat.matcher(entity);
						if(e.find()) {
							confidence = Double.valueOf(e.group(1));
						}
						e = typePat.matcher(entity);
						if(e.find()) {
							type = e.group(1);
						}
						
						// The type string keeps its quotes, so an entity is skipped only when its
						// array holds exactly one of Number, Time, Ordinal, Duration or Phone;
						// "Number","Place" is kept.
						if (!"\"Number\"".equals(type) && !"\"Time\"".equals(type) && 
								!"\"Ordinal\"".equals(type) && !"\"Duration\"".equals(type) && 
									!"\"Phone\"".equals(type)) {
							// For list membership, ids, link and type the first entity seen wins;
							// a later entity with the same matched text does not replace them.
							if (!CoraData.entityMatches.contains(match)) CoraData.entityMatches.add(match);
							if (!CoraData.freebaseIds.containsKey(match)) CoraData.freebaseIds.put(match,freebaseId);
							if (!CoraData.wikidataIds.containsKey(match)) CoraData.wikidataIds.put(match,wikidataId);
							if (!CoraData.wikilinks.containsKey(match)) CoraData.wikilinks.put(match,wikiLink);
							if (!CoraData.types.containsKey(match)) CoraData.types.put(match,type);
							// Relevance keeps the maximum seen: a stored 0.3 followed by 0.7
							// becomes 0.7, and a later 0.2 leaves it at 0.7.
							if (!CoraData.relevances.containsKey(match)) 
									CoraData.relevances.put(match,relevance); 
							else {
								if (relevance != null && relevance >= 0.0D) {
									if (relevance > CoraData.relevances.get(match))
										CoraData.relevances.put(match,relevance);
								}
							}
							if (!CoraData.confidences.containsKey(match)) 
									CoraData.confidences.put(match,confidence);
							else {
								if (confidence != null && confidence >= 0.0D) {
									if (confidence > CoraData.confidences.get(match))
										CoraData.confidences.put(match,confidence);
								}
							}
						}
					}		
				}
				
				// Each non-blank line of the forced entities field is added as typed, without
				// lower-casing, and only fills empty slots, with ids marked Forced Entity and zero
				// scores. An exception above skips this step.
				String[] bulk = CoraContext.forcedEntities.getText().trim().split("\n");
				for (String line: bulk) {
					line = line.trim();
					if (!line.isEmpty()) {
						if (!CoraData.entityMatches.contains(line)) CoraData.entityMatches.add(line);
						if (!CoraData.freebaseIds.containsKey(line)) CoraData.freebaseIds.put(line,"Forced Entity");
						if (!CoraData.wikidataIds.containsKey(line)) CoraData.wikidataIds.put(line,"Forced Entity");
						if (!CoraData.wikilinks.containsKey(line)) CoraData.wikilinks.put(line,"");
						if (!CoraData.types.containsKey(line)) CoraData.types.put(line,"");
						if (!CoraData.relevances.containsKey(line)) 
							CoraData.relevances.put(line,0.0D);
						if (!CoraData.confidences.containsKey(line)) 
							CoraData.confidences.put(line,0.0D);
					}
				}
				
				LogUtil.debug(">>> TextRazorAPI request complete <<<");
				
			} catch (Exception e) {
				
				LogUtil.error("getEntities2() Error",e);
			}
			
		}
			
	}

	private static String encode(String input){
		// Starts as the raw input, so an exception from encoding returns the input unchanged.
		String result = input;
		try {
			result = URLEncoder.encode(input, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}
}
