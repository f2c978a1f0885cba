/*
 * Fetches paid and organic search estimates and domain metrics for one page URL from three SpyFu
 * web API endpoints. It pulls numeric fields out of each raw response with regular expressions and
 * stores the filled SpyFuData in CoraData.spyFuAPIData under that URL. The static serial method
 * does all the work, and run wraps it as a task that flags itself running while it uses the URL
 * held in the instance.
 */
package cora.util;

import cora.CoraData;
import cora.econobot.EconoTask;
import cora.model.SpyFuData;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpyFuUtil extends EconoTask implements Runnable {
    /**
     * Page URL that run hands to serial; it is read when run calls serial, so it must be set
     * before the task runs.
     */
    private String url = null;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Flags shared by every pattern below; CASE_INSENSITIVE lets key names match in any letter
     * case, and UNICODE_CHARACTER_CLASS widens \d to Unicode digits.
     */
    private static final int PATTERN_FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS;
    /**
     * Each pattern needs the key's closing quote directly followed by a colon, so a space after
     * the colon means no match; group 1 is the number. Decimal fields use [\d\.]+, while count and
     * rank fields use \d+ and stop at a decimal point, e.g. avg_ad_position":3.5 yields 3.
     */
    private static final Pattern PPCValuePat = Pattern.compile("ppc_value_estimate\":([\\d\\.]+)", PATTERN_FLAGS);
    private static final Pattern PPCClicksPat = Pattern.compile("ppc_clicks_estimate\":([\\d\\.]+)", PATTERN_FLAGS);
    private static final Pattern PPCResultsPat = Pattern.compile("ppc_num_results\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern OrganicValuePat = Pattern.compile("seo_value_estimate\":([\\d\\.]+)", PATTERN_FLAGS);
    private static final Pattern OrganicClicksPat = Pattern.compile("seo_traffic_estimate\":([\\d\\.]+)", PATTERN_FLAGS);
    private static final Pattern OrganicResultsPat = Pattern.compile("seo_num_results\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern AvgAdPositionPat = Pattern.compile("avg_ad_position\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern NumAdvertisersPat = Pattern.compile("number_of_advertisers\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern NumPaidKeywordsPat = Pattern.compile("num_paid_keywords\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern PaidClicksPerMonthPat = Pattern.compile("paid_clicks_per_month\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern NumOrganicKeywordsPat = Pattern.compile("num_organic_keywords\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern OrganicClicksPerMonthPat = Pattern.compile("organic_clicks_per_month\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern DailyAdwordsBudgetPat = Pattern.compile("daily_adwords_budget\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern MonthlyAdwordsBudgetPat = Pattern.compile("monthly_adwords_budget\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern DailyOrganicTrafficPat = Pattern.compile("daily_organic_traffic_value\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern OrganicDomainRankingPat = Pattern.compile("organic_domain_ranking\":(\\d+)", PATTERN_FLAGS);
    private static final Pattern PaidDomainRankingPat = Pattern.compile("paid_domain_ranking\":(\\d+)", PATTERN_FLAGS);
    @Override
    public void run() {
        // Marks the task running around serial; serial catches every Exception itself, so the flag
        // is cleared after a failed request too.
        setRunning(true);
        serial(url);
        setRunning(false);
    }
    public SpyFuUtil(String url) {
        this.url = url;
    }
    /**
     * Makes the three requests one after another and fills a single SpyFuData; it does nothing
     * unless both url and the key from PrefsUtil are non-null and non-blank, and being static it
     * can also run on the caller's thread.
     */
    public static void serial(String url) {
        String apiKey = PrefsUtil.getSpyFuAPIKey();
        if (url != null && !url.trim().isEmpty() && apiKey != null && !apiKey.trim().isEmpty()) {
            try {
                // A malformed url makes new URL throw, which the catch below logs before any
                // request is sent.
                URL u = new URL(url);
                String domain = u.getHost();
                if (domain.startsWith("www.")) {
                    domain = domain.replaceFirst("www\\.", "");
                }
                LogUtil.info("SpyFu API: " + url.replaceAll(apiKey, ""));
                var data = new SpyFuData();
                Matcher m;
                // The full page URL is percent-encoded as the q parameter, whereas the third
                // request appends the bare host unencoded.
                String apiUrl = "https://www.spyfu.com/apis/url_api/paid_estimates?q=" + URLEncoder.encode(url, StandardCharsets.UTF_8) + "&api_key=" + apiKey;
                String raw = HttpUtil.simpleGet(apiUrl);
                // find takes the first occurrence anywhere in the response; when a key is absent
                // its setter is not called and that field of data stays unset.
                m = PPCValuePat.matcher(raw);
                if (m.find()) {
                    data.setPPCValue(Double.valueOf(m.group(1)));
                }
                m = PPCClicksPat.matcher(raw);
                if (m.find()) {
                    data.setPPCClicks(Double.valueOf(m.group(1)));
                }
                m = PPCResultsPat.matcher(raw);
                if (m.find()) {
                    data.setPPCResults(Integer.valueOf(m.group(1)));
                }
                // raw and m are reused for each response, so each group of patterns has to run
                // before the next request replaces raw.
                apiUrl = "https://www.spyfu.com/apis/url_api/organic_estimates?q=" + URLEncoder.encode(url, StandardCharsets.UTF_8) + "&api_key=" + apiKey;
                raw = HttpUtil.simpleGet(apiUrl);
                m = OrganicValuePat.matcher(raw);
                if (m.find()) {
                    data.setOrganicValue(Double.valueOf(m.group(1)));
                }
                m = OrganicClicksPat.matcher(raw);
                if (m.find()) {
                    data.setOrganicClicks(Double.valueOf(m.group(1)));
                }
                m = OrganicResultsPat.matcher(raw);
                if (m.find()) {
                    data.setOrganicResults(Integer.valueOf(m.group(1)));
                }
                apiUrl = "https://www.spyfu.com/apis/core_api/get_domain_metrics_us?domain=" + domain + "&api_key=" + apiKey;
                raw = HttpUtil.simpleGet(apiUrl);
                m = AvgAdPositionPat.matcher(raw);
                if (m.find()) {
                    data.setAvgAdPosition(Integer.valueOf(m.group(1)));
                }
                m = NumAdvertisersPat.matcher(raw);
                if (m.find()) {
                    data.setNumAdvertisers(Integer.valueOf(m.group(1)));
                }
                m = NumPaidKeywordsPat.matcher(raw);
                if (m.find()) {
                    data.setNumPaidKeywords(Integer.valueOf(m.group(1)));
                }
                m = PaidClicksPerMonthPat.matcher(raw);
                if (m.find()) {
                    data.setPaidClicksPerMonth(Integer.valueOf(m.group(1)));
                }
                m = NumOrganicKeywordsPat.matcher(raw);
                if (m.find()) {
                    data.setNumOrganicKeywords(Integer.valueOf(m.group(1)));
                }
                m = OrganicClicksPerMonthPat.matcher(raw);
                if (m.find()) {
                    data.setOrganicClicksPerMonth(Integer.valueOf(m.group(1)));
                }
                m = DailyAdwordsBudgetPat.matcher(raw);
                if (m.find()) {
                    data.setDailyAdwordsBudget(Integer.valueOf(m.group(1)));
                }
                m = MonthlyAdwordsBudgetPat.matcher(raw);
                if (m.find()) {
                    data.setMonthlyAdwordsBudget(Integer.valueOf(m.group(1)));
                }
                m = DailyOrganicTrafficPat.matcher(raw);
                if (m.find()) {
                    data.setDailyOrganicTraffic(Integer.valueOf(m.group(1)));
                }
                m = OrganicDomainRankingPat.matcher(raw);
                if (m.find()) {
                    data.setOrganicDomainRanking(Integer.valueOf(m.group(1)));
                }
                m = PaidDomainRankingPat.matcher(raw);
                if (m.find()) {
                    data.setPaidDomainRanking(Integer.valueOf(m.group(1)));
                }
                // Reached only after all three requests and every parse succeed; any exception,
                // such as a digit run too long for Integer.valueOf, skips this put, so any earlier
                // entry for the URL is left as it was.
                CoraData.spyFuAPIData.put(url, data);
            } catch (Exception e) {
                LogUtil.error("SpyFu API Error", e);
            }
        }
    }
}
