/*
 * Scans the rendered HTML of each search result in CoraData.serp for Microdata item types and
 * property names and records them per URL. It then registers one runtime factor plugin for each
 * distinct name found across all results. Names keep their page casing in CoraData.urlMicrodata
 * and are merged in lowercase into CoraData.urlSchema.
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

public class MicrodataUtil
{
	// itemtype="http://schema.org/ConnectAction"
	public static final Pattern typePat = Pattern.compile("itemtype=\"[^\"]+?\\/([a-zA-Z0-9]+)\"", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Captures an itemprop name made only of letters and digits, e.g. itemprop="name" yields
	 * "name".
	 */
	public static final Pattern fieldPat = Pattern.compile("itemprop=\"([a-zA-Z0-9]+)\"", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	
	public static void detectMicrodata()
	{
		LogUtil.info("detectMicrodata()");
		
		// Distinct names across all results; the check is case-sensitive, so "Person" and "person"
		// become two plugins.
		List<String> tokens = new CopyOnWriteArrayList<String>();
		for(SearchResult sr : CoraData.serp.getSearchResults())
		{
			List<String> siteTokens = new CopyOnWriteArrayList<String>();
			
			
			String url = sr.getUrl();
			String html = "";
			String note = "";
			if(sr.getWebPage() != null && sr.getWebPage().getRenderedHtml() != null)
			{
				html = sr.getWebPage().getRenderedHtml();
			}
			
			if(url != null && html != null && !url.trim().isEmpty() && !html.trim().isEmpty())
			{
				Matcher typeMatcher = MicrodataUtil.typePat.matcher(html);
				Matcher fieldMatcher = MicrodataUtil.fieldPat.matcher(html);
				
				while (typeMatcher.find())
				{
					String token = typeMatcher.group(1);
	
					if(tokens.contains(token) == false)
					{
						tokens.add(token);
					}
					
					if(siteTokens.contains(token) == false)
					{
						siteTokens.add(token);
						// Each new name is appended with ", " to build the log line below.
						note += token + ", ";
					}
				}
	
				while (fieldMatcher.find())
				{
					String token = fieldMatcher.group(1);
	
					if(tokens.contains(token) == false)
					{
						tokens.add(token);
					}
					
					if(siteTokens.contains(token) == false)
					{
						siteTokens.add(token);
						note += token + ", ";
					}
				}
			}
			
			// The per-URL list is stored even when empty, for pages without rendered HTML too, and
			// a URL seen again replaces its earlier list here, while urlSchema below accumulates.
			CoraData.urlMicrodata.put(url, siteTokens);
			
			// Lowercased names are merged into the existing list, so entries placed there earlier
			// are kept and duplicates are skipped.
			if(CoraData.urlSchema.containsKey(url))
			{
				List<String> list = CoraData.urlSchema.get(url);
				for(String tmp : siteTokens)
				{
					tmp = tmp.toLowerCase();
					if(list.contains(tmp) == false)
					{
						list.add(tmp);
					}
				}
			}
			else
			{
				List<String> list = new CopyOnWriteArrayList<String>();
				for(String tmp : siteTokens)
				{
					tmp = tmp.toLowerCase();
					if(list.contains(tmp) == false)
					{
						list.add(tmp);
					}
				}
				
				CoraData.urlSchema.put(url, list);
			}
			
			String host = null; 
			if(sr != null && sr.getWebPage() != null && sr.getWebPage().getHostName() != null)
			{
				host = sr.getWebPage().getHostName();
			}
			
			if(host == null)
			{
				host = "null";
			}
			LogUtil.info("MICRODATA: #" + sr.getOrdinal() + " " + host + ": " + note);
		}

		for(String token : tokens)
		{
			FactorClassification classification = new FactorClassification();
			classification.setFactorClass(FactorClassification.FactorClass.OTHER);
			classification.setFactorType(FactorClassification.FactorType.SCHEMA);
			classification.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
			classification.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
			classification.setFactorZone(FactorClassification.FactorZone.SCHEMA);
			classification.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
			classification.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
			classification.setFactorUnits(FactorClassification.FactorUnits.OTHER);
			classification.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
			String href = "https://schema.org/docs/search_results.html?q=" + token;
			
			String desc = "This factor detects the usage of specific Microdata schema Types and Fields. ";
			
			String desc2 = "This factor detected the usage of Microdata schema " + token + " on the web page. ";
			
			// Tokens from both patterns are already letters and digits, so "Person" gives the ID
			// "MDPerson".
			String id = "MD" + token.replaceAll("[^A-Za-z0-9]", ""); // remove punct so we get valid ID for field name
			
			String name = "Uses Microdata " + token;
			
			CoraPlugin plugin = new RuntimeFactor(id, name, classification, token, "Web Page", desc, desc2, CoraData.urlMicrodata, token, href);
			plugin.setDescription(desc);
			PluginUtil.addPluginIfNotExists(plugin);
		}
	}
}
