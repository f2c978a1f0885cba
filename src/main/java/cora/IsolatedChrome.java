/*
 * Renders one search result URL in its own off-screen JxBrowser engine and stores the rendered
 * page back on that result. run creates an incognito engine under a random profile directory in
 * the Cora home, configures a browser and registers a load listener, then hands the load to the
 * JavaFX thread and returns at once. When the main frame finishes, the listener waits for loading
 * to stop and captures the HTML. It then builds a WebPage with URL parts, updates the shared fetch
 * counters and closes the browser and engine. Callers poll isDone to learn when rendering has
 * completed or failed.
 */
package cora;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.TLD;

import java.io.File;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;

import javafx.application.Platform;

public class IsolatedChrome implements Runnable {
    /**
     * Each new instance adds itself to the shared CoraContext.isolatedChromes collection.
     */
    public IsolatedChrome() {
        CoraContext.isolatedChromes.add(this);
    }
    public BrowserView view = null;
    public Browser browser = null;
    public Engine engine = null;
    private boolean abort = false;
    /**
     * Also sets done, so callers polling isDone stop waiting at once; the load listener leaves its
     * wait loop at its next one-second check and does not store its page on sr.
     */
    public void abort() {
        abort = true;
        done = true;
    }
    private SearchResult sr = null;
    public void setSr(SearchResult sr) {
        this.sr = sr;
    }
    public SearchResult getSr() {
        return sr;
    }
    private String proxyHost = null;
    private String proxyPort = null;
    private String proxyLogin = null;
    private String proxyPassword = null;
    public String getProxyHost() {
        return proxyHost;
    }
    /**
     * volatile because it is written from the load callback and the JavaFX thread, and read by
     * other threads through isDone.
     */
    private volatile boolean done = false;
    public boolean isDone() {
        return done;
    }
    private String html = null;
    public void setHtml(String html) {
        this.html = html;
    }
    public String getHtml() {
        return html;
    }
    private SecureRandom rand = new SecureRandom();
    /**
     * Both in milliseconds from the start of run: ttfb ends when the main frame stops loading, and
     * renderTime ends after the HTML is captured.
     */
    private long ttfb = 0;
    private long renderTime = 0;
    public long getRenderTime() {
        return renderTime;
    }
    public long getTtfb() {
        return ttfb;
    }
    @Override
    public void run() {
        // Without a result there is no URL to load, so the work is marked finished at once.
        if (sr == null) {
            done = true;
            return;
        }
        final String url = getSr().getUrl();
        long initialTime = System.currentTimeMillis();

        if (url != null && !url.trim().isEmpty()) {
            File home = new File(PrefsUtil.getCoraHome());
            File file = null;
            int engtries = 0;
            // Up to five attempts, each with a fresh random profile directory name and a 500 ms
            // pause after a failure; five failures cost about 2.5 s before giving up.
            while (engine == null && engtries < 5) {
                engtries++;
                file = new File(home, "incognito" + rand.nextInt(9999999));
                try {
                    // Off-screen rendering needs no visible window; incognito mode plus a separate
                    // user data directory keeps each render's cookies and storage apart from other
                    // renders.
                    engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN).userDataDir(file.toPath()).enableIncognito().userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36").licenseKey("YOUR_JXBROWSER_LICENSE_KEY").build());
                } catch (Exception e) {
                    LogUtil.error("Error creating Chrome... trying again. " + file.getAbsolutePath(), e);
                }
                if (engine == null) {
                    CoraContext.sleep(500);
                }
            }
            if (engine == null) {
                LogUtil.error("Error creating Chrome failed.");
                done = true;
                return;
            }
            browser = engine.newBrowser();
            // A 1024 by 13000 pixel viewport lets a long page lay out in one pass; the scroll
            // below is capped at 12140 px, which stays inside this height.
            browser.resize(1024, 13000);
            browser.settings().allowRunningInsecureContent();
            browser.settings().allowJavaScriptAccessCookies();
            browser.settings().enableJavaScript();
            browser.settings().enableLocalStorage();
            browser.settings().allowRunningInsecureContent();
            browser.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36");

                // The view is kept on the public view field; it is not placed in any scene here.
                view = BrowserView.newInstance(browser);
            // After an abort during setup, run leaves without navigating; abort() has already set
            // done.
            if (abort) {
                return;
            }
                // The listener captures this local engine reference and closes it when the render
                // ends.
                Engine engine2 = engine;
                browser.navigation().on(FrameLoadFinished.class, event -> {
                    String finalUrl = event.url();
                    try {
                        // Frame-finished events also fire for subframes; only the main frame
                        // triggers capture.
                        if (event.frame().isMain()) {
                            long start = System.currentTimeMillis();
                            boolean timeout = false;
                            // Checks once a second while navigation is still loading, for at most
                            // 20 seconds; a page still loading at 21 s is captured as it stands
                            // and logged as a timeout.
                            while (event.navigation().isLoading()) {
                                CoraContext.sleep(1000);
                                if (abort) break;
                                if (System.currentTimeMillis() > start + 20*1000) {
                                    timeout = true;
                                    break;
                                }
                            }
                            ttfb = System.currentTimeMillis() - initialTime;
                            // The raw frame HTML is taken before scrolling and serves as a
                            // fallback if the serialized DOM turns out smaller.
                            final String rawHtml = event.frame().html();
                            // Scrolls to the page bottom, capped at 12140 px, which can trigger
                            // scroll-driven loading; the DOM is read right afterwards, with no
                            // wait.
                            event.frame().executeJavaScript("window.scrollTo({ top: (document.body.scrollHeight <= 12140 ? document.body.scrollHeight : 12140) , behavior: 'smooth' });");
                            html = (String)event.frame().executeJavaScript("document.documentElement.outerHTML");
                            // Under 5000 characters the larger snapshot wins: raw 8000 against
                            // serialized 3000 keeps the raw HTML. At 5000 or more, the serialized
                            // DOM is kept.
                            if (html.length() < 5000) {
                                if (rawHtml.length() > html.length()) {
                                    LogUtil.warn("fast pass HTML won: " + rawHtml.length() + "bytes > " + html.length() + " bytes for " + finalUrl);
                                    html = rawHtml;
                                }
                            }
                            if (html == null) {
                                html = "";
                            }
                            renderTime = System.currentTimeMillis() - initialTime;

                            // The page records response code 200 and uses the requested URL as
                            // both request URL and final URL; the frame's own URL appears only in
                            // the logs.
                            WebPage wp = new WebPage();

                            wp.setRenderedHtml(html);
                            wp.setHtml(html);
                            // An aborted render leaves the page the caller already has in place.
                            if (!abort) sr.setWebPage(wp);
                            wp.setFinalUrl(sr.getUrl());
                            wp.setSearchResult(sr);
                            wp.setDateRequested(new Date());
                            wp.setPageByteSize(html.length());
                            wp.setRequestUrl(sr.getUrl());
                            wp.setLoadTimeMillis(renderTime);
                            wp.setFinalResponseCode(200);
                            // A URL that fails to parse is ignored, which leaves path, host, TLD,
                            // query and protocol unset.
                            try {
                                URL u = new URL(sr.getUrl());
                                wp.setUrlPath(u.getPath());
                                wp.setDocumentName(u.getFile());
                                wp.setDomainName(u.getHost());
                                wp.setTld(TLD.matchTLD(u.getHost()));
                                wp.setQueryString(u.getQuery());
                                wp.setProtocol(u.getProtocol());
                                wp.setHostName(u.getHost());
                            } catch (Exception e) {
                            }


                            if (html.length() < 500) {
                                LogUtil.discreetError("SHORT CONTENT: " + html);
                            }
                            // Counts this render in the static PhaseUtil total, then refreshes the
                            // fetch phase progress from the shared counters.
                            Integer slowRenders = PhaseUtil.slowRenders;
                            PhaseUtil.slowRenders = PhaseUtil.slowRenders + 1;

                            PhaseUtil.updateFetchPhase(PhaseUtil.numberFetched, PhaseUtil.fetchTotal, PhaseUtil.numberAPI, PhaseUtil.apiTotal);
                            LogUtil.info("chrome render [" + ((timeout) ? "timeout" : "completed") + "] : #" + sr.getOrdinal() + " " + sr.getUrl() + "  [ " + html.length() + " bytes ]  ttfb: " + CoraContext.df.format((double)ttfb / (double) 1000) + "s  render: " + CoraContext.df.format((double)renderTime / (double)1000) + "s");
                            // done is set before the engine closes, so a poller may see completion
                            // while shutdown is still in progress.
                            done = true;
                            try {
                                browser.navigation().stop();
                            } catch (Exception e) {
                            }
                            close(engine2);
                        }
                    } catch (Exception e) {
                        LogUtil.discreetError("chrome render [exception]: #" + sr.getOrdinal() + " " + finalUrl, e);
                        done = true;
                        close(engine2);
                    }
                });

                // Navigation starts on the JavaFX thread; run itself has already returned by the
                // time the page loads.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL u = new URL(url);
                            String h = u.getHost();
                            // The force-Googlebot preference is a newline-separated list of host
                            // fragments; a host containing any non-blank entry switches the user
                            // agent before loading, so an entry "news" matches every host
                            // containing "news".
                            String fgb = PrefsUtil.getForceGooglebot();
                            if (!fgb.isBlank()) {
                                String[] partsD = fgb.trim().split("\n");
                                if (partsD.length > 0) {
                                    for (String part : partsD) {
                                        if (!part.isBlank() && h.contains(part)) {
                                            LogUtil.info("forcing Googlebot User Agent");
                                            browser.userAgent("Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)");
                                            break;
                                        }
                                    }
                                }
                            }
                            browser.navigation().loadUrl(url);
                        } catch (Exception e) {
                            // If starting the load fails, html may still be null, so it is
                            // defaulted before its length is logged.
                            if (html == null) {
                                html = "";
                            }
                            LogUtil.discreetError("chrome render [exception]: #" + sr.getOrdinal() + " " + sr.getUrl() + "  [ " + html.length() + " bytes ]  ttfb: " + CoraContext.df.format((double)ttfb / (double) 1000) + "s  render: " + CoraContext.df.format((double)renderTime / (double)1000) + "s", e);
                            LogUtil.logResources("Fetching");
                            done = true;
                            close(engine2);
                        }
                    }
                });
        }
    }

    /** Closes the browser and the given engine; a failure of either is ignored. */
    private void close(Engine engine) {
        try {
            browser.close();
        } catch (Exception e) {
        }
        try {
            engine.close();
        } catch (Exception e) {
        }
    }
}
