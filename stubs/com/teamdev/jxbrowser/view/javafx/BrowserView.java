/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.view.javafx;

import com.teamdev.jxbrowser.browser.Browser;

/** A view of a browser. The stand-in draws nothing. */
public final class BrowserView {
    private final Browser browser;

    private BrowserView(Browser browser) { this.browser = browser; }

    /**
     * Unlike JxBrowser's view, this is no JavaFX node; it only keeps browser.
     */
    public static BrowserView newInstance(Browser browser) { return new BrowserView(browser); }

    public Browser browser() { return browser; }
}
