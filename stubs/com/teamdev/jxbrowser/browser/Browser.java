/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.navigation.Navigation;

/** One browser of an engine; its navigation fetches pages over HTTP. */
public final class Browser {
    private final Engine engine;
    private final BrowserSettings settings = new BrowserSettings();
    private final Navigation navigation;
    private volatile String userAgent;
    private volatile boolean closed = false;

    public Browser(Engine engine) {
        this.engine = engine;
        this.navigation = new Navigation(this);
    }

    public Engine engine() { return engine; }
    public Navigation navigation() { return navigation; }
    public BrowserSettings settings() { return settings; }
    /**
     * Does nothing here, while JxBrowser changes the size of the browser's view.
     */
    public void resize(int width, int height) { }

    public void userAgent(String ua) { this.userAgent = ua; }

    /** The browser's own user agent, else the engine's. */
    public String userAgent() {
        if (userAgent != null && !userAgent.isBlank()) return userAgent;
        return engine == null ? null : engine.options().userAgent();
    }

    public void close() {
        if (closed) return;
        closed = true;
        navigation.stop();
    }

    public boolean isClosed() { return closed; }
}
