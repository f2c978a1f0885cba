/*
 * For each current result, scans the rendered HTML for typeof and property attribute values. It
 * stores each page's tokens in CoraData.urlRDFa and merges their lowercased forms into
 * CoraData.urlSchema. After the loop it registers one RuntimeFactor per distinct token found on
 * any page, passing CoraData.urlRDFa to each. The maps are filled first because the factors are
 * built from that map.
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

/**
 * This class is used to detect which specific RDFa Schema elements are present on the
 * websites. It creates a collection of factors (or factor spec) if they are not already
 * present so that they can be maintained and used as a factor going forward.
 */
public class RDFaUtil {

	/**
	 * Only double-quoted values made of ASCII letters and digits match, so a value like
	 * "schema:Person" is not captured.
	 */
	public static final Pattern typePat = Pattern.compile("typeof=\"([a-zA-Z0-9]+)\"", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern fieldPat = Pattern.compile("property=\"([a-zA-Z0-9]+)\"", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	public static void detectRDFa() {
		LogUtil.info("detectRDFa()");
		
		// Distinct tokens from all pages, in first-seen order and original case. "Person" and
		// "person" count as two tokens here.
		List<String> tokens = new CopyOnWriteArrayList<String>();
		for(SearchResult sr : CoraData.serp.getSearchResults()) {

			List<String> siteTokens = new CopyOnWriteArrayList<String>();
			String url = sr.getUrl();
			String html = "";
			String note = "";
			if(sr.getWebPage() != null && sr.getWebPage().getRenderedHtml() != null)
				html = sr.getWebPage().getRenderedHtml();
			// A result without a URL or rendered HTML still gets an empty token list stored at the
			// put below.
			if(url != null && html != null && !url.trim().isEmpty() && !html.trim().isEmpty()) {
				
				Matcher typeMatcher = typePat.matcher(html);
				Matcher fieldMatcher = fieldPat.matcher(html);
				// Types are collected before fields, so typeof="Person" followed by
				// property="name" logs the note "Person, name, ".
				while(typeMatcher.find()) {
					String token = typeMatcher.group(1);
					if(!tokens.contains(token))
						tokens.add(token);
					if(!siteTokens.contains(token)) {
						siteTokens.add(token);
						note += token + ", ";
					}
				}
				while(fieldMatcher.find()) {
					String token = fieldMatcher.group(1);
					if(!tokens.contains(token))
						tokens.add(token);
					if(!siteTokens.contains(token)) {
						siteTokens.add(token);
						note += token + ", ";
					}
				}
			}			
		
			// Replaces any earlier RDFa list for this URL, whereas the schema list below is merged
			// into.
			CoraData.urlRDFa.put(url, siteTokens);
						
			// merge the lowercased tokens into the schema list for this url
			if(CoraData.urlSchema.containsKey(url)) {
				// Entries are compared in lowercase, so "Person" and "person" become a single
				// "person" entry.
				List<String> list = CoraData.urlSchema.get(url);
				for(String tmp : siteTokens) {
					String ltmp = tmp.toLowerCase();
					if(!list.contains(ltmp)) {
						list.add(ltmp);
					}
				}
			}else {
				List<String> list = new CopyOnWriteArrayList<String>();
				for(String tmp : siteTokens) {
					String ltmp = tmp.toLowerCase();
					if(!list.contains(ltmp)) {
						list.add(ltmp);
					}
				}
				CoraData.urlSchema.put(url, list);
			}
						
			// Log results
			String host = null;
			if(sr != null && sr.getWebPage() != null && sr.getWebPage().getHostName() != null)
				host = sr.getWebPage().getHostName();
			if(host == null)
				host = "null";
			LogUtil.info("RDFa: #" + sr.getOrdinal() + " " + host + ": " + note);			
		}		
				
		// make factor(s)
		for(String token : tokens) {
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
			
			String url = "https://schema.org/docs/search_results.html?q=" + token;
			String desc1 = "This factor detects the usage of specific RDFa Schema Types and Fields. ";
			String desc2 = "This factor detected the usage of RDFa Schema " + token + " on the web page. ";
			// The pattern already limits tokens to letters and digits, so the id is "RDFa" plus
			// the token, e.g. "RDFaPerson". Tokens that differ only in case give different ids.
			String factorId = "RDFa" + token.replaceAll("[^A-Za-z0-9]", "");
			String displayName = "Uses RDFa " + token;
	
			CoraPlugin temp = new RuntimeFactor(factorId, displayName, fc, token, "Web Page", desc1, desc2, CoraData.urlRDFa, token, url);
			temp.setDescription(desc1);
			PluginUtil.addPluginIfNotExists(temp);
		}
	}
	
}
