/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.proxy;

/** Proxy rules ("http=h:p;https=h:p") and their exceptions, kept as given. */
public final class CustomProxyConfig {
    private final String proxyRules;
    private final String exceptions;

    private CustomProxyConfig(String proxyRules, String exceptions) {
        this.proxyRules = proxyRules;
        this.exceptions = exceptions;
    }

    public static CustomProxyConfig newInstance(String proxyRules, String exceptions) {
        return new CustomProxyConfig(proxyRules, exceptions);
    }

    public String proxyRules() { return proxyRules; }
    public String exceptions() { return exceptions; }
}
