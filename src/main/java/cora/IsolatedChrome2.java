/*
 * Renders one search result URL in a browser built on an engine passed to the constructor, and
 * stores the rendered page on that result. run sets the preferred non-Google user agent, registers
 * a main-frame load listener and starts the load on the JavaFX thread, then returns. The listener
 * waits up to 20 seconds for the frame HTML to reach 5000 characters, then re-reads the serialized
 * DOM once a second until it stops growing. After that it builds a WebPage with URL parts, deletes
 * the random profile path, updates shared fetch counters and sets done.
 */
package cora;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Date;

import javafx.application.Platform;

public class IsolatedChrome2 implements Runnable {
    public IsolatedChrome2(Engine e) {
        this.engine = e;
    }
    public BrowserView view = null;
    public Browser browser = null;
    public Engine engine = null;
    private boolean abort = false;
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
        if (sr == null) {
            done = true;
            return;
        }
        final String url = getSr().getUrl();
        // Read once per run; a null or blank preference keeps the engine's default user agent.
        final String ua = PrefsUtil.getNonGoogleUserAgent();
        long initialTime = System.currentTimeMillis();

        if (url != null && !url.trim().isEmpty()) {
            File home = new File(PrefsUtil.getCoraHome());
            // A random directory name under the Cora home; the listener deletes this path tree
            // after rendering, and any error, such as the path not existing, is ignored.
            File file = new File(home, "incognito" + rand.nextInt(9999999));
            int engtries = 0;
            while (engine == null && engtries < 5) {
                engtries++;
                try {
                    file = new File(home, "incognito" + rand.nextInt(9999999));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.warn("Error creating Chrome... trying again.");
                }
                if (engine == null) {
                    CoraContext.sleep(500);
                }
            }
            if (engine == null) {
                LogUtil.error("Error creating Chrome failed.");
                return;
            }
            browser = engine.newBrowser();
            browser.settings().allowRunningInsecureContent();
            browser.settings().allowJavaScriptAccessCookies();
            browser.settings().enableJavaScript();
            browser.settings().enableLocalStorage();
            if (ua != null && !ua.trim().isEmpty()) {
                browser.userAgent(ua);
            }

            view = BrowserView.newInstance(browser);
            // After an abort before navigation, run leaves at once; abort() has already set done.
            if (abort) {
                return;
            }
            Engine engine2 = engine;
            File f2 = file;
            browser.navigation().on(FrameLoadFinished.class, event -> {
                String finalUrl = event.url();
                try {
                    if (event.frame().isMain()) {
                        long start = System.currentTimeMillis();
                        // Waits in one-second steps while the frame's trimmed HTML is under 5000
                        // characters, stopping after 20 seconds or on abort.
                        while (System.currentTimeMillis() < start + 20*1000 && event.frame().html().trim().length() < 5000 ) {
                            CoraContext.sleep(1000);
                            if (abort) break;
                        }
                        // ttfb is taken when that wait ends, so it includes up to 20 s of waiting.
                        ttfb = System.currentTimeMillis() - initialTime;
                        int delta = 1;
                        final String rawHtml = event.frame().html();
                        String thtml = (String)event.frame().executeJavaScript("document.documentElement.outerHTML");
                        int last = thtml.length();
                        // At most ten one-second polls, stopping at the first poll that shows no
                        // growth: starting lengths 40000, then 52000, then 52000 stop after two
                        // polls.
                        int tries = 0;
                        boolean keepTrying = true;
                        // poll until the rendered HTML stops growing
                        while (delta > 0 && tries < 10 && keepTrying) {
                            // On abort, one last snapshot is taken and the loop ends; that
                            // snapshot still passes through the size check and the page building
                            // below.
                            if (abort) {
                                keepTrying = false;
                                thtml = (String)event.frame().executeJavaScript("document.documentElement.outerHTML");
                                setHtml(thtml);
                                LogUtil.info("IC aborted slow render: #" + sr.getOrdinal() + " " + sr.getUrl() + "  [ " + html.length() + " bytes ]  ttfb: " + CoraContext.df.format((double)ttfb / (double) 1000) + "s  render: " + CoraContext.df.format((double)renderTime / (double)1000) + "s");
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch(Exception z) {
                            }
                            thtml = (String)event.frame().executeJavaScript("document.documentElement.outerHTML");
                            delta = thtml.length() - last;
                            last = thtml.length();
                            tries++;
                        }
                        html = thtml;
                        // Under 5000 characters the larger of the raw and serialized snapshots is
                        // kept; at 5000 or more, the serialized DOM is kept.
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
                        // remove the temporary profile directory
                        try {
                            Files.walk(f2.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                        } catch (Exception e) {
                        }
                        WebPage wp = new WebPage();

                        wp.setRenderedHtml(html);
                        wp.setHtml(html);
                        sr.setWebPage(wp);
                        wp.setFinalUrl(sr.getUrl());
                        wp.setSearchResult(sr);
                        wp.setDateRequested(new Date());
                        wp.setPageByteSize(html.length());
                        wp.setRequestUrl(sr.getUrl());
                        wp.setLoadTimeMillis(renderTime);
                        wp.setFinalResponseCode(200);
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
                        Integer slowRenders = PhaseUtil.slowRenders;
                        PhaseUtil.slowRenders = PhaseUtil.slowRenders + 1;

                        PhaseUtil.updateFetchPhase(PhaseUtil.numberFetched, PhaseUtil.fetchTotal, PhaseUtil.numberAPI, PhaseUtil.apiTotal);
                        LogUtil.info(" IC slow render: #" + sr.getOrdinal() + " " + sr.getUrl() + "  [ " + html.length() + " bytes ]  ttfb: " + CoraContext.df.format((double)ttfb / (double) 1000) + "s  render: " + CoraContext.df.format((double)renderTime / (double)1000) + "s");
                        // done is set only on reaching this point; an exception anywhere above is
                        // caught below without setting it.
                        done = true;
                    }
                } catch (Exception e) {
                }
            });

            // Before loading, switches to the Googlebot user agent when the host contains any
            // non-blank line of the force-Googlebot preference.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL u = new URL(url);
                        String h = u.getHost();
                        String fgb = PrefsUtil.getForceGooglebot();
                        if (!fgb.isBlank()) {
                            String[] partsD = fgb.trim().split("\n");
                            if (partsD.length > 0) {
                                for (String part : partsD) {
                                    if (!part.isBlank() && h.contains(part)) {
                                        browser.userAgent("Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)");
                                        break;
                                    }
                                }
                            }
                        }
                        // Starts the load without waiting on the JavaFX thread. A load failure is
                        // swallowed here; the load listener still fills the result if the main
                        // frame finishes.
                        browser.navigation().loadUrl(url);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
