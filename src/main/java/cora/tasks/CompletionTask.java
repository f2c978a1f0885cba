/*
 * Prepares the fetched search result pages for analysis, then measures every factor plugin against
 * them, as one long background job. `createWorker` builds a JavaFX `Task` whose `call` runs a
 * fixed sequence of stages. It caches each page's rendered HTML and main content to disk,
 * registers keyword-variation factors, normalizes every page's HTML and detects WordPress themes.
 * It then runs the optional detectors and entity extraction, runs the plugins in batches followed
 * by a secondary group, and finally schedules an `OutputTask` on the FX thread. State is shared
 * through static fields of `CoraData` and `CoraContext`, and `setSearch` must be called before the
 * task starts. `noScripts` and `sizeLimit` are static helpers for stripping script and style
 * blocks and for truncating oversized pages.
 */
package cora.tasks;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraPluginCache;
import cora.bots.PluginTask;
import cora.model.Search;
import cora.model.SearchResult;
import cora.plugins4.RuntimeFactor;
import cora.plugins4.RuntimeVariationFactor;
import cora.util.CheckinUtil;
import cora.util.DisabledFactorUtil;
import cora.util.EncodingUtil;
import cora.util.ExecUtil;
import cora.util.ExternalLinksUtil;
import cora.util.FactorClassification;
import cora.util.FileUtil;
import cora.util.JsonLD2Util;
import cora.util.LogUtil;
import cora.util.LsiUtil;
import cora.util.MapFactorsUtil;
import cora.util.MicrodataUtil;
import cora.util.PhaseUtil;
import cora.util.PluginUtil;
import cora.util.PrefsUtil;
import cora.util.RDFaUtil;
import cora.util.Schema2Util;
import cora.util.TextRazorAPI;
import cora.util.WebPageUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class CompletionTask {
    /**
     * All four patterns are reluctant and use DOTALL, so each match runs from an opening tag to
     * the nearest matching closing tag, even across newlines, and ignores case.
     */
    public static final Pattern scriptsPat = Pattern.compile("<script.*?>.*?</script>",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern stylesPat = Pattern.compile("<style.*?>.*?</style>",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern headPat = Pattern.compile("<head.*?>.*?</head>",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern bodyPat = Pattern.compile("<body.*?>.*?</body>", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
    
    /**
     * Replaces every script block and then every style block with a space, collapses each
     * whitespace run to one space and trims. For example, "a <script>x</script>\n b" becomes "a
     * b". Null or blank input returns "" rather than null.
     */
    public static String noScripts(String input) {
        if ((input != null) && (!input.trim().isEmpty())) {
            Matcher m = scriptsPat.matcher(input);
            input = m.replaceAll(" ");
            m = stylesPat.matcher(input);
            input = m.replaceAll(" ").replaceAll("\\s+", " ").trim();            
        } else {
            input = "";
        }
        return input;
    }
    /**
     * Cuts a page's markup down to the HTML size limit preference, unless the result is the
     * tracked one or top-ten exclusion applies to it. For example, with a limit of 500000 and
     * result #15 holding 600000 characters, a warning is logged and the first 500000 characters
     * are kept. Result #3 is returned whole when excludeTop10 is on. Length is measured with
     * String.length, so the limit counts characters. The block argument only appears in the log
     * line. Null or blank input returns "".
     */
    public static String sizeLimit(SearchResult sr, String block, String input) {
        if ((input != null) && (!input.trim().isEmpty())) {
            // The ordinal is a Double, so results ranked 1 through 10 count as top ten.
            boolean topTen = sr.getOrdinal() < 11;
            boolean excludeTop10 = PrefsUtil.getExcludeTop10();
            boolean tracked = (sr.getOrdinal() == CoraData.firstTrackedOrdinal);
       
            boolean exclude = false;
            if ((excludeTop10) && topTen) {
                exclude = true;
            }

            // Both conditions must fail before truncation: the tracked result is never cut, and
            // with excludeTop10 on, ranks 1 through 10 are never cut.
            if (!tracked && !exclude && input.length() > PrefsUtil.getHtmlByteSizeLimit()) {
                LogUtil.warn("page size limit hit in " + block + " for #" + sr.getOrdinal() + " " + sr.getUrl() + " [ " + input.length() + " bytes > limit " + PrefsUtil.getHtmlByteSizeLimit() + " ]");

                // The preference is boxed, hence intValue. The substring keeps the leading part of
                // the page and drops the tail.
                input = input.substring(0, PrefsUtil.getHtmlByteSizeLimit().intValue());
            }
        } else {
            input = "";
        }
        return input;
    }
    
    /**
     * Set through setSearch before the worker runs. It is read during theme detection to hash the
     * keyword, handed to every plugin, and passed on to the OutputTask, so a null here reaches all
     * of those.
     */
    private Search search = null;
    
    public Search getSearch() {
        return search;
    }
    
    public void setSearch(Search input) {
        search = input;
    }
    
    /**
     * Captures the path segment after "/themes/" up to the next slash, 1 to 128 characters with no
     * quotes, whitespace, semicolons or angle brackets. For example,
     * "/wp-content/themes/astra/style.css" yields "astra". Only the first match in a page is used
     * below.
     */
    public static final Pattern theme = Pattern.compile("\\/themes\\/([^\"\\s';><]{1,128}?)\\/",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
    
    /**
     * Each call returns a fresh Task. Its call method runs the stages in order on the thread that
     * starts it and returns true; errors from the minify stage onward are logged rather than
     * thrown.
     */
    public Task createWorker() {
        // >>> create the inner task <<<
        return new Task() {
            @Override
            protected Object call() throws Exception {
                    LogUtil.debug(">>> COMPLETION TASK STARTED <<<");
                    updateMessage("Caching Rendered HTML...");                    
                    try {
                        // The rendered cache lives under the Cora home directory. It is created
                        // when missing, and its old .html files are deleted so that only this
                        // run's pages remain; files with other endings are left alone.
                        File cacheDir = new File(PrefsUtil.getCoraHome() + "/rendered");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // Delete old cache
                        for (File f : cacheDir.listFiles()) {
                            // Only .html files are removed, so anything else stored in the
                            // directory survives between runs.
                            if (f.getName().endsWith(".html")) {
                                f.delete();
                            }
                        }

                        for (SearchResult sr : CoraData.serp.getSearchResults()) {
                            String host = null;
                            if ((sr != null) && (sr.getWebPage() != null) && (sr.getWebPage().getHostName() != null)) {
                                host = sr.getWebPage().getHostName();

                            }
                            if (host == null) {
                                host = "null";
                            }
                            Double ord = sr.getOrdinal();
                            String filename = ord + "_" + host.replaceAll("[^\\w]+", "_") + ".html";
                            File f = new File(cacheDir, filename);
                            // Results are iterated in SERP order, and the file name is derived
                            // from ordinal plus host, so two results sharing both would overwrite
                            // one file.
                            FileUtil.saveTextFile(f, sr.getWebPage().getRenderedHtml());
                        }
                    } catch (Exception e) {
                        // A failure here is only printed, and the task still goes on to the
                        // content cache stage.
                        e.printStackTrace();
                    }

                    updateMessage("Caching Clean Main Content...");
                    try {
                        // Same layout as the rendered cache, but in the "content" directory and
                        // holding cleaned main content instead of raw markup.
                        File cacheDir = new File(PrefsUtil.getCoraHome() + "/content");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // Delete old cache
                        for (File f : cacheDir.listFiles()) {
                            if (f.getName().endsWith(".html")) {
                                f.delete();
                            }
                        }

                        for (SearchResult sr : CoraData.serp.getSearchResults()) {
                            String host = null;
                            if ((sr != null) && (sr.getWebPage() != null) && (sr.getWebPage().getHostName() != null)) {
                                host = sr.getWebPage().getHostName();
                            }
                            if (host == null) {
                                host = "null";
                            }
                            Double ord = sr.getOrdinal();
                            String filename = ord + "_" + host.replaceAll("[^\\w]+", "_") + ".html";
                            File f = new File(cacheDir, filename);
                            String html = sr.getWebPage().getRenderedHtml();
                            // A null rendered HTML is replaced with "" on the page itself, so
                            // every later stage sees a string.
                            if (html == null) {
                                sr.getWebPage().setRenderedHtml("");
                                html = "";
                            }
                            // Keep only the content after the first h1 tag
                            if ((html.contains("<h1")) || (html.contains("<H1"))) {
                                String[] parts = html.split("<[hH]1.*?>", 2);
                                if ((parts != null) && (parts.length > 1)) {
                                    html = parts[1];
                                }
                            }
                            // The kept markup is reduced by WebPageUtil.cleanHtml before saving,
                            // so the files hold cleaned content rather than markup.
                            FileUtil.saveTextFile(f, WebPageUtil.cleanHtml(html));
                        }
                    } catch (Exception e) {
                        // Failures in content caching are printed and do not stop the rest of the
                        // task.
                        e.printStackTrace();
                    }
                    LogUtil.debug("Getting Content Categories...");
                    // Content categories are fetched only when the TextRazor API is enabled,
                    // content categories are enabled and the API key is not blank. Each result is
                    // then logged with its best score and category.
                    if ((PrefsUtil.getEnableTextRazorAPI()) && (PrefsUtil.getEnableContentCategories()) && (!PrefsUtil.getTextRazorAPIKey().trim().isEmpty())) {

                        for (SearchResult sr : CoraData.serp.getSearchResults()) {
                            TextRazorAPI.getContentCategory(sr);
                            String host = "";
                            try {
                                // Any exception while reading the host leaves it as "", so a page
                                // without a web page object still produces its log line.
                                host = sr.getWebPage().getHostName();
                            } catch (Exception e) {
                            }
                            LogUtil.info(sr.getOrdinal() + ". " + host + " " + sr.getBestScore() + " " + sr.getBestCategory());
                        }
                    }
                    LogUtil.debug("Finished Getting Content Categories...");

                    // VARIATION HANDLER
                    String tempq[] = CoraContext.matchWordTextArea.getText().trim().split("\n");
                    // FOR EACH ALLOWED VARIATION
                    for (String w : tempq) {
                        // Each line of the match-word text area is trimmed and lowercased, so
                        // variations are matched and named in lower case.
                        w = w.trim().toLowerCase();

                        // Blank lines and lines containing parentheses, square brackets or a dot
                        // are skipped. Every other line registers seven factors: whole page,
                        // title, headings, h1, h2, h3 and meta description.
                        if ((!w.isEmpty()) && (!w.contains("(")) && (!w.contains(")")) && (!w.contains("[")) && (!w.contains("]")) && (!w.contains("."))) {
                            FactorClassification fc = new FactorClassification();

                            // The whole-page factor is the only one in the TEXT_CONTENT zone; the
                            // six tag factors that follow use HTML_TAG with otherwise identical
                            // classification.
                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            String url1 = "";
                            String desc1 = "This factor detects the usage of a specific keyword variation. ";
                            String desc2 = "This factor detected the usage of the variation " + w + " on the web page. ";
                            // Characters other than word characters, digits, letters and hyphens
                            // become "-". For example, "best pizza's" gives "VAR-best-pizza-s".
                            // Different variations can therefore map to the same id.
                            String factorId = "VAR-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            String displayName = "Variation '" + w + "' in the HTML Tag";

                            // The last constructor argument differs per factor ("html", "title",
                            // "headings", "h1", "h2", "h3", "metad"), while the variation is
                            // passed twice. Registration goes through addPluginIfNotExists.
                            CoraPlugin temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Web Page", desc1, desc2, w, url1, "html");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            // A new FactorClassification is built for each factor instead of
                            // mutating the previous one, which is already held by the registered
                            // plugin.
                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in the Title Tag. ";
                            // Title factor ids use the "VAR-TITLE-" prefix with the same character
                            // replacement as the page-level id.
                            factorId = "VAR-TITLE-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in Title Tag";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Title Tag", desc1, desc2, w, url1, "title");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in h1-h6 heading tags. ";
                            // Heading factors cover h1 to h6 together; the h1, h2 and h3 factors
                            // below each look at one level.
                            factorId = "VAR-HEADINGS-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in H1-H6 Tags";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Heading Tags", desc1, desc2, w, url1, "headings");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in h1 tags. ";
                            factorId = "VAR-H1-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in H1 Tags";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "H1 Tags", desc1, desc2, w, url1, "h1");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in h2 tags. ";
                            factorId = "VAR-H2-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in H2 Tags";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "H2 Tags", desc1, desc2, w, url1, "h2");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in h3 tags. ";
                            factorId = "VAR-H3-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in H3 Tags";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "H3 Tags", desc1, desc2, w, url1, "h3");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);

                            fc = new FactorClassification();

                            fc.setFactorClass(FactorClassification.FactorClass.RELEVANCY);
                            fc.setFactorType(FactorClassification.FactorType.KEYWORDS);
                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
                            fc.setFactorZone(FactorClassification.FactorZone.HTML_TAG);
                            fc.setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
                            fc.setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
                            fc.setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
                            url1 = "";
                            desc1 = "This factor detects the usage of a specific keyword variation. ";
                            desc2 = "This factor detected the usage of the variation " + w + " in the meta description. ";
                            // Meta description factors use the "VAR-MD-" prefix and the "metad"
                            // argument.
                            factorId = "VAR-MD-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                            displayName = "Variation '" + w + "' in the Meta Description";

                            temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Meta Description Tag", desc1, desc2, w, url1, "metad");
                            temp.setDescription(desc1);
                            PluginUtil.addPluginIfNotExists(temp);
                        }

                    }

                    // The start time for the overall benchmark logged near the end; it excludes
                    // the caching and category stages above.
                    long bench1 = System.currentTimeMillis();

                    // MINIFY PAGES
                    try {
                        LogUtil.info("minifying pages...");
                        updateMessage("Minifying pages...");
                        // Before detection, each URL's entry in urlTheme is reset to a one-element
                        // list holding "", so a URL without a detected theme still has an entry.
                        // This runs even when the web page is null.
                        for (SearchResult sr : CoraData.serp.getSearchResults()) {
                            LogUtil.logResources("Minify");
                            List<String> list = new ArrayList<>();
                            list.add("");
                            CoraData.urlTheme.put(sr.getUrl(), list);                            
                            if (sr.getWebPage() != null) {
                                LogUtil.info("minify " + sr.getOrdinal() + ". " + sr.getUrl());
                                // These fallbacks make both html and rendered HTML non-null. Html
                                // takes the rendered value or "", and rendered takes html when
                                // missing.
                                if (sr.getWebPage().getHtml() == null) {
                                    if (sr.getWebPage().getRenderedHtml() != null) {
                                        sr.getWebPage().setHtml(sr.getWebPage().getRenderedHtml());
                                    } else {
                                        sr.getWebPage().setHtml("");
                                    }
                                }
                                if (sr.getWebPage().getRenderedHtml() == null) {
                                    sr.getWebPage().setRenderedHtml(sr.getWebPage().getHtml());
                                }

                                String html = sr.getWebPage().getRenderedHtml();
                                // A blank rendered page is replaced by the raw html, and the local
                                // copy falls back to "" so the theme matcher never gets null.
                                if ((html == null) || (html.trim().isEmpty())) {
                                    sr.getWebPage().setRenderedHtml(sr.getWebPage().getHtml());
                                    html = sr.getWebPage().getRenderedHtml();
                                    if (html == null) {
                                        html = "";
                                    }
                                }
                               
                                // Theme detection uses the first /themes/ path found. It appends
                                // "sha1(keyword)#theme#rank" to themeData and records the theme
                                // once in themes. It appends the rank and host to per-theme lists
                                // in themeRanks and themeHosts, and maps the URL to the theme in
                                // urlTheme. For example, rank 4.0 with theme "astra" adds an entry
                                // ending "#astra#4.0".
                                if (PrefsUtil.getWordPressThemeDetection() == true) {
                                    Matcher m = theme.matcher(html);
                                    if (m.find()) {
                                        String themeName = m.group(1);
                                        Double rank = sr.getOrdinal();
                                        // The search text is hashed with CheckinUtil.toSHA1, so
                                        // search must already be set; otherwise this line fails.
                                        String keyword = CheckinUtil.toSHA1(search.getSearch());
                                        CoraData.themeData.add(keyword + "#" + themeName + "#" + rank);
                                        if (!CoraData.themes.contains(themeName)) {
                                            CoraData.themes.add(themeName);
                                        }
                                        if (CoraData.themeRanks.containsKey(themeName)) {
                                            List<Double> temp = CoraData.themeRanks.get(themeName);
                                            temp.add(rank);
                                        } else {
                                            // New per-theme lists are CopyOnWriteArrayLists, so
                                            // other threads can read them while they are appended
                                            // to.
                                            List<Double> temp = new CopyOnWriteArrayList<>();
                                            temp.add(rank);
                                            CoraData.themeRanks.put(themeName, temp);
                                        }                                                                                
                                        // A malformed URL throws here, and that exception lands in
                                        // the catch at the end of the task, which skips all the
                                        // remaining stages.
                                        URL u = new URL(sr.getUrl());
                                        String host = u.getHost();
                                        if (CoraData.themeHosts.containsKey(themeName)) {
                                            List<String> temp = CoraData.themeHosts.get(themeName);
                                            temp.add(host);
                                        } else {
                                            List<String> temp = new CopyOnWriteArrayList<>();
                                            temp.add(host);
                                            CoraData.themeHosts.put(themeName, temp);
                                        }
                                        List<String> list2 = new ArrayList<>();
                                    list2.add(themeName);    
                                    CoraData.urlTheme.put(sr.getUrl(), list2);
                                        // CREATE THE FACTOR IF NEEDED!
                                        if (!CoraData.themesSeen.contains(themeName)) {
                                            FactorClassification fc = new FactorClassification();

                                            fc.setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
                                            fc.setFactorType(FactorClassification.FactorType.OTHER);
                                            fc.setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
                                            fc.setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
                                            fc.setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
                                            fc.setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
                                            fc.setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
                                            fc.setFactorUnits(FactorClassification.FactorUnits.OTHER);
                                            fc.setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

                                            String url1 = "";
                                            String desc1 = "This factor detects the usage of specific Wordpress themes. ";
                                            String desc2 = "This factor detected the usage of the WordPress theme " + themeName + " on the web site. ";
                                            // The id is "WPT" plus the theme name with every
                                            // character outside A-Z, a-z and 0-9 removed. For
                                            // example, "twenty-twenty" gives "WPTtwentytwenty".
                                            String factorId = "WPT" + themeName.replaceAll("[^A-Za-z0-9]", "");
                                            String displayName = "Uses WordPress Theme " + themeName;

                                            CoraData.themesSeen.add(themeName);
                                            // The factor receives the shared urlTheme map itself,
                                            // and later results in this loop keep updating that
                                            // map.
                                            CoraPlugin temp = new RuntimeFactor(factorId, displayName, fc, themeName, "Web Site", desc1, desc2, CoraData.urlTheme, themeName, url1);
                                            temp.setDescription(desc1);
                                            PluginUtil.addPluginIfNotExists(temp);
                                        }
                                    }

                                }                              
                                
                                LogUtil.info("FIXING Encodings for #" + sr.getOrdinal() + " " + sr.getUrl());
                                // Rendered HTML is preferred, with raw html as the fallback, for
                                // the encoding fix.
                                String th = sr.getWebPage().getRenderedHtml();
                                if ((th == null) || (th.trim().isEmpty())) {
                                    th = sr.getWebPage().getHtml();
                                }
                                th = EncodingUtil.fixEncodings(th);                                
                                // The same fixed document is stored as html, rendered HTML, body,
                                // head and both no-script variants, so each of these holds the
                                // whole page. Clean content is the cleaned, lowercased text.
                                sr.getWebPage().setHtml(th);
                                sr.getWebPage().setRenderedHtml(th);
                                sr.getWebPage().setBody(th);
                                sr.getWebPage().setHead(th);
                                sr.getWebPage().setBodyNoScripts(th);
                                sr.getWebPage().setHeadNoScripts(th);
                                sr.getWebPage().setCleanContent(WebPageUtil.cleanHtml(th).toLowerCase());
                            }                            
                        }
                        LogUtil.info("minify complete.");

                        // Forced HTML is applied after minifying, so it overrides the fixed page
                        // and does not go through fixEncodings. Every result whose URL equals a
                        // key is overwritten, and the log line is written even when the page
                        // object is null.
                        for (String url : CoraData.urlForcedHTML.keySet()) {
                            String html = CoraData.urlForcedHTML.get(url);
                            for (SearchResult sr : CoraData.serp.getSearchResults()) {                                
                                if (sr.getUrl().equals(url)) {
                                    if (sr.getWebPage() != null) {
                                        sr.getWebPage().setRenderedHtml(html);
                                        sr.getWebPage().setHtml(html);
                                        sr.getWebPage().setBody(html);
                                        sr.getWebPage().setHead(html);
                                        sr.getWebPage().setBodyNoScripts(html);
                                        sr.getWebPage().setHeadNoScripts(html);

                                        sr.getWebPage().setCleanContent(WebPageUtil.cleanHtml(html).toLowerCase());
                                    }
                                    LogUtil.highlight("<h3>Used forced HTML for " + url + " </h3>");
                                }
                            }
                        }                        

                        // LSI is measured only after every page has been normalized, because it
                        // runs over the updated results.
                        if (PrefsUtil.getEnableLSI()) {
                            LogUtil.debug(">>> LSI TASK STARTED <<<");                            
                            long benchA = System.currentTimeMillis();

                            LogUtil.debug("Measuring LSI Keywords");
                            updateMessage("Measuring LSI...");
                            LsiUtil.measureLSI();
                            LogUtil.debug("Measuring LSI completed.");

                            long benchB = System.currentTimeMillis();

                            LogUtil.debug("BENCHMARK: CompletionTask LSI Task " + ((benchB - benchA) / 1000.0));
                            LogUtil.debug(">>> LSI TASK ENDED <<<");
                        }
                       
                        // Each structured-data and link detector runs only when its preference is
                        // on, in this fixed order, after LSI.
                        if (PrefsUtil.getEnableDetectJsonLD()) {
                            JsonLD2Util.detectJsonLD();
                        }
                        
                        if (PrefsUtil.getEnableDetectMicrodata()) {
                            MicrodataUtil.detectMicrodata();
                        }

                        if (PrefsUtil.getEnableDetectRDFa()) {

                            RDFaUtil.detectRDFa();
                        }
                        if (PrefsUtil.getEnableGenericSchema()) {
                            Schema2Util.detectSchema();
                        }

                        if (PrefsUtil.getEnableOutboundLinksDetection()) {
                            ExternalLinksUtil.detectExternalLinks();
                            
                        }

                        // Builds one entity text from each page's title plus every h1 to h4
                        // heading. The seen set keeps a heading text only the first time it
                        // appears across all results, while titles are appended for every page.
                        // The result is then handed to the TextRazor entity call.
                        if ((PrefsUtil.getEnableTextRazorAPI()) && (!PrefsUtil.getTextRazorAPIKey().trim().isEmpty())) {
                            LogUtil.debug(">>> Text Razor Task Started <<<");
                            HashSet<String> seen = new HashSet<>();
                            CoraData.entityText = "";
                            int x = 0;
                            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                                LogUtil.logResources("Entities");
                                x++;
                                // A progress line is logged every ten results, for example after
                                // the 10th and the 20th.
                                if ((x % 10) == 0) {
                                    LogUtil.debug("scanned " + x + " results for suitable entity text.");
                                }
                                if ((sr != null) && (sr.getWebPage() != null)) {
                                    String html = sr.getWebPage().getHtmlNoScripts();
                                    if ((html != null) && (!html.trim().isEmpty())) {
                                        CoraData.entityText = CoraData.entityText + WebPageUtil.parseTitleTag(html);
                                        for (String h : WebPageUtil.parseH1Tags(html)) {
                                            if (!seen.contains(h)) {
                                                seen.add(h);
                                                CoraData.entityText = CoraData.entityText + " " + h;
                                            }
                                        }
                                        for (String h : WebPageUtil.parseH2Tags(html)) {
                                            if (!seen.contains(h)) {
                                                seen.add(h);
                                                CoraData.entityText = CoraData.entityText + " " + h;
                                            }
                                        }
                                        for (String h : WebPageUtil.parseH3Tags(html)) {
                                            if (!seen.contains(h)) {
                                                seen.add(h);
                                                CoraData.entityText = CoraData.entityText + " " + h;
                                            }
                                        }
                                        for (String h : WebPageUtil.parseH4Tags(html)) {
                                            if (!seen.contains(h)) {
                                                seen.add(h);
                                                CoraData.entityText = CoraData.entityText + " " + h;
                                            }
                                        }
                                    }
                                }
                            }
                            // Whitespace runs collapse to one space. Then each character outside
                            // word characters, digits, whitespace, dots, apostrophes and hyphens
                            // becomes ", ", and each run of dots and their trailing spaces becomes
                            // ", ". For example, "Best Pizza | Rome. Menu" becomes "Best Pizza ,
                            // Rome, Menu".
                            CoraData.entityText = CoraData.entityText.trim().replaceAll("\\s+", " ").trim();
                            Pattern notClass = Pattern.compile("[^\\w\\d\\s\\.\\'\\-]", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
                            Matcher m = notClass.matcher(CoraData.entityText);
                            CoraData.entityText = m.replaceAll(", ");
                            CoraData.entityText = CoraData.entityText.replaceAll("(?:\\.\\s*)+", ", ");

                            // Two or more consecutive ",  " groups (comma and two spaces) collapse
                            // into one ", ".
                            CoraData.entityText = CoraData.entityText.replaceAll("(?:,  ){2,}", ", ");

                            // Text longer than 10000 characters is cut to its first 9999.
                            if (CoraData.entityText.length() > 10000) {
                                CoraData.entityText = CoraData.entityText.substring(0, 9999);
                            }

                            LogUtil.debug(">>> TextRazorAPI.getEntities2() running <<<");
                            // The call takes no arguments and runs only after CoraData.entityText
                            // has been rebuilt above.
                            TextRazorAPI.getEntities2();                            

                            LogUtil.debug(">>> Text Razor Task Ended <<<");
                        }
                        
                        // The preprocessing phase is closed before the measurement phase starts,
                        // so every page change above is done before any plugin runs.
                        PhaseUtil.endPreprocessPhase();
                        
                        // The selected search engine is read from the UI combo box on this task's
                        // thread. Map factors are detected only for Google Maps runs that are not
                        // update runs.
                        String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
                        
                        if ((!CoraContext.isUpdateRun) && ("Google Maps".equalsIgnoreCase(se))) {
                            MapFactorsUtil.detectFactors();
                        }

                        LogUtil.debug(">>> FACTOR MEASUREMENT TASK STARTED <<<");
                        PhaseUtil.startMeasurementPhase();
                        long benchA = System.currentTimeMillis();

                        // For a forced result, summary and link text are filled from its meta
                        // description and title tag, and the display URL is set to the URL itself.
                        if (CoraData.forcedSR != null) {
                            String title = WebPageUtil.parseTitleTag(CoraData.forcedSR.getWebPage().getHtml());
                            String summary = WebPageUtil.parseMetaDescription(CoraData.forcedSR.getWebPage().getHtml());
                            CoraData.forcedSR.setSummary(summary);
                            CoraData.forcedSR.setLinkText(title);
                            CoraData.forcedSR.setDisplayUrl(CoraData.forcedSR.getUrl());
                        }

                        // Run plugin tasks if enabled
                        List<String> disabledFactorIds = DisabledFactorUtil.getDisabledFactorIds();
                        LogUtil.debug("Completion Task: preparing to process factor plugins");
                        updateMessage("");
                        updateProgress(0, 10);

                        // num stays the total plugin count, for log lines and the phase counter.
                        // numberOfPlugins is later overwritten with the current batch size.
                        int num = CoraData.plugins.size();
                        int numberOfPlugins = CoraData.plugins.size();
                        int numrun = 0;
                        int i = 1;
                        // One cache is shared by every plugin in the primary stage.
                        CoraPluginCache cache = new CoraPluginCache();

                        LogUtil.debug("Completion Task: Running factor plugins...");

                        // Break down as group run by batch threads.
                        List<CoraPlugin> tempPlugins = new CopyOnWriteArrayList<>();
                        // A working copy of the plugin list is consumed from the front in batches,
                        // leaving CoraData.plugins unchanged.
                        tempPlugins.addAll(CoraData.plugins);
                        int batchSize = PrefsUtil.getNumberOfFactorThreads();

                        // The thread preference sets the batch size, but never below 5. For
                        // example, a preference of 3 gives batches of 5, and 22 plugins then run
                        // as four batches of 5 and one of 2.
                        if (batchSize < 5) {
                            batchSize = 5;
                        }

                        while (tempPlugins.size() > 0) {
                            List<CoraPlugin> batchPlugins = new CopyOnWriteArrayList<>();

                            // The batch is filled up to batchSize, so the last batch may be
                            // smaller.
                            for (int j = 0; j < batchSize; j++) {
                                if (tempPlugins.size() > 0) {
                                    batchPlugins.add(tempPlugins.remove(0));
                                }
                            }

                            numberOfPlugins = batchPlugins.size();

                            for (CoraPlugin plugin : batchPlugins) {
                                if (CoraContext.aborted) {
                                    break;
                                }

                                // Disabled plugins and the five codes CPZZZ, MAPS-ZZZ, CPZZZ50,
                                // CPZZZ100 and CPZZZ200 are not queued here; those five run in the
                                // secondary stage after all other plugins.
                                boolean enabled = !(disabledFactorIds.contains(plugin.getCode()));

                                if ((enabled) && (!"CPZZZ".equalsIgnoreCase(plugin.getCode()))
                                        && (!"MAPS-ZZZ".equalsIgnoreCase(plugin.getCode()))
                                        && (!"CPZZZ50".equalsIgnoreCase(plugin.getCode()))
                                        && (!"CPZZZ100".equalsIgnoreCase(plugin.getCode()))
                                        && (!"CPZZZ200".equalsIgnoreCase(plugin.getCode()))) {
                                    LogUtil.debug("Queuing " + i + " / " + num + " : " + plugin.getNewDisplayName());

                                    // Each queued plugin is given the search and the shared cache
                                    // and is submitted through ExecUtil. Its completion is known
                                    // only through its status turning "DONE".
                                    updateProgress(i, numberOfPlugins);
                                    ((CoraBasePlugin)plugin).setSearch(search);
                                    ((CoraBasePlugin)plugin).setCache(cache);
                                    PluginTask task = new PluginTask(plugin);

                                    LogUtil.logResources("Factors");                                    
                                    ExecUtil.execute(task,"CompletionTask-Factor");                                   
                                    numrun++;
                                    PhaseUtil.updateMeasurementPhase(numrun, num);                                    
                                }

                                // i counts every plugin visited, queued or skipped, across all
                                // batches, and is used only in the "Queuing i / num" log line and
                                // the progress value.
                                i++;
                            }

                            updateMessage("Waiting on factor plugins to finish");
                            boolean waiting = true;
                            // Polls every 200 ms until no eligible plugin in the batch has status
                            // "DONE" missing (compared ignoring case); the next batch starts only
                            // after that. This loop has no time limit, so only an abort ends it
                            // early.
                            while ((waiting) && (!CoraContext.aborted)) {
                                int working = 0;

                                String last = "";
                                String first = "";
                                for (CoraPlugin plugin : batchPlugins) {
                                    LogUtil.logResources("Factors");

                                    boolean enabled = !(disabledFactorIds.contains(plugin.getCode()));

                                    if ((!enabled) || ("CPZZZ".equalsIgnoreCase(plugin.getCode()))
                                            || ("MAPS-ZZZ".equalsIgnoreCase(plugin.getCode()))
                                            || ("CPZZZ50".equalsIgnoreCase(plugin.getCode()))
                                            || ("CPZZZ100".equalsIgnoreCase(plugin.getCode()))
                                            || ("CPZZZ200".equalsIgnoreCase(plugin.getCode()))) {
                                        continue;
                                    }

                                    // On abort, the plugin being checked is marked DONE and
                                    // counting stops, and the outer condition then leaves the
                                    // loop.
                                    if (CoraContext.aborted) {
                                        plugin.setStatus("DONE");
                                        break;
                                    }

                                    if (!"DONE".equalsIgnoreCase(plugin.getStatus())) {
                                        working++;

                                        if (first.isEmpty()) {
                                            first = plugin.getNewDisplayName();
                                        }
                                        last = plugin.getNewDisplayName();
                                    }
                                }

                                // The progress denominator is the full plugin count, not the batch
                                // size.
                                updateProgress(working, CoraData.plugins.size());

                                String bonus = "";

                                bonus = " : " + first;

                                // For example, "batch 3 / 5 : 40 remaining : <first name>", where
                                // the name is the first unfinished plugin in the batch.
                                updateMessage("batch " + working + " / " + numberOfPlugins + " : " + tempPlugins.size() + " remaining" + bonus);

                                if (working == 0) {
                                    waiting = false;
                                } else {
                                    CoraContext.sleep(200);
                                }
                            }
                        }

                        updateMessage("");
                        updateProgress(0, 10);

                        numberOfPlugins = CoraData.plugins.size();
                        i = 1;
                        // The secondary stage gets a new cache, separate from the one used by the
                        // primary plugins.
                        cache = new CoraPluginCache();

                        LogUtil.debug("Completion Task: Running secondary factor plugins...");

                        // Only the five secondary codes are launched, without batching, once every
                        // primary batch has finished. numrun continues from the primary count, so
                        // the phase counter keeps rising toward num.
                        for (CoraPlugin plugin : CoraData.plugins) {
                            if (CoraContext.aborted) {
                                break;
                            }

                            LogUtil.logResources("Factors");
                            boolean enabled = !(disabledFactorIds.contains(plugin.getCode()));

                            if ((enabled) && ("CPZZZ".equalsIgnoreCase(plugin.getCode()))) {
                                ((CoraBasePlugin)plugin).setSearch(search);
                                ((CoraBasePlugin)plugin).setCache(cache);
                                PluginTask task = new PluginTask(plugin);
                                ExecUtil.execute(task,"CompletionTask-CPZZZ");                            
                                numrun++;
                                PhaseUtil.updateMeasurementPhase(numrun, num);
                            } else if ((enabled) && ("MAPS-ZZZ".equalsIgnoreCase(plugin.getCode()))) {
                                ((CoraBasePlugin)plugin).setSearch(search);
                                ((CoraBasePlugin)plugin).setCache(cache);
                                PluginTask task = new PluginTask(plugin);
                                ExecUtil.execute(task,"CompletionTask-MAPS-ZZZ");                                
                                numrun++;
                                PhaseUtil.updateMeasurementPhase(numrun, num);
                            } else if ((enabled) && ("CPZZZ50".equalsIgnoreCase(plugin.getCode()))) {
                                ((CoraBasePlugin)plugin).setSearch(search);
                                ((CoraBasePlugin)plugin).setCache(cache);
                                PluginTask task = new PluginTask(plugin);
                                ExecUtil.execute(task,"CompletionTask-CPZZZ50");                                
                                numrun++;
                                PhaseUtil.updateMeasurementPhase(numrun, num);
                            } else if ((enabled) && ("CPZZZ100".equalsIgnoreCase(plugin.getCode()))) {
                                ((CoraBasePlugin)plugin).setSearch(search);
                                ((CoraBasePlugin)plugin).setCache(cache);
                                PluginTask task = new PluginTask(plugin);
                                ExecUtil.execute(task,"CompletionTask-CPZZZ100");                               
                                numrun++;
                                PhaseUtil.updateMeasurementPhase(numrun, num);
                            } else if ((enabled) && ("CPZZZ200".equalsIgnoreCase(plugin.getCode()))) {
                                ((CoraBasePlugin)plugin).setSearch(search);
                                ((CoraBasePlugin)plugin).setCache(cache);
                                PluginTask task = new PluginTask(plugin);
                                ExecUtil.execute(task,"CompletionTask-CPZZZ200");                                
                                numrun++;
                                PhaseUtil.updateMeasurementPhase(numrun, num);
                            }

                            i++;
                          

                        }

                        // ADDITIONALLY WAIT ON THESE
                        updateMessage("Waiting on secondary factor plugins to finish");
                        boolean waiting = true;

                        // Waits on all plugins, not just the secondary ones. After 40 seconds from
                        // waitStart it logs a warning and moves on.
                        long waitStart = System.currentTimeMillis();
                        while ((waiting) && (!CoraContext.aborted)) {
                            int working = 0;

                            for (CoraPlugin plugin : CoraData.plugins) {
                                LogUtil.logResources("Factors");
                                if (CoraContext.aborted) {
                                    plugin.setStatus("DONE");
                                    break;
                                }

                                if (!"DONE".equalsIgnoreCase(plugin.getStatus())) {
                                    working++;
                                }
                            }

                            updateMessage("Waiting on " + working + " secondary factor plugins to finish");

                            if (working == 0) {
                                waiting = false;
                            } else {
                                long now = System.currentTimeMillis();
                                // For example, with waitStart at t, the loop stops polling once
                                // the clock passes t + 40000 ms.
                                if (now > waitStart + (40 * 1000)) {
                                    LogUtil.warn("Timeout on secondary factors. They may still complete.");
                                    waiting = false;
                                } else {
                                    CoraContext.sleep(200);
                                }

                            }
                        }

                        // FINAL WAIT ON ALL PLUGINS
                        LogUtil.highlight("Final Wait on plugin completion ");
                        // This final loop has no time limit, so plugins still running after the
                        // 40-second wait above are waited for here until they reach DONE or the
                        // run is aborted.
                        waiting = true;
                        while ((waiting) && (!CoraContext.aborted)) {
                            int working = 0;
                            String last = "";
                            String first = "";
                            for (CoraPlugin plugin : CoraData.plugins) {
                                LogUtil.logResources("Factors");
                                if (CoraContext.aborted) {
                                    plugin.setStatus("DONE");
                                    break;
                                }

                                if (!"DONE".equalsIgnoreCase(plugin.getStatus())) {
                                    working++;

                                    if (first.isEmpty()) {
                                        first = plugin.getNewDisplayName();
                                    }
                                    last = plugin.getNewDisplayName();
                                }
                            }

                            updateProgress(working, CoraData.plugins.size());
                            // Shows the last unfinished plugin's name; numberOfPlugins now holds
                            // the total plugin count, set before the secondary stage.
                            updateMessage("waiting on " + working + " / " + numberOfPlugins + " : " + last);

                            if (working == 0) {
                                waiting = false;
                            } else {
                                CoraContext.sleep(200);
                            }
                        }

                        long benchB = System.currentTimeMillis();
                        LogUtil.debug("BENCHMARK: CompletionTask Factor Measurement Task " + ((benchB - benchA) / 1000.0));
                        LogUtil.debug(">>> FACTOR MEASUREMENT TASK ENDED <<<");
                        // The measurement phase is closed only after every plugin has finished or
                        // the run was aborted.
                        PhaseUtil.endMeasurementPhase();

                        // SPAWN NEXT TASK
                        updateMessage("");
                        updateProgress(0, 10);

                        // UI changes must run on the FX thread. The progress bar and action label
                        // are unbound first, then, unless aborted, an OutputTask with the same
                        // search is started on a new thread named "OutputTask".
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // Unbind title and progress bar
                                CoraContext.progressBar.progressProperty().unbind();
                                CoraContext.actionLabel.textProperty().unbind();

                                if (CoraContext.aborted) {
                                    return;
                                }

                                LogUtil.debug("SPAWNING OUTPUT Task");

                                OutputTask ft = new OutputTask();
                                ft.setSearch(search);
                                Task t = ft.createWorker();
                                new Thread(t, "OutputTask").start();
                            }
                        });


                        // The overall benchmark spans from after variation registration to here,
                        // not including the work of the OutputTask.
                        long bench2 = System.currentTimeMillis();
                        LogUtil.debug("BENCHMARK: Completion Task: " + ((bench2 - bench1) / 1000.0));

                        LogUtil.debug(">>> COMPLETION TASK ENDED <<<");
                    } catch (Exception e) {
                        // Any exception from the minify stage onward lands here, so every later
                        // stage, including the OutputTask launch, is skipped.
                        LogUtil.error("CompletionTask Error", e);
                    }
                    // The task always reports true, even when a stage failed.
                    return true;
                }
            };
    }
}
