/*
 * Looks up off-page metrics for a search result's host through a remote checkDomain HTTP API and
 * stores them as per-URL factors. A caller either sets a result on an instance and runs it on a
 * worker thread, or calls processSearchResult directly. Both paths take the host from the URL with
 * getDomain, fetch the reply with getDomDetailerData, turn its quoted numeric fields into a map
 * with parseResults, and record nineteen of those fields as factors named with a dd_ prefix.
 * Nothing is fetched unless both the host and the configured API key are non-blank.
 */
package cora.util;

import cora.CoraContext;
import cora.model.SearchResult;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomDetailerUtil implements Runnable {

    /**
     * Must be set through the setter before the instance is handed to a thread; run does nothing
     * while it is still null.
     */
    private SearchResult searchResult = null;
    public SearchResult getSearchResult () { return searchResult; }
    public void setSearchResult (SearchResult input) { searchResult = input; }


    @Override
    public void run () {
        if ( searchResult != null ) {
            processSearchResult(searchResult);
        }

    } // end run()


    public static String getDomain (String u) {
        String domain = null;
        try {
            URI uri = new URI(u);
            domain = uri.getHost();
        } catch ( Exception e ) {
        }
        return domain;
    } // end getDomain()


    public static void processSearchResult (SearchResult sr) {
        if ( sr != null ) {
            String url = sr.getUrl();
            String key = PrefsUtil.getDomDetailerAPIKey();
            String domain = getDomain(url);
            // The API key is only checked here; getDomDetailerData reads it again from the
            // preferences to build the request.
            if ( domain != null && key != null ) {
                if ( !domain.trim().isEmpty() && !key.trim().isEmpty() ) {
                    if ( domain != null && !domain.trim().isEmpty() ) {

                        // The map is filled only by parseResults, so every value in it is a
                        // Double. A field missing from the reply comes back as null and is passed
                        // on as null for that factor.
                        Map<String,Object> map = getDomDetailerData(domain);
                        CoraContext.addUrlFactor(url, "dd_mozLinks", (Double) map.get("mozLinks"));
                        CoraContext.addUrlFactor(url, "dd_mozPA", (Double) map.get("mozPA"));
                        CoraContext.addUrlFactor(url, "dd_mozDA", (Double) map.get("mozDA"));
                        CoraContext.addUrlFactor(url, "dd_mozRank", (Double) map.get("mozRank"));
                        CoraContext.addUrlFactor(url, "dd_mozTrust", (Double) map.get("mozTrust"));
                        CoraContext.addUrlFactor(url, "dd_FB_comments", (Double) map.get("FB_comments"));
                        CoraContext.addUrlFactor(url, "dd_FB_shares", (Double) map.get("FB_shares"));
                        CoraContext.addUrlFactor(url, "dd_google_plus_one", (Double) map.get("google_plus_one"));
                        CoraContext.addUrlFactor(url, "dd_pinterest_pins", (Double) map.get("pinterest_pins"));
                        CoraContext.addUrlFactor(url, "dd_linkedin", (Double) map.get("linkedin"));
                        CoraContext.addUrlFactor(url, "dd_majesticLinks", (Double) map.get("majesticLinks"));
                        CoraContext.addUrlFactor(url, "dd_majesticRefDomains", (Double) map.get("majesticRefDomains"));
                        CoraContext.addUrlFactor(url, "dd_majesticCF", (Double) map.get("majesticCF"));
                        CoraContext.addUrlFactor(url, "dd_majesticTF", (Double) map.get("majesticTF"));
                        CoraContext.addUrlFactor(url, "dd_majesticIPs", (Double) map.get("majesticIPs"));
                        CoraContext.addUrlFactor(url, "dd_majesticRefSubnets", (Double) map.get("majesticRefSubnets"));
                        CoraContext.addUrlFactor(url, "dd_majesticRefGov", (Double) map.get("majesticRefGov"));
                        CoraContext.addUrlFactor(url, "dd_majesticRefEDU", (Double) map.get("majesticRefEDU"));
                        CoraContext.addUrlFactor(url, "dd_mozSpam", (Double) map.get("mozSpam"));

                    } // end if
                } // end if
            } // end if
        } // end if
    } // end processSearchResult()


    /**
     * The parameter is URL-encoded and sent as the domain query value; processSearchResult passes
     * the bare host, not the full URL. If parsing the reply throws, the error is logged and the
     * empty map created first is returned, so the result is never null.
     */
    public static Map<String,Object> getDomDetailerData (String url) {
        Map<String,Object> map = new ConcurrentHashMap<>();
        String key = PrefsUtil.getDomDetailerAPIKey();
        String html = HttpUtil.simpleGet("http://domdetailer.com/api/checkDomain.php?domain=" + OffPageUtil.encode(url) + "&app=DomDetailer&apikey=" + key + "&majesticChoice=url");
        try {
            map = parseResults (html);
        } catch ( Exception e ) {
            LogUtil.error("DomDetailerUtil.getDomDetailerData():", e);
        }

        return map;
    }


    // Matches "name":"number" pairs in the JSON response
    public static final Pattern pair = Pattern.compile("\\\"(\\w+)\\\":\\\"(\\d+(?:\\.\\d+)?)\\\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Collects every quoted word key followed by a quoted unsigned decimal, anywhere in the text.
     * Unquoted numbers, negative numbers and non-numeric strings are skipped. For
     * {"a":"45","b":"5.2","c":"x"} the map holds a=45.0 and b=5.2, and a key seen twice keeps its
     * last value.
     */
    public static Map<String,Object> parseResults (String input) {
        Map<String,Object> map = new ConcurrentHashMap<>();

        Matcher m = pair.matcher (input);
        while (m.find()) {
            String key = m.group(1);
            Double value = Double.valueOf(m.group(2));
            map.put (key, value);
        }

        return  map;
    }

}
