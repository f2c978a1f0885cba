/*
 * Holds precompiled regular expressions for pulling traffic figures out of JSON text by key. Each
 * pattern captures one number in group 1, except time on site, which captures a quoted string. A
 * method reads the DataForSEO login and password settings, logs a domain, and returns a new
 * DFSCompetitorData for it.
 */
package cora.util;

import cora.model.DFSCompetitorData;

import java.util.regex.Pattern;

public class DataForSeosUtil {

    /**
     * DOTALL lets .*? run across line breaks, so a key and its value may sit on different lines.
     * CASE_INSENSITIVE makes names like "Facebook" match in any letter case.
     */
    public static final int flags = Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS;

	/**
	 * The visits, page views and bounce rate patterns expect no space after the colon, so text
	 * formatted as "visits": 12 would not match. Time on site allows any whitespace before its
	 * quoted value.
	 */
	public static final Pattern visitsPat = Pattern.compile("visits\":(\\d+)", flags);
	public static final Pattern timeOnSitePat = Pattern.compile("time_on_site_avg\":\\s*\"([^\"]+)", flags);
	public static final Pattern pageViewsAvgPat = Pattern.compile("page_views_avg\":([\\.\\d]+)", flags);
	public static final Pattern bounceRatePat = Pattern.compile("bounce_rate\":([\\.\\d]+)", flags);
	
	/**
	 * The lazy .*? takes the first "value": that follows the "traffic": { key, which may sit
	 * inside a nested object or after the block's closing brace. These block patterns require
	 * exactly one space after each colon.
	 */
	public static final Pattern trafficValuePat = Pattern.compile("\"traffic\": \\{.*?\"value\": (\\d+)", flags);
	/**
	 * [\d\.]+ captures digits and dots, so "percent": 12.5 yields "12.5" as text for the caller to
	 * parse.
	 */
	public static final Pattern trafficPercentPat = Pattern.compile("\"traffic\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	/**
	 * Named entries such as a country are found by the quoted name followed by a comma rather than
	 * by a key, and the first "value": after that name is taken.
	 */
	public static final Pattern usTrafficValuePat = Pattern.compile("\"United States\",.*?\"value\": (\\d+)", flags);
	public static final Pattern usTrafficPercentPat = Pattern.compile("\"United States\",.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern directTrafficValuePat = Pattern.compile("\"direct\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern directTrafficPercentPat = Pattern.compile("\"direct\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern searchOrganicTrafficValuePat = Pattern.compile("\"search_organic\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern searchOrganicTrafficPercentPat = Pattern.compile("\"search_organic\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern searchAdTrafficValuePat = Pattern.compile("\"search_ad\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern searchAdTrafficPercentPat = Pattern.compile("\"search_ad\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern referralTrafficValuePat = Pattern.compile("\"referral\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern referralTrafficPercentPat = Pattern.compile("\"referral\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern socialTrafficValuePat = Pattern.compile("\"social\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern socialTrafficPercentPat = Pattern.compile("\"social\": \\{.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern mailTrafficValuePat = Pattern.compile("\"mail\": \\{.*?\"value\": (\\d+)", flags);
	public static final Pattern mailTrafficPercentPat = Pattern.compile("\"mail\": \\{.*?\"percent\": ([\\d\\.]+)", flags);

	/**
	 * The social network names are matched the same way as the country, by quoted name and comma.
	 */
	public static final Pattern facebookTrafficValuePat = Pattern.compile("\"Facebook\",.*?\"value\": (\\d+)", flags);
	public static final Pattern facebookTrafficPercentPat = Pattern.compile("\"Facebook\",.*?\"percent\": ([\\d\\.]+)", flags);

	public static final Pattern youtubeTrafficValuePat = Pattern.compile("\"Youtube\",.*?\"value\": (\\d+)", flags);
	public static final Pattern youtubeTrafficPercentPat = Pattern.compile("\"Youtube\",.*?\"percent\": ([\\d\\.]+)", flags);

	public static final Pattern linkedinTrafficValuePat = Pattern.compile("\"Linkedin\",.*?\"value\": (\\d+)", flags);
	public static final Pattern linkedinTrafficPercentPat = Pattern.compile("\"Linkedin\",.*?\"percent\": ([\\d\\.]+)", flags);
	
	public static final Pattern twitterTrafficValuePat = Pattern.compile("\"Twitter\",.*?\"value\": (\\d+)", flags);
	public static final Pattern twitterTrafficPercentPat = Pattern.compile("\"Twitter\",.*?\"percent\": ([\\d\\.]+)", flags);

	/**
	 * @param domain website string
	 * @return See DFSCompetitorData class
	 * @throws Exception
	 */
	static public DFSCompetitorData getCompetitorData(String domain) throws Exception {
		
		PrefsUtil.getDataForSEOsAPILogin();
		PrefsUtil.getDataForSEOsAPIPassword();
		
		// The domain appears only in the two log lines. The result is the object exactly as its
		// constructor leaves it.
		LogUtil.info("DataForSEOs: "+domain);
		
		DFSCompetitorData dfsd = new DFSCompetitorData();
		
		LogUtil.info("completed "+domain);
		return dfsd;  
	}
	
}
