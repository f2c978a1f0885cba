/*
 * Downloads the page behind one SearchResult with the java.net.http client and writes what it
 * learns into that result's WebPage, which the caller reads after run returns. run checks the URL,
 * picks a user agent, sends one GET and branches on the status. A 200 fills the page. A redirect
 * status runs a fresh instance on the target in the same thread and adopts its page. Any other
 * status or exception turns null html fields into empty strings. Each return after the aborted
 * check sets done and calls setRunning(false).
 */
package cora.econobot;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.NetUtil;
import cora.util.PrefsUtil;

import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LowLevelGet3
 *
 * Fetches the page of a search result over http or https with the
 * java.net.http client and fills in its WebPage, following 301, 302, 303, 307 and 308
 * redirects recursively.
 */
public class LowLevelGet3 extends EconoTask implements Runnable
{

    /**
     * Lets an executor drive the task; the fetch happens synchronously on this thread through run,
     * and the returned Void is always null.
     */
    @Override
    public Void call() throws Exception
    {
        run();
        return null;
    }

    //----------------------------------------------------------------------------
    // An imported SearchResult object provided by the calling class
    // to this class. As needed the fields of this object are populated
    // so they can be re-used by the calling function.
    //----------------------------------------------------------------------------

    private SearchResult searchResult = null;

    public SearchResult getSearchResult() { return searchResult; }

    /**
     * Must be set before run; run changes this object in place and may swap in the WebPage of a
     * redirect target, so read getWebPage() only after run returns.
     */
    public void setSearchResult(SearchResult input) { searchResult = input; }

    //----------------------------------------------------------------------------
    // Status. Threads end.
    //----------------------------------------------------------------------------

    private volatile boolean done = false;

    @Override
    public boolean isDone() { return done; }

    /**
     * Only changes the two flags; run never reads done, so a request already sent keeps going
     * until it answers or reaches its 30-second timeout.
     */
    public void abort() { done = true; setRunning(false); }

    //----------------------------------------------------------------------------
    // Misc Fields
    //----------------------------------------------------------------------------

    private String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36";
    private ProxyRecord proxy = null;
    /**
     * TTFB and timeToStartRender stay -1 until a response arrives; both are milliseconds since run
     * began.
     */
    private long TTFB = -1;
    private long timeToStartRender = -1;
    private boolean redirectLimitExceeded = false;
    private static final int MAX_REDIRECTS = 5;
    private static Boolean sslChecksDisabled = false;
    /**
     * Holds html.length(), a count of decoded characters rather than raw bytes.
     */
    private Integer pageByteSize = 0;

    //----------------------------------------------------------------------------
    // Get Methods
    //----------------------------------------------------------------------------

    public ProxyRecord getProxy() { return proxy; }
    public long getTTFB() { return TTFB; }
    public long getTimeToStartRender() { return timeToStartRender; }
    public Integer getPageByteSize() { return pageByteSize; }
    public boolean getRedirectLimitExceeded() { return redirectLimitExceeded; }
    public String getUserAgent() { return userAgent; }

    //----------------------------------------------------------------------------
    // Set Methods
    //----------------------------------------------------------------------------

    public void setPageByteSize(Integer input) { pageByteSize = input; }
    public void setTTFB(long input) { TTFB = input; }
    public void setTimeToStartRender(long input) { timeToStartRender = input; }
    public void setProxy(ProxyRecord input) { proxy = input; }
    public void setRedirectLimitExceeded(boolean input) { redirectLimitExceeded = input; }
    public void setUserAgent(String input) { userAgent = input; }

    //----------------------------------------------------------------------------
    // Extract suffix from URL
    //----------------------------------------------------------------------------

    private final Pattern suffixPat = Pattern.compile("(\\.[\\w\\d]+)$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    //----------------------------------------------------------------------------
    // Check for timeout
    //----------------------------------------------------------------------------

    private long start = System.currentTimeMillis();
    private long stop = System.currentTimeMillis();

    /**
     * True once more than timeout milliseconds have passed since start, which run resets on entry;
     * with start 1000 and timeout 500, a clock of 1501 gives true and 1500 gives false.
     */
    public boolean isTimedOut(long timeout)
    {
        if (System.currentTimeMillis() > start + timeout)
        {
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------------------
    // Thread starts here!
    //----------------------------------------------------------------------------

    @Override
    public void run()
    {
        // Resets start so TTFB, load time and isTimedOut measure from this run, not from
        // construction of the object.
        start = System.currentTimeMillis();

        // Returns before setRunning, so a globally aborted context leaves done false and the
        // running flag untouched.
        if (CoraContext.aborted) return;

        setRunning(true);

        if (searchResult == null)
        {
            LogUtil.error("LowLevelGet3 Error: searchResult is null.");
            done = true;
            setRunning(false);
            return;
        } else if (searchResult.getUrl() == null)
        {
            LogUtil.error("LowLevelGet3 Error: searchResult is null.");
            done = true;
            setRunning(false);
            return;
        } else if (!searchResult.getUrl().startsWith("https:") && !searchResult.getUrl().startsWith("http:"))
        {
            LogUtil.error("LowLevelGet3 Error: unsupported protocol.");
            done = true;
            if (searchResult.getWebPage().getRenderedHtml() == null) searchResult.getWebPage().setRenderedHtml("");
            if (searchResult.getWebPage().getHtml() == null) searchResult.getWebPage().setHtml("");
            setRunning(false);
            return;
        }

        // A fresh page starts with request and final URL equal to the requested URL; neither
        // changes later unless a redirect replaces the whole page.
        if (searchResult.getWebPage() == null)
        {
            searchResult.setWebPage(new WebPage());
            searchResult.getWebPage().setFinalUrl(searchResult.getUrl());
            searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
        }

        try
        {
            // A MalformedURLException here, or a URISyntaxException when the request is built,
            // goes to the catch block and leaves empty html.
            URL theURL = new URL(searchResult.getUrl());
            String host = theURL.getHost();
            String forceGooglebot = PrefsUtil.getForceGooglebot();
            // Resetting here replaces any value given through setUserAgent before run; only the
            // preference checked next can change it.
            userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36";

            if (!forceGooglebot.isBlank())
            {
                String[] forceParts = forceGooglebot.trim().split("\n");
                if (forceParts.length > 0)
                {
                    for (String part : forceParts)
                    {
                        if (!part.isBlank() && host.contains(part))
                        {
                            // spoof googlebot user agent
                            userAgent = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";
                            break;
                        }
                    }
                }
            }

            // A new client per run shares no connections or cookies with other runs. The client's
            // default redirect policy is NEVER, so those redirects reach the redirect branch below.
            HttpClient client = HttpClient.newBuilder()
                    .build();

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI(searchResult.getUrl()))
                    .timeout(Duration.of(30L, ChronoUnit.SECONDS))
                    .setHeader("User-Agent", userAgent)
                    .GET()
                    .build();

            // send blocks until the whole body has been read and decoded as a String, so the TTFB
            // stored next covers the full download, not only the first byte.
            HttpResponse<String> resp = client.send(request, HttpResponse.BodyHandlers.ofString());

            stop = System.currentTimeMillis();
            setTTFB(stop - start);
            // Stored before branching, so error and redirect pages also carry their code; after a
            // followed redirect this page is replaced by the target's.
            searchResult.getWebPage().setFinalResponseCode(resp.statusCode());

            if (resp.statusCode() == 200)
            {
                // get() throws when the header is absent, which ends in the catch block with empty
                // html.
                String type = resp.headers().firstValue("Content-Type").get();
                String html = resp.body();
                setPageByteSize(html.length());
                stop = System.currentTimeMillis();
                setTimeToStartRender(stop - start);

                // Only the text/html prefix is checked, so "text/html; charset=utf-8" matches;
                // other types are logged, yet the fields below are still filled with the body.
                if (type.startsWith("text/html"))
                {
                    searchResult.getWebPage().setHtml(html);
                    searchResult.getWebPage().setRenderedHtml(html);
                } else
                {
                    LogUtil.error("LowLevelGet3 Unsupported Content Type : " + type + " : " + searchResult.getOrdinal() + ". " +  searchResult.getUrl());
                    done = true;
                    setRunning(false);
                    // no need to return -- fall through...
                }

                searchResult.getWebPage().setHostName(theURL.getHost());
                searchResult.getWebPage().setHtml(html);
                searchResult.getWebPage().setRenderedHtml(html);
                searchResult.getWebPage().setUrlPath(theURL.getPath());
                searchResult.getWebPage().setDomainName(theURL.getHost());
                searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
                searchResult.getWebPage().setPageByteSize(html.length());
                searchResult.getWebPage().setLoadTimeMillis(getTimeToStartRender());
                searchResult.getWebPage().setProtocol(theURL.getProtocol());
                searchResult.getWebPage().setQueryString(theURL.getQuery());
                searchResult.getWebPage().setIpAddress(NetUtil.ipLookup(theURL.getHost()));

                String url = searchResult.getUrl();
                String[] parts = url.split("\\/");
                String doc = parts[parts.length - 1];
                searchResult.getWebPage().setDocumentName(doc);

                // extract raw string for parser
                searchResult.setRaw(html);

                // extract document extension from URL
                Matcher matcher = suffixPat.matcher(url);
                if (matcher.find())
                {
                    searchResult.getWebPage().setDocumentExtension(matcher.group(1));
                }

                // Links the page to this run's result; on a redirect hop that is the hop's own
                // SearchResult, and the page keeps that link after the caller adopts it.
                searchResult.getWebPage().setSearchResult(searchResult);
                searchResult.getWebPage().setDateRequested(new Date());

                // Both timings print in seconds, e.g. a TTFB of 1234 ms is formatted from 1.234.
                LogUtil.info("fast render: #" + searchResult.getOrdinal() + " " + searchResult.getUrl() + " [ " + html.length() + " bytes ]" + " ttfb:" + CoraContext.df.format((double)TTFB / 1000.0d) + " load:" + CoraContext.df.format((double)timeToStartRender / 1000.0d));

                done = true;
                setRunning(false);
                return;

            } else if (resp.statusCode() == 301 || resp.statusCode() == 302 || resp.statusCode() == 303
                    || resp.statusCode() == 307 || resp.statusCode() == 308)
            {
                // get() also throws when Location is missing, so a redirect without it goes to the
                // catch block.
                String redirUrl = resp.headers().firstValue("Location").get();

                // The limit is the literal 3 on the incoming page's count. Each hop adds one
                // starting from 0, so pages 0 to 3 may follow a redirect and page 4 stops here.
                // That is at most four redirects, after which the page keeps its html or gets
                // empty strings.
                if (searchResult.getWebPage().getNumberOfRedirects() > 3)
                {
                    LogUtil.error("Too many redirects for " + searchResult.getOrdinal() + ". " + searchResult.getUrl());
                    done = true;
                    if (searchResult.getWebPage().getRenderedHtml() == null) searchResult.getWebPage().setRenderedHtml("");
                    if (searchResult.getWebPage().getHtml() == null) searchResult.getWebPage().setHtml("");
                    setRunning(false);
                    return;
                }

                // A Location equal to the current URL is not followed, and the method ends at the
                // bottom with the page's html untouched, possibly null. A relative Location such
                // as "/next" is resolved against the current URL.
                if (redirUrl == null || redirUrl.trim().equals(searchResult.getUrl().trim()))
                {
                    // no new location to follow
                } else
                {
                    LogUtil.info(resp.statusCode() + " redirect: " + searchResult.getOrdinal() + ". " + searchResult.getUrl() + " to " + redirUrl);

                    // The hop gets its own SearchResult so the caller's URL stays the original
                    // request; only the ordinal and the incremented redirect count carry over.
                    SearchResult redirectResult = new SearchResult();
                    redirectResult.setOrdinal(searchResult.getOrdinal());
                    redirectResult.setUrl(new URL(theURL, redirUrl).toString());
                    redirectResult.setWebPage(new WebPage());
                    redirectResult.getWebPage().setNumberOfRedirects(searchResult.getWebPage().getNumberOfRedirects() + 1);
                    redirectResult.getWebPage().setRequestUrl(redirectResult.getUrl());
                    redirectResult.getWebPage().setFinalUrl(redirectResult.getUrl());

                    // follow the redirect recursively...
                    LowLevelGet3 redirectGet = new LowLevelGet3();
                    redirectGet.setSearchResult(redirectResult);
                    // run is called directly, so the whole chain of hops executes synchronously on
                    // this thread, each hop with its own 30-second timeout.
                    redirectGet.run();

                    // get back results from recursion and add to result...
                    searchResult.getWebPage().setNumberOfRedirects(redirectResult.getWebPage().getNumberOfRedirects());

                    // overwrite the web page fields...
                    searchResult.setWebPage(redirectResult.getWebPage());

                    // ...finally fall through and return...
                }

            } else
            {
                // Reached for every status other than 200 and the five redirect codes, including
                // other 2xx codes such as 204.
                LogUtil.error("LowLevelGet3 Error " + resp.statusCode() + " : " + " : " + searchResult.getOrdinal() + ". " + searchResult.getUrl());
                done = true;
                if (searchResult.getWebPage().getRenderedHtml() == null) searchResult.getWebPage().setRenderedHtml("");
                if (searchResult.getWebPage().getHtml() == null) searchResult.getWebPage().setHtml("");
                setRunning(false);
                return;
            }

        } catch (Exception e)
        {
            // Catches anything thrown in the try, including timeouts, bad URLs and missing
            // headers; fields already set stay, and null html becomes "" so readers of the page
            // need no null check.
            LogUtil.discreetError("LowLevelGet3 Https Error: " + searchResult.getOrdinal() + ". " + searchResult.getUrl(), e);
            done = true;
            if (searchResult.getWebPage().getRenderedHtml() == null) searchResult.getWebPage().setRenderedHtml("");
            if (searchResult.getWebPage().getHtml() == null) searchResult.getWebPage().setHtml("");
            setRunning(false);
            return;
        }

        // Only the redirect branch arrives here, whether a hop was followed or not.
        done = true;
        setRunning(false);
    }
} // End of class
