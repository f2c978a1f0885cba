/*
 * Fetches a domain rating for one search result from the Ahrefs API and stores it in CoraContext
 * as the "domain_rating" factor of that result's URL. The caller sets the token and the search
 * result, then invokes run() or call(). run() raises the running flag, makes the request through a
 * CoraBot and lowers the flag again. Nothing is returned and errors are only logged.
 */
package cora.econobot;

import cora.CoraContext;
import cora.bots.CoraBot;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Class in charge of getting the Ahrefs metrics
public class AhrefsDomainRating extends EconoTask implements Runnable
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
	
	/**
	 * Matches the first quoted "domain_rating" key, then a colon, optional whitespace and an
	 * unsigned integer, ignoring case. For "domain_rating": 57, group 1 is "57"; a negative or
	 * null value gives no match, so no factor is stored.
	 */
	private static final Pattern			domainRatingPat				= Pattern.compile("\\\"domain_rating\\\":\\s*(\\d+)",
																												Pattern.CASE_INSENSITIVE
																														| Pattern.MULTILINE
																														| Pattern.DOTALL);														
	
	public void getMetricsForUrl(String token, SearchResult result)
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
				
				
				//Getting domain_rating
				if (PrefsUtil.getAhrefsDomainRating() && result.getWebPage()!=null && result.getWebPage().getDomainName()!=null)
				{
					// Targets the bare domain name with mode=domain rather than the full URL. The
					// request is made only when the preference is on and the page has a domain
					// name.
					requestUrl = "https://apiv2.ahrefs.com/?token=" + token + "&from=domain_rating&target="
							+ result.getWebPage().getDomainName() + "&mode=domain&output=json";
					page = bot.get(requestUrl);
					html = page.getHtml();
					
					matcher = domainRatingPat.matcher(html);
					if (matcher.find())
					{
						Double value = Double.parseDouble(matcher.group(1));
						// Keyed by the full result URL, so each result on a shared domain gets its
						// own entry.
						CoraContext.addUrlFactor(url, "domain_rating", value);
					}

				}

			} catch (Exception e)
			{
				// Request and parse failures end here, so run() still reaches setRunning(false).
				LogUtil.error("AhrefsUtil.getMetricsForUrl() Error:", e);
			}
		}
	}
	
	
	
	
}
