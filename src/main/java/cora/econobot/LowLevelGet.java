/*
 * Fetches one search result's URL over HTTPS or HTTP with java.net connections and fills a fresh
 * WebPage attached to that result: response code, content type, charset, a whitespace-collapsed
 * text body, host, path, query, IP, document name and extension. run reads searchResult first, so
 * setSearchResult must be called before running; call simply delegates to run so the task works as
 * a Callable or a Runnable. Timing fields come from one start timestamp: TTFB is taken once the
 * response code is known, and timeToStartRender once the whole body has been read. Each run
 * installs a JVM-wide default CookieHandler and clears JVM-wide proxy properties, so every task
 * running in the same process shares these settings.
 */
package cora.econobot;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.NetUtil;
import cora.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class LowLevelGet extends EconoTask  implements Runnable {
    /**
     * Runs the fetch on the calling thread and always returns null; any failure inside run is
     * logged there rather than thrown, except a NullPointerException from a missing search result.
     */
    @Override
    public Void call() throws Exception { run(); return null; }

//------------------------------------
//-- search Result
//------------------------------------
private SearchResult searchResult = null;
public SearchResult getSearchResult() { return searchResult; }
/**
 * Must be set before run: the first statement of run dereferences this result, so a null here
 * throws before running or done are touched.
 */
public void setSearchResult( SearchResult input ) { this.searchResult = input; }

//--------------------------
//-- user agent
//--------------------------

private String userAgent = PrefsUtil.getNonGoogleUserAgent();

    //-- proxy
    private ProxyRecord proxy = null;
    /**
     * Milliseconds from start until the response code has been read; stays -1 if run ends before
     * that point.
     */
    private long TTFB = -1;
    /**
     * Milliseconds from start until the last line of the body was read, not until the first byte;
     * stays -1 when no body is read, as for non-2xx codes or documents treated as binary.
     */
    private long timeToStartRender = -1;
    /**
     * Set when the final response code is 3xx even though redirects are followed automatically,
     * which happens when HttpURLConnection declines to follow one, such as a switch between http
     * and https.
     */
    private boolean redirectLimitExceeded = false;
    private static final int MAX_REDIRECTS = 5;

    static private Boolean sslChecksDisabled = false;

    /**
     * Holds html.length(), a count of characters after whitespace collapsing, with one newline per
     * line, not the raw byte count of the response.
     */
    private Integer pageByteSize = 0;

    public ProxyRecord getProxy() {
        return proxy;
    }

    public long getTTFB() {
        return TTFB;
    }

    public long getTimeToStartRender() {
        return timeToStartRender;
    }

    public Integer getPageByteSize() {
        return pageByteSize;
    }

    public boolean getRedirectLimitExceeded() {
        return redirectLimitExceeded;
    }

    public String getUserAgent() { return userAgent; }


    public void setPageByteSize( Integer input ) {
        pageByteSize = input;
    }

    public void setTTFB( long input ) {
        this.TTFB = input;
    }

    public void setTimeToStartRender( long input ) {
        timeToStartRender = input;
    }

//---------------------------------------
//-- Done
//---------------------------------------
private volatile boolean done = false
    ;
/**
 * done is volatile so threads polling isDone see writes from the fetching thread; it is set at the
 * end of run, by abort, and early in the HTTP error branches, while the early returns on
 * CoraContext.aborted leave it unchanged.
 */
@Override
public boolean isDone() { return done; }


public void setProxy( ProxyRecord input ) {
    this.proxy = input;
}

public void setRedirectLimitExceeded( boolean input ) {
    redirectLimitExceeded = input;
}

public void setUserAgent( String input ) {
    userAgent = input;
}


private final Pattern suffixPat = Pattern.compile
    ( "(\\.[\\w\\d]+)$"
        , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS
    )
;





/**
 * Set at construction and reset at the start of an HTTPS fetch; the HTTP branch times itself with
 * a local variable instead, so for HTTP this field keeps the construction time.
 */
private long start = System.currentTimeMillis();

//------------------------------------
//-- isTimedOut
//------------------------------------
public boolean isTimedOut( long timeout ) {
    // Strictly after start plus timeout: with start at 1000 and timeout 5000 this is false at 6000
    // and true from 6001 on.
    return System.currentTimeMillis() > start + timeout;
}

//----------------------------------------------
//-- abort
//----------------------------------------------
public void abort() {
    // Marks the task finished for pollers of isDone; run may still be working and sets done again
    // when it ends.
    done = true;
    new Thread( this, "LowLevelGet" ).interrupt();
}

//--------------------------------------------------------------------
//-- run: fetches the search result's URL and fills in its WebPage
//--------------------------------------------------------------------
@Override
public void run() {

// searchResult is dereferenced here, before the null check in the HTTPS condition below, so that
// check never sees a null result.
LogUtil.debug( "run: " + searchResult.getOrdinal() + ". " + searchResult.getUrl() );

// Local flag fixed to true, selecting the path that opens real connections and reads bodies.
boolean useLowLevelGets = true;

    //-- abort
    if ( CoraContext.aborted )
    {
        // Returns before running is set, before a WebPage is attached, and without setting done.
        return;
    }


    setRunning( true );

    // The WebPage is attached before any network call, so even after a failure the result carries
    // a WebPage, possibly holding only what was set before the error.
    WebPage webpage = new WebPage();
    searchResult.setWebPage( webpage );


    //----------------------------------
    //-- HTTPS
    //----------------------------------
    if(
        searchResult != null
        && searchResult.getUrl() != null
        && searchResult.getUrl().startsWith( "https:" )
    ) {
        // Only a URL starting with lowercase "https:" comes here; "HTTPS:" or any other scheme
        // goes to the HTTP branch, where the cast to HttpURLConnection also accepts an HTTPS
        // connection.
        try {
        // Resets the shared start so TTFB, render time and isTimedOut all measure from this
        // request rather than from construction.
        this.start = System.currentTimeMillis();

        URL theURL = new URL( searchResult.getUrl() );
        HttpsURLConnection con = null;

        if( useLowLevelGets ) {
            // A new CookieManager becomes the process-wide default, so cookies set by responses
            // are replayed on the redirects this connection follows, but a concurrent task can
            // replace it at any moment.
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);

            // Clears any proxy system properties before opening, so this connection is made
            // without the configured proxy.
            unsetSystemProxy();
            con = (HttpsURLConnection) theURL.openConnection();

            //-- configure the SSL Certificate verification
            //-- bypass if necessary
            TrustModifier.relaxHostChecking( con );

            // Connect must succeed within 5 s; the 8 s read timeout applies to each blocking read,
            // not to the whole download.
            con.setConnectTimeout( 5000 );
            con.setReadTimeout( 8000 );
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty( "User-Agent", getUserAgent() );


            //-- note: long processes happen here
            con.connect();

            // getResponseCode can throw on a broken or non-HTTP reply; any failure is recorded as
            // 400 so the flow takes the 4xx branch below and skips reading a body.
            try {
            if (con != null) {
                webpage.setFinalResponseCode(con.getResponseCode());
            }
            }
                catch( Exception e)
            {
                LogUtil.discreetError( "Discreet Error in LowLevelGet for " + theURL + " ", e );
                webpage.setFinalResponseCode( 400 );
            }
        }
        //-- don't call external web servers
            else {
            webpage.setFinalUrl( searchResult.getUrl() );
            webpage.setFinalResponseCode( 0 );

        }



        int redirects = 0;
        // The final URL is always the request URL; the address reached after automatically
        // followed redirects is not recorded.
        webpage.setFinalUrl( searchResult.getUrl() );
        // redirects is never incremented, so this only logs that a 3xx survived automatic redirect
        // handling.
        if(
            webpage.getFinalResponseCode() >= 300
            && webpage.getFinalResponseCode() < 400
            && redirects <= MAX_REDIRECTS
        ) {
                LogUtil.discreetError( "Unexpected Redirect Result" + searchResult.getOrdinal() + ". " + searchResult.getUrl() );
            }

            //-- optimization:
            //-- don't read the body if the HttpResponseCode isn't what we need

            webpage.setHostName( theURL.getHost() );

            long stop = System.currentTimeMillis();
            // TTFB covers connect, TLS handshake, sending the request and reading the status line,
            // including any redirects followed.
            setTTFB( stop - start );

            //--------------------------------------
            //-- Redirects
            //--------------------------------------
            if (webpage.getFinalResponseCode() >= 300 && webpage.getFinalResponseCode() < 400) {
                LogUtil.discreetError( "Redirect Limit Exceeded: " + searchResult.getOrdinal() + ". " + searchResult.getUrl() );
                setRedirectLimitExceeded( true );

                //-- 4xx
            }
            else if(webpage.getFinalResponseCode() >= 400 && webpage.getFinalResponseCode() < 500)
            {
                LogUtil.error( webpage.getFinalResponseCode() + " Error: " + searchResult.getOrdinal() + ". "  + searchResult.getUrl() );
            }
            //-- 5xx
            else if(webpage.getFinalResponseCode() >= 500 && webpage.getFinalResponseCode() < 600)
            {
                LogUtil.error( webpage.getFinalResponseCode() + " Error: " + searchResult.getUrl() );
            }

            else if(webpage.getFinalResponseCode() >= 200 && webpage.getFinalResponseCode() < 300) {

            // Logged through the error level even though the response succeeded.
            LogUtil.error( "200 OK: " + searchResult.getOrdinal() + ". " + searchResult.getUrl() );

            //--Content-Type: text/html;charset=ISO-8859-1
            webpage.setContentType( con.getHeaderField( "Content-Type" ) );

            //-- extract the characterset if needed
            //-- else default to UTF-8
            for ( String param :
                    webpage.getContentType().replace(" ", "" ).split(";")) {
                if (param.startsWith("charset=")) {
                    webpage.setCharset( param.split("=", 2)[1] );
                    break;
                }
            }

            String charset = "UTF-8";

            String html = new String( "" );
            try {
                if (useLowLevelGets) {
                    LogUtil.info( "useLowLevelGets:" + searchResult.getOrdinal() + ". " + searchResult.getUrl() );
                    // The body is read when a charset was found or the content type equals exactly
                    // one of four strings; "text/plain" without a charset is treated as binary,
                    // while "text/html;charset=..." passes through its charset.
                    if(
                            webpage.getCharset() != null || "text/html".equals( webpage.getContentType() )
                            ||
                            "text/css".equals( webpage.getContentType() ) ||
                            "application/javascript".equals( webpage.getContentType() ) ||
                            "text/javascript".equals( webpage.getContentType() )
                    ) {

                        LogUtil.info( "webpage.getCharset() != null :" + searchResult.getOrdinal() + ". " + searchResult.getUrl() );

                        InputStream response = con.getInputStream();

                        // Uppercased and trimmed charset, or UTF-8 when none was given; an unknown
                        // name makes InputStreamReader throw, which the catch below logs, leaving
                        // html empty.
                        charset =
                            webpage.getCharset() == null
                            ? charset
                            : webpage.getCharset().toUpperCase().trim()
                        ;

                        try(
                            BufferedReader reader =
                                new BufferedReader(
                                    new InputStreamReader( response, charset)
                                );
                        )
                        {
                            String line;
                            while ((line = reader.readLine()) != null)
                            {

                                //-- abort
                                if( CoraContext.aborted )
                                {
                                    // Returning here closes the reader through try-with-resources
                                    // but leaves the WebPage only partly filled and running still
                                    // set.
                                    return;
                                }

                                // Every whitespace run becomes one space and the line is trimmed,
                                // so "  a \t b  " is stored as "a b" followed by a newline.
                                html += line.replaceAll("[\\s\\r\\n\\t]+", " " ).trim() + "\n";
                            }

                            setPageByteSize( html.length() );

                            //-- first render time
                            stop = System.currentTimeMillis();
                            // Render time is measured after the whole body has been read, so it
                            // includes the download.
                            setTimeToStartRender( stop - start );
                            LogUtil.info
                                ( "fast render: #" + searchResult.getOrdinal() + " " + searchResult.getUrl()
                                    + " [ " + html.length() + " bytes ]"
                                    + " ttfb:" + CoraContext.df.format( ((double)TTFB/1000.0) )
                                    + " load:" + CoraContext.df.format( ((double)timeToStartRender/1000.0) )
                                );

                        } catch( Exception e) {
                            LogUtil.error( "LowLevelGet Error for " + searchResult.getUrl(), e );
                        }


                        LogUtil.info( "completed block:" + searchResult.getOrdinal() + ". " + searchResult.getUrl() );
                    }
                    else
                    {
                    //-- undetermined but probably binary codepage
                        LogUtil.error( "Binary Document: " + searchResult.getUrl() );
                    }
                }
            } catch (Exception e) {
                LogUtil.error( "Error reading page: " + searchResult.getOrdinal() + ". " + searchResult.getUrl(), e );
            }



            // These fields are filled even when html is empty because the body was binary or could
            // not be read.
            webpage.setHostName( theURL.getHost() );
            webpage.setHtml( html );
            webpage.setRenderedHtml( html );
            webpage.setUrlPath( theURL.getPath() );
            webpage.setDomainName( theURL.getHost() );
            webpage.setRequestUrl( searchResult.getUrl() );
            // Always recorded as zero redirects, whatever HttpURLConnection followed.
            webpage.setNumberOfRedirects( 0 );
            webpage.setPageByteSize( html.length() );
            webpage.setLoadTimeMillis
                ( getTimeToStartRender()
            )
            ;
            webpage.setProtocol( theURL.getProtocol() );
            webpage.setQueryString( theURL.getQuery() );

                //-- lookup the IP address
            webpage.setIpAddress( NetUtil.ipLookup( theURL.getHost() ) );

            //-- document name
            String u = searchResult.getUrl();
            String[] parts = u.split("\\/");
            String doc = parts[parts.length - 1];

            webpage.setDocumentName( doc );

            // The raw text stored on the result is the whitespace-collapsed body, not the bytes
            // received.
            searchResult.setRaw( html );

            Matcher m = suffixPat.matcher( u );
            if( m.find() )
            {
                webpage.setDocumentExtension( m.group( 1 ) );
            }
            webpage.setSearchResult( searchResult );
            webpage.setDateRequested( new Date() );

        }else if( useLowLevelGets ) {
            // Reached for codes outside 200–599, such as 1xx or the -1 that getResponseCode
            // returns for a reply that is not valid HTTP.
            LogUtil.error( "Unhandled Server Response: " + searchResult.getUrl() );
        }

        }
        catch( SSLHandshakeException ssl )
        {
            //-- ignore the invalid certificate
        }
        catch( Exception e )
        {
            LogUtil.discreetError( "LowLevelGet HTTPS" + searchResult.getUrl(), e );
        }
        finally {
            // Runs on every exit path from the try, including the early return inside the read
            // loop.
            unsetSystemProxy();
        }
    }

    //----------------------------------
    //-- HTTP
    //----------------------------------
    else {

        try {
        // This local start shadows the field, so HTTP timings use it while isTimedOut keeps
        // measuring from construction.
        long start = System.currentTimeMillis();
        HttpURLConnection con = null;
        URL theURL = new URL( searchResult.getUrl() );

        if( useLowLevelGets ) {
            
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
            
            unsetSystemProxy();
            
            con = (HttpURLConnection) theURL.openConnection();
            con.setConnectTimeout( 5000 );
            con.setReadTimeout( 8000 );
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty( "User-Agent", getUserAgent() );
            con.connect();
        
        
            // Unlike the HTTPS branch, a failure here is not caught locally: it goes to the outer
            // catch, and no WebPage fields beyond those already set are filled.
            webpage.setFinalResponseCode( con.getResponseCode() );


            int redirects = 0;

                webpage.setFinalUrl( searchResult.getUrl() );

            if(
                webpage.getFinalResponseCode() >= 300
                    && webpage.getFinalResponseCode() < 400
                    && redirects <= MAX_REDIRECTS
                    ) {
                LogUtil.discreetError( "Unexpected Redirect Result" );
            }
        }
        //-- don't call external web servers
        else {
            webpage.setFinalUrl( searchResult.getUrl() );
            webpage.setFinalResponseCode( 0 );
        }

            //-- optimization:
            //-- don't read the body if the HttpResponseCode isn't what we need

            webpage.setHostName( theURL.getHost() );

            long stop = System.currentTimeMillis();
            setTTFB( stop - start );

            //--------------------------------------
            //-- Redirects
            //--------------------------------------
            if (webpage.getFinalResponseCode() >= 300 && webpage.getFinalResponseCode() < 400) {
                LogUtil.discreetError( "Redirect Limit Exceeded: " + searchResult.getUrl() );
                setRedirectLimitExceeded( true );
                // In the HTTP branch, error codes also mark the task done as soon as they are
                // classified, before the WebPage is finished.
                done = true;

                //-- 4xx
            }
            else if(webpage.getFinalResponseCode() >= 400 && webpage.getFinalResponseCode() < 500)
            {
                done = true;
                // A 403 still marks the task done but is not logged.
                if( 403 != webpage.getFinalResponseCode() ) {
                    LogUtil.error( webpage.getFinalResponseCode() + " Error: " + searchResult.getUrl() );
                }
            }
            //-- 5xx
            else if(webpage.getFinalResponseCode() >= 500 && webpage.getFinalResponseCode() < 600)
            {
                done = true;
                LogUtil.error( webpage.getFinalResponseCode() + " Error: " + searchResult.getUrl() );
            }

            else if(webpage.getFinalResponseCode() >= 200 && webpage.getFinalResponseCode() < 300) {
            //--Content-Type: text/html;charset=ISO-8859-1
            webpage.setContentType( con.getHeaderField( "Content-Type" ) );

            //-- extract the characterset if needed
            //-- else default to UTF-8
            for ( String param :
                    webpage.getContentType().replace(" ", "" ).split(";")) {
                if (param.startsWith("charset=")) {
                    webpage.setCharset( param.split("=", 2)[1] );
                    break;
                }
            }

            String charset = "UTF-8";

            String html = new String( "" );


                    if( useLowLevelGets ) {
                        if(
                                webpage.getCharset() != null || "text/html".equals( webpage.getContentType() )
                                        ||
                                        "text/css".equals( webpage.getContentType() ) ||
                                        "application/javascript".equals( webpage.getContentType() ) ||
                                        "text/javascript".equals( webpage.getContentType() )
                                ) {

                            InputStream response = con.getInputStream();

                            charset =
                                    webpage.getCharset() == null
                                            ? charset
                                            : webpage.getCharset().toUpperCase()
                            ;

                            // The charset is already uppercased above, so any spelling of UTF-16
                            // arrives here as "UTF-16".
                            if( "UTF-16".equalsIgnoreCase( charset )) {
                                charset = "UTF-16";
                            }

                            // This try has no catch of its own, so a bad charset or read timeout
                            // jumps to the outer catch and skips filling the page fields below,
                            // unlike the HTTPS branch.
                            try
                            (
                                BufferedReader reader =
                                    new BufferedReader(
                                        new InputStreamReader( response, charset )
                                    );
                            )
                            {
                                String line;
                                while ((line = reader.readLine()) != null) {

                                    if( CoraContext.aborted )
                                    {
                                        return;
                                    }


                                    //-- reduce extra whitespace
                                    html += line.replaceAll("[\\s\\r\\n\\t]+", " " ).trim() + "\n";
                                }


                                setPageByteSize( html.length() );

                                //-- first render time
                                stop = System.currentTimeMillis();
                                setTimeToStartRender( stop - start );
                                LogUtil.info
                                    ( "- fast render: #" + searchResult.getOrdinal() + " " + searchResult.getUrl()
                                        + " [ " + html.length() + " bytes ]"
                                        + " ttfb:" + CoraContext.df.format( ((double)TTFB/1000.0) )
                                        + " load:" + CoraContext.df.format( ((double)timeToStartRender/1000.0) )
                                        );

                            }
                        }
                        else
                        {
                            //-- undetermined but probably binary codepage
                            LogUtil.error( "Binary Document: " + searchResult.getUrl() );
                        }
                    }


            // Filled only when the body step finished without an exception; the text is the same
            // collapsed form as in the HTTPS branch.
            webpage.setHostName( theURL.getHost() );
            webpage.setHtml( html );
            webpage.setRenderedHtml( html );
            webpage.setUrlPath( theURL.getPath() );
            webpage.setDomainName( theURL.getHost() );
            webpage.setRequestUrl( searchResult.getUrl() );
            webpage.setNumberOfRedirects( 0 );
            webpage.setPageByteSize( html.length() );
            webpage.setLoadTimeMillis
                ( getTimeToStartRender() //-- actually the time to start render
            )
            ;
            webpage.setProtocol( theURL.getProtocol() );
            webpage.setQueryString( theURL.getQuery() );

                //-- lookup the IP address
            webpage.setIpAddress( NetUtil.ipLookup( theURL.getHost() ) );

                //-- document name
            String u = searchResult.getUrl();
            // Same last-segment rule as the HTTPS branch: the query string stays part of the
            // document name.
            String[] parts = u.split("\\/");
            String doc = parts[parts.length - 1];

            webpage.setDocumentName( doc );

            searchResult.setRaw( html );

            Matcher m = suffixPat.matcher( u );
            if( m.find() )
            {
                webpage.setDocumentExtension( m.group( 1 ) );
            }
            webpage.setSearchResult( searchResult );
            webpage.setDateRequested( new Date() );

        } else if( useLowLevelGets ) {
            LogUtil.error( "Unhandled Server Response: " + searchResult.getUrl() );
        }

        }
        catch( SSLHandshakeException ssl )
        {
            //-- ignore the invalid certificate
        }
        catch( Exception e )
        {
            // A null URL reaches here as a MalformedURLException from new URL and is logged as
            // "NULL".
            LogUtil.discreetError( "URL: " + ( searchResult.getUrl() != null ? searchResult.getUrl() : "NULL" ) );
            LogUtil.discreetError( "LowLevelGet HTTP", e );
        }
        finally {
            // useLowLevelGets is always true, so the proxy properties are cleared on every exit
            // from the HTTP try.
            if( useLowLevelGets ) {
                unsetSystemProxy();
            }
        }

    }

    // Reached after either branch unless the read loop returned because of CoraContext.aborted.
    setRunning( false );

    done = true;

}  //-- run

    /**
     * Clears the JVM-wide proxy host, port and credential properties for both schemes and removes
     * the default Authenticator, which affects every connection in the process, not only this
     * task's.
     */
    public void unsetSystemProxy() {
        try{
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("http.proxyUser");
            System.clearProperty("http.proxyPassword");
            System.clearProperty("https.proxyUser");
            System.clearProperty("https.proxyPassword");

            Authenticator.setDefault (null);
            // Sets the default ProxySelector back to the one already installed.
            ProxySelector.setDefault(ProxySelector.getDefault());
        } catch (Exception e) {
            // Any failure, such as a SecurityException from a security manager, is logged and
            // swallowed, so callers continue with whatever properties remain.
            LogUtil.error( "usetSystemProxy Error", e );
        }
    }

    /**
     * Copies this task's proxy into JVM-wide properties and a default Authenticator; with a null
     * proxy nothing changes, and the settings stay until unsetSystemProxy runs.
     */
    public void setSystemProxy()
    {
        try
        {
            if ( this.proxy != null )
            {
                // Host and port are set first, so if a later step throws, for example on a null
                // password, the host, port and possibly the Authenticator stay set while the
                // credential properties do not.
                System.setProperty("http.proxyHost", proxy.getHost() );
                System.setProperty("http.proxyPort", proxy.getPort() );
                System.setProperty("https.proxyHost", proxy.getHost() );
                System.setProperty("https.proxyPort", proxy.getPort() );

                Authenticator.setDefault(new Authenticator()
                {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication()
                    {
                        // Reads the proxy field each time credentials are requested, so a later
                        // setProxy changes the login this Authenticator returns.
                        return new PasswordAuthentication ( proxy.getLogin(), proxy.getPassword().toCharArray());
                    }
                });

                System.setProperty("http.proxyUser", proxy.getLogin() );
                System.setProperty("http.proxyPassword", proxy.getPassword() );
                System.setProperty("https.proxyUser", proxy.getLogin() );
                System.setProperty("https.proxyPassword", proxy.getPassword() );

                ProxySelector.setDefault(ProxySelector.getDefault());
            }

        }
        catch( Exception e)
        {
            // Errors are logged and not rethrown, so the caller cannot tell whether the proxy was
            // fully configured.
            LogUtil.error( "setSystemProxy Error", e );
        }

    }


}  //-- class
