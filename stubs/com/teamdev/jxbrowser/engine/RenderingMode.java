/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    /**
     * JxBrowser also has HARDWARE_ACCELERATED; only OFF_SCREEN exists here.
     */
    OFF_SCREEN
}
