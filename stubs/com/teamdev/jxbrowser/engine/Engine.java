/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Creates browsers that share its options. */
public final class Engine {
    private final EngineOptions options;
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private volatile boolean closed = false;

    private Engine(EngineOptions options) { this.options = options; }

    public static Engine newInstance(EngineOptions options) {
        // No Chromium process is started here; JxBrowser launches one when an engine is created.
        return new Engine(options);
    }

    public EngineOptions options() { return options; }

    public Browser newBrowser() {
        if (closed) throw new IllegalStateException("Engine is closed");
        Browser b = new Browser(this);
        browsers.add(b);
        return b;
    }

    /** Closes every browser of this engine; calling it again does nothing. */
    public void close() {
        if (closed) return;
        closed = true;
        for (Browser b : browsers) b.close();
        browsers.clear();
    }

    public boolean isClosed() { return closed; }
}
