/*
 * Builds a bulk request naming every SERP result URL, posts it with the stored serial key to the
 * off-page service, and scans the reply with recPat. The parsed records rebuild
 * CoraData.offpageMap, keyed by target URL. getData reads CoraData.serp, so it only sees results
 * collected before it is called. The map is cleared before parsing, so a reply with no matching
 * records leaves it empty.
 */
package cora.util;

import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.OffPage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BacklinkUtil {

	/**
	 * Matches one record per target only when the nine fields appear in exactly this order with no
	 * whitespace between them; groups 1 to 9 are the target, backlinks, refdomains, subnets, ips,
	 * nofollow, dofollow, edu and gov counts.
	 */
	public static final Pattern recPat = Pattern.compile("\\{\"target\":\"([^\"]+?)\",\"backlinks\":(\\d+),\"refdomains\":(\\d+),\"subnets\":(\\d+),\"ips\":(\\d+),\"nofollow_backlinks\":(\\d+),\"dofollow_backlinks\":(\\d+),\"edu_backlinks\":(\\d+),\"gov_backlinks\":(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	// Get Backlink and ReferringDomains counts from the off-page service
	public static void getData() {
		LogUtil.highlight("Getting Backlink and Referring Domain counts.");
		String serviceURL = "https://license-service.example/services/offpage-service.php";
		StringBuilder urls = new StringBuilder();
		for (GoogleResult gr : CoraData.serp.getResults()) {
			if (urls.length() > 0) {
				urls.append(",");
			}
			urls.append("\"" + gr.getUrl() + "\"");
		}
		// Example: results a and b give urls "a","b", so bulk is { "target":[ "a","b" ],
		// "mode":"url" }; with no results the target array is empty.
		String bulk = "{ \"target\":[ " + urls + " ], \"mode\":\"url\" }";
		// Prepare the request
		Map<String, String> params = new ConcurrentHashMap<>();
		params.put("params", bulk);
		params.put("serial", PrefsUtil.getSerialKey().trim());
		// Send request
		String json = HttpUtil.simpleSSLPost(serviceURL, params);
		// Extract data
		CoraData.offpageMap.clear();
		Matcher m = recPat.matcher(json);
		System.out.println("-------- OFF PAGE --------");
		// Each match becomes one OffPage; a later record for the same target replaces the earlier
		// entry, and a count too large for int makes Integer.valueOf throw, leaving the map partly
		// filled.
		while (m.find()) {
			OffPage op = new OffPage();
			op.setUrl(m.group(1));
			op.setBacklinks(Integer.valueOf(m.group(2)));
			op.setRefdomains(Integer.valueOf(m.group(3)));
			op.setSubnets(Integer.valueOf(m.group(4)));
			op.setIps(Integer.valueOf(m.group(5)));
			op.setNofollows(Integer.valueOf(m.group(6)));
			op.setDofollows(Integer.valueOf(m.group(7)));
			op.setEdu(Integer.valueOf(m.group(8)));
			op.setGov(Integer.valueOf(m.group(9)));
			CoraData.offpageMap.put(op.getUrl(), op);
			System.out.println(op.getUrl() + " RD: " + op.getRefdomains() + "  BL: " + op.getBacklinks());
		}
		System.out.println("-------- END OFF PAGE --------");
		LogUtil.highlight("Off-page data collecting is done.");
	}
}
