/*
 * Fetches page-level values for one search result's exact URL from the Ahrefs API, under keys such
 * as "size", "words", the facebook keys and the share totals. It stores each number it finds as a
 * named factor of that URL in CoraContext. Callers set the token and the search result, then
 * invoke run() or call(), which keep the inherited running flag raised during the fetch; the
 * static getMetricsForUrl also works on its own. The JSON response is scanned with one regular
 * expression per key instead of being parsed, so each value is optional and independent of the
 * others.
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
public class AhrefsPageInfo extends EconoTask implements Runnable
{
	/**
	 * Both fields must be set before running; run() skips the fetch when either one is null.
	 */
	private SearchResult			searchResult	= null;
	/**
	 * Sent unencoded in the request query string.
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
		// Returns null because results go to CoraContext, not to the caller.
		run();
		return null;
	}	
	
	@Override
	public void run()
	{
		// run() lowers the flag after the fetch. Exceptions inside the request block are caught in
		// getMetricsForUrl, so they do not bypass the reset.
		setRunning(true);
		if(token!=null && searchResult!=null)
			getMetricsForUrl(token, searchResult);
		
		setRunning(false);
	}
	
	/**
	 * Percent-encodes the URL for the query string; for example, "a/b c" becomes "a%2Fb+c". On any
	 * exception the input comes back unencoded.
	 */
	private static String encode(String input)
	{
		String result = input;
		try
		{
			result = URLEncoder.encode(input, "UTF8");
		} catch (Exception ex) {}
		return result;
	}
	
	/**
	 * Each pattern matches the first quoted key, then a colon, optional whitespace and an unsigned
	 * integer, ignoring case. For example, "words": 850 gives "850". A null or negative value
	 * gives no match and leaves that factor unset.
	 */
	private static final Pattern			sizePat						= Pattern.compile("\\\"size\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			wordsPat					= Pattern.compile("\\\"words\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			linksImagesPat				= Pattern.compile(
																												"\\\"links_images\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			gPlusPat					= Pattern.compile("\\\"gplus\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			twitterPat					= Pattern.compile("\\\"twitter\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			linkedinPat					= Pattern.compile("\\\"linkedin\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			pinterestPat				= Pattern.compile(
																												"\\\"pinterest\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			facebookLikesPat			= Pattern.compile(
																												"\\\"facebook_likes\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			facebookSharesPat			= Pattern.compile(
																												"\\\"facebook_shares\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			facebookCommentsPat			= Pattern.compile(
																												"\\\"facebook_comments\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			facebookClicksPat			= Pattern.compile(
																												"\\\"facebook_clicks\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			facebookCommentsBoxPat		= Pattern.compile(
																												"\\\"facebook_comments_box\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	/**
	 * The pattern requires a closing quote before the colon, so "facebook_likes": 40 and the other
	 * facebook_ keys cannot match it; only a bare "facebook" key does.
	 */
	private static final Pattern			facebookPat					= Pattern.compile("\\\"facebook\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			totalSharesPat				= Pattern.compile(
																												"\\\"total_shares\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	private static final Pattern			medianSharesPat				= Pattern.compile(
																												"\\\"median_shares\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	
	/**
	 * Static and separate from the task fields. It returns without making a request unless the
	 * token, the result and the result's URL are all non-null.
	 */
	public static void getMetricsForUrl(String token, SearchResult result)
	{
		if(token!=null && result!=null && result.getUrl()!=null)
		{
			// Factors are keyed by this unencoded URL; only the request uses the encoded form.
			String url = result.getUrl();
			
			try
			{
				// Built on a new, empty SearchResult, not on the result being measured.
				CoraBot bot = new CoraBot(new SearchResult());
				Matcher matcher = null;
				String requestUrl;
				WebPage page;
				String html;
				
				//Getting pages_info
				if (PrefsUtil.getAhrefsPageInfo())
				{
					// Runs only when the page-info preference is on. The target is the full
					// percent-encoded URL with mode=exact.
					requestUrl = "https://apiv2.ahrefs.com/?token=" + token + "&from=pages_info&target="
							+ encode(url) + "&mode=exact&output=json";
					// A null page or null response text makes the following calls throw. The catch
					// below turns that into a log entry, and no factors are stored.
					page = bot.get(requestUrl);
					html = page.getHtml();
					
					// Each key uses a new matcher over the full response, so the order of the
					// blocks does not change which value is picked.
					matcher = sizePat.matcher(html);
					if (matcher.find())
					{
						// The captured group is all digits, so parseDouble cannot throw here.
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "size", value);
					}

					matcher = wordsPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "words", value);
					}

					matcher = linksImagesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "links_images", value);
					}

					matcher = gPlusPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "gplus", value);
					}

					matcher = twitterPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "twitter", value);
					}

					matcher = linkedinPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "linkedin", value);
					}

					matcher = pinterestPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "pinterest", value);
					}

					matcher = facebookLikesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook_likes", value);
					}

					matcher = facebookSharesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook_shares", value);
					}

					matcher = facebookCommentsPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook_comments", value);
					}

					matcher = facebookClicksPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook_clicks", value);
					}
					matcher = facebookCommentsBoxPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook_comments_box", value);
					}
					matcher = facebookPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "facebook", value);
					}

					// The total_shares and median_shares values are taken from the response as
					// given; nothing is summed or computed here.
					matcher = totalSharesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "total_shares", value);
					}

					matcher = medianSharesPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						CoraContext.addUrlFactor(url, "median_shares", value);
					}

				}

			} catch (Exception e)
			{
				// Any exception stops the remaining lookups and is only logged; factors stored
				// before it remain.
				LogUtil.error("AhrefsUtil.getMetricsForUrl() Error:", e);
			}
		}
		

	}
	
	
	
	
}
