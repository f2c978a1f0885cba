/*
 * Loads and saves the user's lists of stop words, competitors, tracked domains, banned domains and
 * slow-to-render domains, and checks search results for tracked domains. Each load method reads
 * one preference string, or the stopwords.txt file in the Cora home folder. It splits that text,
 * drops blank and duplicate entries, and assigns a fresh list to a shared field in CoraContext or
 * CoraData, replacing the old one. The save methods for stop words and for tracked, banned and
 * slow-render domains join the non-blank entries with the separator their load method splits on:
 * ";" for those domain lists and a newline for stop words. detectTrackedDomains reloads the
 * tracked domains before comparing them with each result.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.Search;
import cora.model.SearchResult;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyDomainsUtil
{
	public static void loadMyStopWords()
	{
		// stopwords.txt holds one word per line; a missing file is first created with the default
		// list, and a failure while writing it is ignored so the read below still runs.
		File stopWordsFile = new File(PrefsUtil.getCoraHome(), "stopwords.txt");
		
		if(!stopWordsFile.exists())
		{
			try
			{
				FileUtil.saveTextFile(stopWordsFile, "the\nand\nbut\nwith\nyour\nyou\nfor\ncom\na\nor\nan\nin\nare\nall\nhas\nhave\nour\nwho\nof\nif\nhe\nbeen\nany\ncan\nfrom\nget\nwill\nthan\ntheir\ninc\nwas\nout\nneed\nher\nshe\nhim");
			}
			catch(Exception ex) {}
		}
		
		String content = FileUtil.readTextFile(stopWordsFile);
		if(content.trim().isEmpty())
		{
			// fall back to the defaults if the file is empty
			content = "the\nand\nbut\nwith\nyour\nyou\nfor\ncom\na\nor\nan\nin\nare\nall\nhas\nhave\nour\nwho\nof\nif\nhe\nbeen\nany\ncan\nfrom\nget\nwill\nthan\ntheir\ninc\nwas\nout\nneed\nher\nshe\nhim";
		}
		// Splitting on "\n+" skips blank lines; entries are not trimmed, so a word with
		// surrounding spaces is kept as is, and only lines made wholly of whitespace are dropped
		// below.
		String[] vals = content.split("\n+");
		
		CoraContext.myStopWords = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
		{
			for(String val : vals)
			{
				if(val != null && !val.trim().isEmpty())
				{
					// contains is exact and case-sensitive, so "The" and "the" are both kept.
					if(CoraContext.myStopWords.contains(val) == false)
					{
						CoraContext.myStopWords.add(val);
					}
				}
			}
		}
	}
	
	public static void loadMyCompetitors()
	{
		// Competitors are read one per line, unlike the domain lists that use ";".
		String[] vals = PrefsUtil.getCompetitors().split("\n");
		
		CoraData.competitorDomains = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
		{
			for(String val : vals)
			{
				if(val != null && !val.trim().isEmpty())
				{
					if(CoraData.competitorDomains.contains(val) == false)
					{
						CoraData.competitorDomains.add(val);
					}
				}
			}
		}
	}
	
	public static void loadMyDomains()
	{
		// e.g. "a.com;;b.com;a.com" loads as a.com and b.com.
		String[] vals = PrefsUtil.getMyDomains().split(";");
		
		CoraContext.myDomains = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
		{
			for(String val : vals)
			{
				if(val != null && !val.trim().isEmpty())
				{
					if(CoraContext.myDomains.contains(val) == false)
					{
						CoraContext.myDomains.add(val);
					}
				}
			}
		}
	}
	
	public static void loadMyBannedDomains()
	{
		String[] vals = PrefsUtil.getMyBannedDomains().split(";");
		
		CoraContext.myBannedDomains = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
		{
			for(String val : vals)
			{
				if(val != null && !val.trim().isEmpty())
				{
					if(CoraContext.myBannedDomains.contains(val) == false)
					{
						CoraContext.myBannedDomains.add(val);
					}
				}
			}
		}
	}
	
	public static void loadSlowRenderDomains()
	{
		String[] vals = PrefsUtil.getSlowRenderDomains().split(";");
		
		CoraData.slowRenderDomains = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
		{
			for(String val : vals)
			{
				if(val != null && !val.trim().isEmpty())
				{
					if(CoraData.slowRenderDomains.contains(val) == false)
					{
						CoraData.slowRenderDomains.add(val);
					}
				}
			}
		}
		
		// always include these known slow domains
		if(CoraData.slowRenderDomains.contains("www.bbb.org") == false)
		{
			CoraData.slowRenderDomains.add("www.bbb.org");
		}
		
		if(CoraData.slowRenderDomains.contains("www.agoda.com") == false)
		{
			CoraData.slowRenderDomains.add("www.agoda.com");
		}
		
		if(CoraData.slowRenderDomains.contains("www.instagram.com") == false)
		{
			CoraData.slowRenderDomains.add("www.instagram.com");
		}
	}
	
	/**
	 * Joins non-blank entries with ";" into the preference: ["a.com", "", "b.com"] becomes
	 * "a.com;b.com"; an empty list stores an empty string, and null leaves the preference
	 * unchanged.
	 */
	public static void saveMyDomains(List<String> input)
	{
		if(input != null)
		{
			StringBuilder sb = new StringBuilder();
			
        	for(String temp : input)
        	{
        		if(temp != null && !temp.trim().isEmpty())
        		{
	        	    if(sb.length() > 0)
		        	{
	        	    	sb.append(";");
		        	}
	        	    sb.append(temp);
        		}
            }
	        
	        PrefsUtil.setMyDomains(sb.toString());
		}
	}
	
	/**
	 * Writes the non-blank words to stopwords.txt one per line, overwriting it; if nothing is
	 * left, loadMyStopWords falls back to the default list next time.
	 */
	public static void saveMyStopWords(List<String> input)
	{
		if(input != null)
		{
			StringBuilder sb = new StringBuilder();
			File outFile = new File(PrefsUtil.getCoraHome(), "stopwords.txt");
			
        	for(String temp : input)
        	{
        		if(temp != null && !temp.trim().isEmpty())
        		{
	        	    if(sb.length() > 0)
		        	{
	        	    	sb.append("\n");
		        	}
	        	    sb.append(temp);
        		}
            }
	        
        	FileUtil.saveTextFile(outFile, sb.toString());
		}
	}
	
	/**
	 * Same joining as saveMyDomains, stored under the banned-domains preference.
	 */
	public static void saveMyBannedDomains(List<String> input)
	{
		if(input != null)
		{
			StringBuilder sb = new StringBuilder();
			
        	for(String temp : input)
        	{
        		if(temp != null && !temp.trim().isEmpty())
        		{
	        	    if(sb.length() > 0)
		        	{
	        	    	sb.append(";");
		        	}
	        	    sb.append(temp);
        		}
            }
	        
	        PrefsUtil.setMyBannedDomains(sb.toString());
		}
	}
	
	/**
	 * Entries saved here are merged with the three built-in hosts again on the next
	 * loadSlowRenderDomains.
	 */
	public static void saveSlowRenderDomains(List<String> input)
	{
		if(input != null)
		{
			StringBuilder sb = new StringBuilder();
			
        	for(String temp : input)
        	{
        		if(temp != null && !temp.trim().isEmpty())
        		{
	        	    if(sb.length() > 0)
		        	{
	        	    	sb.append(";");
		        	}
	        	    sb.append(temp);
        		}
            }
	        
	        PrefsUtil.setSlowRenderDomains(sb.toString());
		}
	}
	
	/**
	 * Builds a Search from the local html, URL and user-agent strings and parses desktop results
	 * from it. Each result with both a URL and a summary is appended to CoraData.serp. It then
	 * reports where tracked entries appear among all results held in the SERP.
	 */
	public static void detectTrackedDomains()
	{
		LogUtil.warn("detectTrackedDomains fired!");
		try
		{
			LogUtil.rows = 0;
			int i = 0;
			String html = "";
			String mode = "Desktop";
			List<SearchResult> searchResults = new CopyOnWriteArrayList<SearchResult>();

			String url = "";
			String userAgent = "";
			String search;
			
			Search _search = new Search();
			_search.setHtml(html);
			_search.setUserAgent(userAgent);
			_search.setUrl(url);
			search = GoogleUtil.parseSearchFromUrl(url);
			_search.setSearch(search);

			LogUtil.info(DebugUtil.getSearchDebugString(_search));

			if("Desktop".equalsIgnoreCase(mode))
			{
				LogUtil.debug("parsing desktop:");
				searchResults = ChromeUtil.parseDesktopSearchResults(_search, html, true);
			}
			else if("Mobile".equalsIgnoreCase(mode))
			{
				LogUtil.debug("parsing mobile:");
				searchResults = ChromeUtil.parseMobileSearchResults(_search, html, true);
			}
			else
			{
				LogUtil.error("Unknown mode:" + mode);
			}

			LogUtil.info("Search Results Found: " + searchResults.size());

			for(SearchResult sr : searchResults)
			{
				++i;
				_search.getResultBlocks().add(sr.getRaw());
				_search.getMatchWords().addAll(sr.getMatchWords());

				// Results without a URL or summary still go into the Search's result blocks and
				// match words but are not added to the SERP.
				if(sr.getUrl() != null && !sr.getUrl().trim().isEmpty())
				{
					if(sr.getSummary() != null && !sr.getSummary().trim().isEmpty())
					{
						CoraData.serp.getSearchResults().add(sr);
					}
				}
			}

			String found = "";
			// Reloading first makes the comparison use the current preference value rather than a
			// list loaded earlier.
			loadMyDomains();
			for(SearchResult sr : CoraData.serp.getSearchResults())
			{
				// Only URLs starting with "http" are checked; others are skipped.
				if(sr.getUrl() == null || sr.getUrl().startsWith("http") == false)
				{
					continue;
				}
				
				String url2 = sr.getUrl();
				URL url3 = new URL(url2);
				String domain = url3.getHost();
				for(String input : CoraContext.myDomains)
				{
					if(input.startsWith("http"))
					{
						if(input != null && !input.trim().isEmpty() && url2.equalsIgnoreCase(input))
						{
							// found keeps only the latest hit; it is used only to tell whether
							// anything matched for the message below.
							found = "Tracked URL: " + input + " found at #" + sr.getOrdinal();
							LogUtil.highlight(found);
						}
					}
					else
					{
						if(input != null && !input.trim().isEmpty() && (input.equalsIgnoreCase(domain) || ("www." + input).equalsIgnoreCase(domain)))
						{
							found = "Tracked Domain: " + input + " found at #" + sr.getOrdinal() + "   " + sr.getUrl();
							LogUtil.highlight(found);
						}
					}
				}
			}

			if(found.isEmpty())
			{
				LogUtil.info("Tracked Domain: No tracked domains found in results.");
			}
		}
		catch(Exception ex)
		{
			// Any exception, such as a MalformedURLException from a result URL, ends the whole
			// scan and is logged here.
			LogUtil.error("MyDomainsUtil detectTrackedDomains() Error: ", ex);
		}
	}
}
