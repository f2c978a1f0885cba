/*
 * Stand-in for the JxBrowser browser engine (not the real product): no Chromium, no rendering, no JavaScript.
 * Pages are fetched over plain HTTP so the project's code can run; only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

/** Plain holder of the options an engine is created with. */
public final class EngineOptions {
    private final RenderingMode renderingMode;
    private final Path userDataDir;
    private final boolean incognito;
    private final String userAgent;

    private EngineOptions(Builder b) {
        renderingMode = b.renderingMode;
        userDataDir = b.userDataDir;
        incognito = b.incognito;
        userAgent = b.userAgent;
    }

    public static Builder newBuilder(RenderingMode mode) {
        return new Builder(mode);
    }

    public RenderingMode renderingMode() { return renderingMode; }
    public Path userDataDir() { return userDataDir; }
    public boolean isIncognito() { return incognito; }
    public String userAgent() { return userAgent; }

    public static final class Builder {
        private final RenderingMode renderingMode;
        private Path userDataDir;
        private boolean incognito;
        private String userAgent;

        private Builder(RenderingMode mode) { this.renderingMode = mode; }

        /**
         * The folder is only stored here; JxBrowser has Chromium keep its profile data in it.
         */
        public Builder userDataDir(Path dir) { this.userDataDir = dir; return this; }
        public Builder enableIncognito() { this.incognito = true; return this; }
        public Builder userAgent(String ua) { this.userAgent = ua; return this; }
        /** The stand-in needs no licence; the key is accepted and ignored. */
        public Builder licenseKey(String key) { return this; }
        public EngineOptions build() { return new EngineOptions(this); }
    }
}
