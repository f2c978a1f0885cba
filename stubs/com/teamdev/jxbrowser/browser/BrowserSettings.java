/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser;

/** Browser settings; the stand-in runs no scripts and keeps no storage, so these change nothing. */
public final class BrowserSettings {
    public void allowRunningInsecureContent() { }
    public void allowJavaScriptAccessCookies() { }
    public void enableJavaScript() { }
    public void enableLocalStorage() { }
}
