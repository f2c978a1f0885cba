/*
 * Fetches extended link metrics for one search result's exact URL from the Ahrefs API and stores
 * each number it finds as a named factor of that URL in CoraContext. The task form holds a token
 * and a search result and is started through run() or call(), which wrap the fetch in the
 * inherited running flag; the static getMetricsForUrl can also be called directly without a task.
 * The single JSON response is not parsed but scanned with a separate regular expression per key,
 * so each metric is extracted on its own and a missing key leaves only that factor unset.
 */
package cora.econobot;

import cora.CoraContext;
import cora.bots.CoraBot;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Class in charge of getting the Ahrefs metrics
public class AhrefsExtendedMetrics extends EconoTask implements Runnable
{
	/**
	 * Set both fields before running; run() does nothing when either one is null.
	 */
	private SearchResult			searchResult	= null;
	/**
	 * Sent as-is in the request query string, without encoding.
	 */
	private String					token			= null;
	
	//gets
	public SearchResult				getSearchResult()
	{
		return searchResult;
	}
	
	public String					getToken()
	{
		return token;
	}
	
	
	//sets
	public void						setSearchResult(SearchResult input)
	{
		searchResult = input;
	}
	
	public void						setToken(String input)
	{
		token = input;
	}
	
	//just delegate to run()
	@Override
	public Void call() throws Exception {
		// Returns null because the metrics are written to CoraContext rather than returned to the
		// caller.
		run();
		return null;
	}	
	
	@Override
	public void run()
	{
		// The flag is cleared after the fetch. getMetricsForUrl catches the exceptions thrown
		// inside its request block, so those exceptions do not skip the reset.
		setRunning(true);
		if(token!=null && searchResult!=null)
			getMetricsForUrl(token, searchResult);
		
		setRunning(false);
	}
	
	/**
	 * Percent-encodes text for use as a query parameter value; for example, "a/b c" becomes
	 * "a%2Fb+c".
	 */
	private static String encode(String input)
	{
		String result = input;
		try
		{
			// Any exception here, including one for the charset name, is swallowed and leaves
			// result as the raw input.
			result = URLEncoder.encode(input, "UTF8");
		} catch (Exception ex) {}
		return result;
	}
	

	/**
	 * Each pattern below matches the first occurrence of its quoted key, then a colon, optional
	 * whitespace and an unsigned integer, ignoring case. With "backlinks": 1200, group 1 is
	 * "1200". A value of null, a negative number or a quoted string gives no match, and "3.5"
	 * yields just "3".
	 */
	private static final Pattern			backlinksPat				= Pattern.compile(
																												"\\\"backlinks\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			refpagesPat					= Pattern.compile(
																												"\\\"refpages\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	/**
	 * The opening quote in the pattern must directly precede the key, so the keys "refpages" and
	 * "html_pages" cannot satisfy this pattern.
	 */
	private static final Pattern			pagesPat					= Pattern.compile("\\\"pages\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			textPat						= Pattern.compile("\\\"text\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			imagePat					= Pattern.compile("\\\"image\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	/**
	 * Because the key must start right after a quote, the text "not_sitewide": 8 is not taken as a
	 * value for this key.
	 */
	private static final Pattern			sitewidePat					= Pattern.compile("\\\"sitewide\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			notSitewidePat				= Pattern.compile(
																												"\\\"not_sitewide\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			nofollowPat					= Pattern.compile("\\\"nofollow\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			dofollowPat					= Pattern.compile("\\\"dofollow\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			redirectPat					= Pattern.compile(
																												"\\\"redirect\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			canonicalPat				= Pattern.compile(
																												"\\\"canonical\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			govPat						= Pattern.compile("\\\"gov\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			eduPat						= Pattern.compile("\\\"edu\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			rssPat						= Pattern.compile("\\\"rss\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			alternatePat				= Pattern.compile("\\\"alternate\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			htmlPagesPat				= Pattern.compile("\\\"html_pages\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			linksInternalPat			= Pattern.compile(
																												"\\\"links_internal\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			linksExternalPat			= Pattern.compile(
																												"\\\"links_external\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			refDomainsPat				= Pattern.compile(
																												"\\\"refdomains\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			refClassCPat				= Pattern.compile(
																												"\\\"refclass_c\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			refIpsPat					= Pattern.compile("\\\"refips\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			linkedRootDomainsPat		= Pattern.compile(
																												"\\\"linked_root_domains\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	
	
	/**
	 * Static and independent of the task fields. It makes no request unless the token, the result
	 * and the result's URL are all non-null.
	 */
	public static void getMetricsForUrl(String token, SearchResult result)
	{
		if(token!=null && result!=null && result.getUrl()!=null)
		{
			// Factors are stored under this raw URL, while the request carries its encoded form.
			String url = result.getUrl();
			
			try
			{
				// The bot is built on a new, empty SearchResult, not on the result being measured.
				CoraBot bot = new CoraBot(new SearchResult());
				Matcher matcher = null;
				String requestUrl;
				WebPage page;
				String html;
				
				
				//Getting metrics_extended
				if (PrefsUtil.getAhrefsExtendedMetrics())
				{
					// Runs only when the extended-metrics preference is on. The target is the full
					// percent-encoded URL with mode=exact, unlike the domain-rating task, which
					// sends the domain name with mode=domain.
					requestUrl = "https://apiv2.ahrefs.com/?token=" + token + "&from=metrics_extended&target="
							+ encode(url) + "&mode=exact&output=json";
					page = bot.get(requestUrl);
					// If the page or its text is null, the next call throws and the catch below
					// ends the whole scan before any factor is stored.
					html = page.getHtml();
					
					// Each key gets a fresh matcher over the whole response, so the order of these
					// blocks does not affect which value is found.
					matcher = backlinksPat.matcher(html);
					if (matcher.find())
					{
						// The captured group holds digits only, so parsing cannot fail; a very
						// long count becomes the nearest double value.
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "backlinks", value);
						// Only the backlinks count is written to the debug log.
						LogUtil.debug("AHREFS Backlinks: " + value + " to " + url);
					}
					matcher = refpagesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "refpages", value);
					}
					matcher = pagesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "pages", value);
					}
					matcher = textPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "text", value);
					}
					matcher = imagePat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "image", value);
					}
					matcher = sitewidePat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "sitewide", value);
					}
					matcher = notSitewidePat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "not_sitewide", value);
					}
					// The dofollow and nofollow counts are read independently and stored as given;
					// nothing is derived from them here.
					matcher = dofollowPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "dofollow", value);
					}
					matcher = nofollowPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "nofollow", value);
					}
					matcher = redirectPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "redirect", value);
					}
					matcher = canonicalPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "canonical", value);
					}
					matcher = govPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "gov", value);
					}
					matcher = eduPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "edu", value);
					}
					matcher = rssPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "rss", value);
					}
					matcher = alternatePat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "alternate", value);
					}
					matcher = htmlPagesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						// Stored as "htmlpages", without the underscore, so readers of CoraContext
						// must use that name rather than the JSON key.
						CoraContext.addUrlFactor(url, "htmlpages", value);
					}
					matcher = linksInternalPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "links_internal", value);
					}
					matcher = linksExternalPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "links_external", value);
					}
					matcher = refDomainsPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "refdomains", value);
					}
					matcher = refClassCPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "refclass_c", value);
					}
					matcher = refIpsPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "refips", value);
					}
					// This is the last lookup; after it the method returns with every metric it
					// found already stored.
					matcher = linkedRootDomainsPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "linked_root_domains", value);
					}

				}

			} catch (Exception e)
			{
				// Any exception ends the remaining lookups and is only logged; factors added
				// before it stay in CoraContext.
				LogUtil.error("AhrefsUtil.getMetricsForUrl() Error:", e);
			}
		}
		

	}
	
	
	
	
}
