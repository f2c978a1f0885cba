/*
 * Fetches the ahrefs_rank value for one search result's exact URL from the Ahrefs API and stores
 * it in CoraContext as that URL's "ahrefs_rank" factor. It is set up and run like the other Ahrefs
 * tasks: the token and search result are set first, then run() or call() is invoked. The static
 * getMetricsForUrl can also be used directly.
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
public class AhrefsRank extends EconoTask implements Runnable
{
	private SearchResult			searchResult	= null;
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
		run();
		return null;
	}	
	
	@Override
	public void run()
	{
		setRunning(true);
		if(token!=null && searchResult!=null)
			getMetricsForUrl(token, searchResult);
		
		setRunning(false);
	}
	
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
	 * Takes the first quoted "ahrefs_rank" key followed by an unsigned integer, ignoring case. For
	 * example, "ahrefs_rank": 1534 gives 1534.0, while a null value stores nothing.
	 */
	private static final Pattern			ahrefsRankPat				= Pattern.compile("\\\"ahrefs_rank\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);
	
	public static void getMetricsForUrl(String token, SearchResult result)
	{
		if(token!=null && result!=null && result.getUrl()!=null)
		{
			String url = result.getUrl();
			
			try
			{
				CoraBot bot = new CoraBot(new SearchResult());
				Matcher matcher = null;
				String requestUrl;
				WebPage page;
				String html;
				
				//Getting ahrefs_rank
				if (PrefsUtil.getAhrefsRank())
				{
					// Runs only when the rank preference is on. It sends the percent-encoded full
					// URL with mode=exact.
					requestUrl = "https://apiv2.ahrefs.com/?token=" + token + "&from=ahrefs_rank&target="
							+ encode(url) + "&mode=exact&output=json";
					page = bot.get(requestUrl);
					html = page.getHtml();
					
					matcher = ahrefsRankPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						// Keyed by the raw URL, not the encoded one.
						CoraContext.addUrlFactor(url, "ahrefs_rank", value);
					}

				}

			} catch (Exception e)
			{
				// Failures are logged and swallowed, so run() still resets the running flag.
				LogUtil.error("AhrefsUtil.getMetricsForUrl() Error:", e);
			}
		}
		

	}
	
	
	
	
}
