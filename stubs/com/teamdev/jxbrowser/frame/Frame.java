/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.frame;

/** The main frame of a fetched page. Scripts are not run: only the few the project reads are answered. */
public final class Frame {
    private final String html;

    public Frame(String html) { this.html = html == null ? "" : html; }

    public boolean isMain() { return true; }

    public String html() { return html; }

    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String script) {
        if (script == null) return null;
        String s = script.trim();
        if (s.equals("document.documentElement.outerHTML")) return (T) html;
        if (s.equals("isDocumentReady")) return (T) Integer.valueOf(1);
        // Any other script gives null without running, whereas JxBrowser evaluates it in the page.
        return null;
    }
}
