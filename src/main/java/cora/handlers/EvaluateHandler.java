/*
 * Runs a single-factor diagnostic against one URL. It builds a Search from the diagnostic fields,
 * adds a hand-built first-place organic result to the shared SERP, and loads the page in an
 * off-screen JxBrowser engine. It then fills a WebPage from the loaded main frame and runs the one
 * plugin whose code matches the selected factor. The plugin's value and a text report are written
 * to the diagnostic controls. The calling thread polls the static field r until the browser
 * listener publishes the result, and CoraContext.isDiagnosticRun stays true until the finally
 * block clears it.
 */
package cora.handlers;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.NetUtil;
import cora.util.PrefsUtil;
import cora.util.TLD;
import cora.util.WebPageUtil;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class EvaluateHandler implements EventHandler<ActionEvent>
{
    /**
     * This is the handoff between the browser listener and handle(). It is null while the page
     * loads and is set to the result once the main frame is handled or its handling fails. Being
     * static, it is shared by every instance.
     */
    public static SearchResult r = null;

    //--------------------------------------------------------------------------
    public EvaluateHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            LogUtil.debug("starting diagnostic.");

            // The flag is set before any work and cleared in the finally block. zoneDetails is
            // emptied here because its text is appended to the report at the end.
            CoraContext.isDiagnosticRun = true;
            CoraContext.zoneDetails     = "";

            final String url = CoraContext.diagnosticUrl.getText();

            Search search = new Search( );

            // The field is split on commas with no trimming, so "a, b" yields "a" and " b". The
            // set drops duplicate variants.
            String[] temp = CoraContext.diagnosticVariants.getText().split(",");

            Set<String> variants = new HashSet<>();

            for (String t : temp)
            {
                variants.add(t);
            }

            search.setMatchWords( variants );
            search.setSearch( CoraContext.diagnosticSearchTerm.getText() );

            // The result is built by hand as the first-place organic entry. It holds an empty
            // WebPage until the browser listener replaces it.
            SearchResult sr = new SearchResult( );

            sr.setUrl( url );
            sr.setWebPage( new WebPage( ) );
            sr.setSearch( CoraContext.diagnosticSearchTerm.getText() );
            sr.setOrdinal( 1.0 );
            sr.setDisplayUrl( url );
            sr.setOrganicWebsite( );

            // The result goes into the shared SERP, which the plugins and the report loop at the
            // end read from.
            CoraData.serp.getSearchResults().add( sr );

            LogUtil.debug("executing diagnostic chrome.");

            // The engine's user data directory is cora/comp under the user home, created together
            // with any missing parents.
            File f = new File(PrefsUtil.getUserHome() + "/cora/comp/");

            if (!f.exists())
            {
                f.mkdirs();
            }

            // Off-screen rendering needs no visible window. Incognito mode keeps the profile's
            // browsing data in memory. The user agent comes from the trimmed non-Google user agent
            // field.
            final Engine engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                    .userDataDir(f.toPath())
                    .enableIncognito( )
                    .userAgent( CoraContext.nonGoogleUserAgent.getText().trim() )
                    .licenseKey("YOUR_JXBROWSER_LICENSE_KEY")
                    .build());

            final Browser b = engine.newBrowser();

            // r is reset before the listener is registered and the load starts, so the wait loop
            // ends only on this run's result.
            r = null;

            // Runs on the browser's thread. Once r is set, the polling loop in handle() continues.
            // The browser and engine are closed once the main frame has finished loading or the
            // handling has failed.
            b.navigation().on(FrameLoadFinished.class, event -> {

                try
                {
                    // Subframe loads are ignored and leave r unset, so only the main frame
                    // completes the run.
                    if (event.frame().isMain())
                    {
                        WebPage p = new WebPage( );

                        // The same frame HTML is stored as both raw and rendered HTML. The page
                        // size is its character count, not an encoded byte count.
                        p.setHtml( event.frame().html() );
                        p.setRenderedHtml( event.frame().html() );
                        p.setDateRequested( new Date( ) );
                        p.setBingPageCount( 0 );
                        p.setPageByteSize( event.frame().html().length() );

                        LogUtil.highlight("Fetched " + event.url() + "  " + p.getRenderedHtml().length() + " bytes");

                        p.setContentType("text/html");

                        // URL parsing and IP lookup are caught here, so a malformed URL or a
                        // failed lookup still leaves the page with its HTML. Any fields after the
                        // failing call stay unset.
                        try
                        {
                            URL u = new URL(url);

                            p.setHostName( u.getHost() );
                            p.setUrlPath( u.getPath() );
                            p.setFinalUrl( url );
                            p.setRequestUrl( url );
                            p.setCharset( "" );
                            p.setDateRequested( new Date( ) );
                            p.setDomainName( u.getHost() );
                            p.setCharset( "UTF-8" );
                            p.setDocumentExtension( "" );
                            p.setTwitterTweetCount( 0 );
                            p.setIpAddress( NetUtil.ipLookup( u.getHost() ) );
                            p.setQueryString( u.getQuery( ) );
                            p.setTld( TLD.matchTLD( u.getHost() ) );
                            p.setDomainName( u.getHost() );
                            p.setDocumentName( u.getFile() );
                            p.setSubdomain( "" );
                            p.setServerHeader( "" );
                            p.setSearchResult( sr );
                            p.setProtocol( u.getProtocol() );
                            p.setRedirectChain( new CopyOnWriteArrayList<>() );
                            // Load time, response code and the counters are set to fixed values,
                            // not measured.
                            p.setLoadTimeMillis( 500L );
                            p.setHostnameGoogleBacklinkCount( 0 );
                            p.setFinalResponseCode( 200 );
                        }
                        catch (Exception ee)
                        {
                            LogUtil.error("EvaluateHandler", ee);
                        }

                        // The title and meta description are parsed from the same main-frame HTML
                        // and become the result's link text and summary.
                        String title = WebPageUtil.parseTitleTag( event.frame().html() );

                        String summary = WebPageUtil.parseMetaDescription( event.frame().html() );

                        sr.setOrdinal( 1.0 );
                        sr.setSummary( summary );
                        sr.setLinkText( title );
                        sr.setDisplayUrl( url );
                        sr.setNumberOfSiteLinks( 0 );
                        sr.setOrganicWebsite( );
                        sr.setWebPage( p );

                        // sr is published only after its WebPage is fully set, so the waiting
                        // thread never reads a half-filled result.
                        r = sr;
                    }
                }
                catch (Exception x) { LogUtil.error("Error in event.frame().isMain()", x); r = sr; }

                // Subframe events reach this point with r still null, which leaves the browser and
                // engine open for the main frame.
                if (r == sr)
                {
                    b.close( );
                    engine.close( );
                }
            });

            // The listener is registered before loading starts, so the main frame's finish event
            // cannot arrive unhandled.
            b.navigation().loadUrl(url);

            // wait until the main frame has been loaded
            while (r == null) { CoraContext.sleep(200L); }

            LogUtil.debug("chrome complete.");

            // If handling failed before setWebPage(p), r still carries the empty WebPage set at
            // the start. Its HTML can then be null, and it is reported as zero bytes.
            String html = r.getWebPage().getHtml();

            if (html == null)
            {
                LogUtil.error("Diagnostic Error: HTML was NULL.");

                html = "";
            }

            String details = "";

            details += "rendered HTML bytes: " + html.length( ) + "\n";

            // This throws when no factor is selected, which ends the run in the catch block before
            // any plugin runs.
            String selected = CoraContext.diagnosticFactor.getSelectionModel().selectedItemProperty().getValue().toString();

            // The limit of 2 keeps any later colons in the name. For example, "abc: Name: x" gives
            // the code "abc".
            String[] parts = selected.split(":", 2);

            String facCodeToTest = parts[0].trim();

            CoraData.serp.getSearchResults().add(sr);

            LogUtil.debug("executing factor.");

            // A new CoraPluginCache is made for each run and passed to the plugin.
            CoraPluginCache cpc = new CoraPluginCache();

            CoraPlugin cp;

            for (Iterator iterator = CoraData.plugins.iterator(); iterator.hasNext();)
            {
                cp = (CoraPlugin)iterator.next();

                // Codes are compared ignoring case, and the break means only the first matching
                // plugin runs. If no plugin matches, the result and details controls are left
                // unchanged.
                if (facCodeToTest.equalsIgnoreCase(cp.getCode()))
                {
                    cp.process(search, cpc);

                    // The factor line is prepended so it heads the report, above the byte count.
                    details = "factor: " + cp.getCode() + ": " + cp.getNewDisplayName( ) + "\n" + details;

                    // The report lists the keys left in the Search data, then every key and value
                    // on each SERP result. This includes results already in CoraData.serp before
                    // this run.
                    for (String s : search.getData().keySet())
                    {
                        details += "search data key: " + s + "\n";
                    }

                    for (SearchResult s : CoraData.serp.getSearchResults())
                    {
                        for (String ss: s.getData().keySet())
                        {
                            details += "search result data key: " + s.getUrl() + ": " + ss + " = " + s.getData().get(ss) + "\n";
                        }
                    }

                    details += "description 1: " + cp.getDescription( ) + "\n";
                    details += "description 2: " + cp.getBetterDescription() + "\n";
                    details += "units: " + cp.getUnits() + "\n";
                    details += "match type: " + cp.getMatchType() + "\n";
                    details += "zone url: " + cp.getZoneUrl() + "\n";
                    details += "zone: " + cp.getZone() + "\n";

                    // zoneDetails was emptied at the start, so it holds only text set since this
                    // run began.
                    details += CoraContext.zoneDetails;

                    // The value is read under the plugin key from the evaluated result. A missing
                    // value makes toString() throw, which is logged below.
                    Object o = sr.getData().get(cp.getKey());

                    CoraContext.diagnosticResult.setText(o.toString( ));
                    CoraContext.diagnosticDetails.setText( details );

                    break;
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error("EvaluateHandler Error:", ex);

            CoraContext.handleExceptionState();
        }
        finally
        {
            // The flag is cleared in finally, so a failed run does not leave it set.
            CoraContext.isDiagnosticRun = false;
        }
    }

} // end class
