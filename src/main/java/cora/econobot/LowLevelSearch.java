/*
 * Requests one search-results page over https through an authenticated HTTP proxy and parses the
 * returned html as mobile or desktop results. The caller sets url, proxy, index, search and user
 * agent, then calls run or call. run installs a JVM-wide cookie manager and proxy settings, opens
 * the connection, classifies the status code, reads and whitespace-compresses a text body and
 * hands it to the parser chosen by index. unsetSystemProxy runs in finally, so the global proxy
 * properties are cleared after every https attempt, including failed ones; status, timings and
 * html stay in fields for the caller.
 */
package cora.econobot;

import cora.model.Search;
import cora.model.SearchResult;
import cora.util.ChromeUtil;
import cora.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.List;

import javafx.concurrent.Task;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.binary.Base64;

/**
 * LowLevelSearch
 *
 * Bot class that fetches a search results page over https through a proxy
 * and parses the mobile or desktop search results from it.
 */
public class LowLevelSearch extends Task<Void> implements Runnable
{

    /**
     * Work happens synchronously in run; the returned Void is always null.
     */
    @Override
    public Void call() throws Exception
    {
        run();
        return null;
    }

    //----------------------------------------------------------------------------
    // Search object loaded into this instance by the caller.
    //----------------------------------------------------------------------------

    private Search search = null;

    public Search getSearch() { return search; }

    /**
     * Handed to the parser together with the downloaded html; run reads it nowhere else.
     */
    public void setSearch(Search input) { search = input; }

    //----------------------------------------------------------------------------
    // Queue line of this search.
    //----------------------------------------------------------------------------

    private String queueLine = "";

    public String getQueueLine() { return queueLine; }

    public void setQueueLine(String input ) { queueLine = input; }

    //----------------------------------------------------------------------------
    // Search parameters.
    //----------------------------------------------------------------------------

    private String country = null;
    private String language = null;
    private String near = null;
    private String searchTerms = null;

    public String getCountry() { return country; }
    public String getLanguage() { return language; }
    public String getNear() { return near; }
    public String getSearchTerms() { return searchTerms; }

    public void setNear(String input) { near = input; }
    public void setCountry(String input) { country = input; }
    public void setLanguage(String input) { language = input; }
    public void setSearchTerms(String input) { searchTerms = input; }

    //----------------------------------------------------------------------------
    // Search index: "Mobile" (case-insensitive) or desktop otherwise.
    //----------------------------------------------------------------------------

    private String index = null;

    public String getIndex() { return index; }

    public void setIndex(String input) { index = input; }

    //----------------------------------------------------------------------------
    // Misc Fields
    //----------------------------------------------------------------------------

    private String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11";
    private ProxyRecord proxy = null;
    private String html = "";
    /**
     * run does not reset these response fields, so a reused instance keeps values such as charset
     * from a previous request unless the new one overwrites them.
     */
    private String charset = "";
    private String contentType = "";
    private String host = "";
    /**
     * Must be set before run; only values starting with "https:" are fetched.
     */
    private String url = null;
    private String finalUrl = null;
    private long TTFB = -1;
    private long timeToStartRender = -1;
    private int responseCode = 0;
    /**
     * Receives the same value as responseCode, since no redirect is followed here beyond what the
     * connection does itself.
     */
    private int finalResponseCode = 0;
    private boolean redirectLimitExceeded = false;
    /**
     * Bounds the logging loop in run.
     */
    private static final int MAX_REDIRECTS = 5;
    private static Boolean sslChecksDisabled = false;
    private Integer pageByteSize = 0;

    //----------------------------------------------------------------------------
    // Get Methods
    //----------------------------------------------------------------------------

    public ProxyRecord getProxy() { return proxy; }
    public String getFinalUrl() { return finalUrl; }
    public String getUrl() { return url; }
    public String getHtml() { return html; }
    public String getCharset() { return charset; }
    public String getContentType() { return contentType; }
    public String getHost() { return host; }
    public long getTTFB() { return TTFB; }
    public long getTimeToStartRender() { return timeToStartRender; }
    public Integer getPageByteSize() { return pageByteSize; }
    public boolean getRedirectLimitExceeded() { return redirectLimitExceeded; }
    public int getResponseCode() { return responseCode; }
    public int getFinalResponseCode() { return finalResponseCode; }
    public String getUserAgent() { return userAgent; }

    //----------------------------------------------------------------------------
    // Set Methods
    //----------------------------------------------------------------------------

    public void setPageByteSize(Integer input) { pageByteSize = input; }
    public void setTTFB(long input) { TTFB = input; }
    public void setTimeToStartRender(long input) { timeToStartRender = input; }
    public void setProxy(ProxyRecord input) { proxy = input; }

    public void setHtml(String input) { html = input; }
    public void setCharset(String input) { charset = input; }
    public void setContentType(String input) { contentType = input; }

    public void setRedirectLimitExceeded(boolean input) { redirectLimitExceeded = input; }
    public void setResponseCode(int input) { responseCode = input; }
    public void setFinalResponseCode(int input) { finalResponseCode = input; }

    public void setHost(String input) { host = input; }
    public void setUrl(String input) { url = input; }
    public void setFinalUrl(String input) { finalUrl = input; }
    public void setUserAgent(String input) { userAgent = input; }

    //----------------------------------------------------------------------------
    // Thread starts here
    //----------------------------------------------------------------------------

    @Override
    public void run()
    {
        // An "http:" URL returns without a request, leaves proxy settings alone and changes no
        // field.
        if (url.startsWith("https:"))
        {
            try
            {
                long start = System.currentTimeMillis();
                URL theURL = new URL(url);

                // Installs a new JVM-wide default cookie manager, which later HttpURLConnection
                // requests in the process also use, so cookies are shared across threads.
                CookieManager cookieManager = new CookieManager();
                CookieHandler.setDefault(cookieManager);

                // Sets process-wide properties that unsetSystemProxy clears in finally; concurrent
                // instances overwrite each other's values.
                setSystemProxy();

                // getProxy() must be non-null and its port a decimal string; otherwise the
                // exception lands in the catch, and finally still clears the properties.
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxy().getHost(), Integer.valueOf(getProxy().getPort())));
                HttpsURLConnection con = (HttpsURLConnection)theURL.openConnection(proxy);
                // Preemptive Basic credentials: login "u" and password "p" join as "u:p", encode
                // to "dTpw" and are sent as "Basic dTpw"; getBytes uses the platform charset.
                String encoded = new String(Base64.encodeBase64((getProxy().getLogin() + ":" + getProxy().getPassword()).getBytes()));
                con.setRequestProperty("Proxy-Authorization", "Basic " + encoded);

                // 10 s to connect and 20 s between reads; exceeding either throws
                // SocketTimeoutException into the catch.
                con.setConnectTimeout(10000);
                con.setReadTimeout(20000);

                // The connection follows redirects itself within one protocol, so a 3xx code
                // reaches the checks below only when it was not followed, such as an https to http
                // hop.
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("User-Agent", userAgent);

                con.connect();
                responseCode = con.getResponseCode();

                // check for redirects that were not followed...

                int count = 0;
                String finalUrl = url;

                // responseCode does not change inside the loop, so a 3xx code logs the message six
                // times (count 0 to 5) and exits, while any other code skips it; the local
                // finalUrl stays equal to url.
                while (responseCode >= 300 && responseCode < 400 && count <= MAX_REDIRECTS)
                {
                    LogUtil.error("Unexpected Redirect Result");
                    count++;
                }

                setFinalUrl(finalUrl);
                setFinalResponseCode(responseCode);

                URL finalURL = new URL(finalUrl);
                // Taken from the requested URL, since finalUrl is unchanged.
                host = finalURL.getHost();

                long stop = System.currentTimeMillis();
                // Measured after connect and getResponseCode but before the body is read, so it
                // covers the headers only.
                setTTFB(stop - start);

                // Ranges are checked in order: 3xx sets the flag, 4xx and 5xx only log, 2xx reads
                // the body, and anything else, including -1 for a non-HTTP reply, reaches the
                // final else.
                if (responseCode >= 300 && responseCode < 400)
                {
                    LogUtil.error("Redirect Limit Exceeded: " + url);
                    setRedirectLimitExceeded(true);
                } else if (responseCode >= 400 && responseCode < 500)
                {
                    if (403 == responseCode)
                    {
                        LogUtil.error(responseCode + " Error: " + url);
                    } else
                    {
                        LogUtil.error(responseCode + " Error: " + url);
                    }
                } else if (responseCode >= 500 && responseCode < 600)
                {
                    LogUtil.error(responseCode + " Error: " + url);
                } else if (responseCode >= 200 && responseCode < 300)
                {
                    setContentType(con.getHeaderField("Content-Type"));

                    // Spaces are removed before splitting, so "text/html; charset=ISO-8859-1"
                    // yields "ISO-8859-1"; split with limit 2 keeps any further "=" in the value.
                    // A missing Content-Type makes the value null and ends in the catch block.
                    for (String param : getContentType().replace(" ", "").split(";"))
                    {
                        if (param.startsWith("charset="))
                        {
                            setCharset(param.split("=", 2)[1]);
                            break;
                        }
                    }

                    String html = "";
                    // The body is read only when a charset was found or the whole Content-Type
                    // equals one of the four text types; "text/html" passes with the UTF-8
                    // default, "image/png" returns early, and finally still restores the proxy
                    // settings.
                    if ((getCharset() == null || getCharset().isEmpty()) && (!("text/html".equals(getContentType()))) && (!("text/css".equals(getContentType()))) && (!("application/javascript".equals(getContentType()))) && (!("text/javascript".equals(getContentType()))))
                    {
                        LogUtil.error("Binary Document: " + url);
                        return;
                    }

                    InputStream response = con.getInputStream();
                    // This local shadows the field; any case of UTF-8 is normalized to "UTF-8",
                    // other names reach InputStreamReader as given, and an unknown name throws
                    // into the catch.
                    String charset = (getCharset() == null || getCharset().isEmpty()) ? "UTF-8" : getCharset();

                    if ("UTF-8".equalsIgnoreCase(charset))
                    {
                        charset = "UTF-8";
                    }

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(response, charset)))
                    {
                        // simple processing loop
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            // compress whitespace
                            html += line.replaceAll("[\\s\\r\\n\\t]+", " ").trim() + "\n";
                        }

                        setHtml(html);

                        // Length in characters of the compressed text, so it differs from the
                        // bytes received.
                        setPageByteSize(html.length());

                        stop = System.currentTimeMillis();
                        // Covers connect, headers and the full read and compression of the body,
                        // in milliseconds since run began.
                        setTimeToStartRender(stop - start);

                        // Parse search results...

                        List<SearchResult> results = null;

                        // equalsIgnoreCase on the literal also accepts null, so an unset index
                        // picks the desktop parser. The list stays local; only its size is logged,
                        // and a null or empty list logs nothing.
                        if ("Mobile".equalsIgnoreCase(index))
                        {
                            results = ChromeUtil.parseMobileSearchResults(search, html, false);

                            if (results != null && results.size() > 0)
                            {
                                LogUtil.highlight("Found " + results.size() + " mobile results.");
                            }
                        } else {
                            results = ChromeUtil.parseDesktopSearchResults(search, html, false);  // desktop

                            if (results != null && results.size() > 0)
                            {
                                LogUtil.highlight("Found " + results.size() + " desktop results.");
                            }
                        }
                    }
                } else
                {
                    LogUtil.error("Unhandled Server Response: " + url);
                }
            } catch (Exception e1)
            {
                // Any failure, including proxy, charset or header problems, is only logged; fields
                // already set keep their values.
                LogUtil.error("Bot.run():", e1);
            } finally
            {
                unsetSystemProxy();
            }
        }
    }

    /**
     * Clears the proxy settings made by setSystemProxy().
     */
    public void unsetSystemProxy()
    {
        // Clears all eight proxy properties whatever was set, which also removes them for any
        // other instance still running.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");

        System.clearProperty("http.proxyUser");
        System.clearProperty("http.proxyPassword");
        System.clearProperty("https.proxyUser");
        System.clearProperty("https.proxyPassword");
        // Removing the default authenticator drops the credentials from setSystemProxy for every
        // connection in the process.
        Authenticator.setDefault(null);
        // Sets the default selector to the one already installed, so the selector itself stays the
        // same.
        ProxySelector.setDefault(ProxySelector.getDefault());
    }

    /**
     * Sets the JVM-wide proxy properties and authenticator from the proxy record.
     */
    public void setSystemProxy()
    {
        // With no proxy nothing is set, and run then fails at getProxy().getHost() into its catch.
        if (proxy != null)
        {
            System.setProperty("http.proxyHost", proxy.getHost());
            System.setProperty("http.proxyPort", proxy.getPort());
            System.setProperty("https.proxyHost", proxy.getHost());
            System.setProperty("https.proxyPort", proxy.getPort());

            // The anonymous authenticator reads the outer proxy field each time it is asked, so a
            // later setProxy changes the credentials it returns.
            Authenticator.setDefault(new Authenticator()
            {
                public PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(LowLevelSearch.this.proxy.getLogin(), LowLevelSearch.this.proxy.getPassword().toCharArray());
                }
            });

            // These keep the same login and password as JVM-wide system properties until
            // unsetSystemProxy clears them.
            System.setProperty("http.proxyUser", proxy.getLogin());
            System.setProperty("http.proxyPassword", proxy.getPassword());
            System.setProperty("https.proxyUser", proxy.getLogin());
            System.setProperty("https.proxyPassword", proxy.getPassword());
            ProxySelector.setDefault(ProxySelector.getDefault());

        }
    }
} // End of class
