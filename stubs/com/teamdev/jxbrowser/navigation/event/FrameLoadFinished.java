/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

/** Sent when a page load ends, also when the fetch failed (then the frame's HTML is empty). */
public final class FrameLoadFinished {
    private final String url;
    private final Frame frame;
    private final Navigation navigation;

    public FrameLoadFinished(String url, Frame frame, Navigation navigation) {
        this.url = url;
        this.frame = frame;
        this.navigation = navigation;
    }

    public String url() { return url; }
    public Frame frame() { return frame; }
    public Navigation navigation() { return navigation; }
}
