/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads pages. loadUrl fetches on a daemon thread and then calls the FrameLoadFinished observers on that
 * same thread (never the JavaFX thread), also when the fetch fails, with empty HTML.
 */
public final class Navigation {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private final Browser browser;
    private final List<Observer<FrameLoadFinished>> loadFinished = new CopyOnWriteArrayList<>();
    private volatile boolean loading = false;
    private volatile Thread current = null;

    public Navigation(Browser browser) { this.browser = browser; }

    @SuppressWarnings("unchecked")
    public <E> Subscription on(Class<E> eventClass, Observer<E> observer) {
        // Other event classes are accepted but never fired here, and the returned subscription
        // does nothing; JxBrowser delivers those events too.
        if (eventClass != FrameLoadFinished.class) {
            return () -> { };
        }
        Observer<FrameLoadFinished> o = (Observer<FrameLoadFinished>) observer;
        loadFinished.add(o);
        return () -> loadFinished.remove(o);
    }

    public boolean isLoading() { return loading; }

    public void loadUrl(String url) {
        start(url, null);
    }

    /** Loads the URL and waits until the load ended, at most the given time. */
    public void loadUrlAndWait(String url, Duration timeout) {
        CountDownLatch done = new CountDownLatch(1);
        start(url, done);
        try {
            done.await(timeout.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Cancels the load in progress; its observers are not called. */
    public void stop() {
        Thread t = current;
        current = null;
        loading = false;
        if (t != null) t.interrupt();
    }

    private void start(String url, CountDownLatch done) {
        stop();
        loading = true;
        Thread t = new Thread(() -> {
            String html = fetch(url);
            if (current != Thread.currentThread()) {
                if (done != null) done.countDown();
                return;
            }
            loading = false;
            current = null;
            FrameLoadFinished event = new FrameLoadFinished(url, new Frame(html), this);
            try {
                for (Observer<FrameLoadFinished> o : loadFinished) {
                    try {
                        o.on(event);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                if (done != null) done.countDown();
            }
        }, "BrowserLoad");
        t.setDaemon(true);
        current = t;
        t.start();
    }

    private String fetch(String url) {
        try {
            if (url == null) return "";
            if (url.startsWith("data:")) return decodeDataUrl(url);
            HttpClient client = HttpClient.newBuilder()
                    .followRedirects(HttpClient.Redirect.ALWAYS)
                    .connectTimeout(TIMEOUT)
                    .build();
            HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).GET();
            String ua = browser == null ? null : browser.userAgent();
            if (ua != null && !ua.isBlank()) rb.header("User-Agent", ua);
            HttpResponse<String> r = client.send(rb.build(), HttpResponse.BodyHandlers.ofString());
            return r.body() == null ? "" : r.body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    private static String decodeDataUrl(String url) {
        int comma = url.indexOf(',');
        if (comma < 0) return "";
        String meta = url.substring(5, comma);
        String data = url.substring(comma + 1);
        // The data URL's charset parameter is ignored: base64 bytes are always read as UTF-8,
        // whereas a browser honours the declared charset.
        if (meta.endsWith(";base64")) {
            return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        }
        // URLDecoder also turns '+' into a space, which a browser's data URL decoding does not.
        return URLDecoder.decode(data, StandardCharsets.UTF_8);
    }
}
