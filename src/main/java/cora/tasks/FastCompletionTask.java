/*
 * Runs the post-fetch analysis for the result pages in CoraData.serp inside a JavaFX Task. The
 * worker writes each page's rendered HTML and cleaned main content to cache folders and optionally
 * fetches content categories. It then registers seven variation factors for each usable keyword
 * line and normalises every page's HTML while recording WordPress themes, after which
 * preference-gated detectors and entity extraction run. Enabled factor plugins start in two waves,
 * non-ZZZ codes first and the five ZZZ codes afterwards, with status polling until each reports
 * DONE or the run is aborted. The search passed to setSearch is handed to every plugin and to the
 * OutputTask started at the end on the JavaFX thread, and the static noScripts and sizeLimit
 * helpers strip script/style blocks and truncate page text.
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
import cora.util.PrefsUtil;
import cora.util.RDFaUtil;
import cora.util.Schema2Util;
import cora.util.TextRazorAPI;
import cora.util.WebPageUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Holds only the current search; everything else the worker reads or writes lives in the static
 * CoraData, CoraContext and PrefsUtil state.
 */
public class FastCompletionTask {

    /**
     * Lazy .*? with DOTALL runs from an opening script tag across line breaks to the nearest
     * closing tag, so two script blocks are removed separately instead of taking the text between
     * them; CASE_INSENSITIVE also catches upper-case tags.
     */
    public static final Pattern scriptsPat = Pattern.compile("<script.*?>.*?</script>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern stylesPat = Pattern.compile("<style.*?>.*?</style>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern headPat = Pattern.compile("<head.*?>.*?</head>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    public static final Pattern bodyPat = Pattern.compile("<body.*?>.*?</body>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    /**
     * Null or blank input returns "". Otherwise script blocks and then style blocks are each
     * replaced by one space, whitespace runs collapse to a single space and the ends are trimmed.
     * For example, "a<script>x</script>\n<style>y</style>b" becomes "a \n b" and then "a b".
     */
    public static String noScripts(String input) {
        if (input != null && !input.trim().isEmpty()) {
            Matcher m = scriptsPat.matcher(input);
            // Replacing with a space rather than nothing keeps the words on either side of a
            // removed block from joining.
            input = m.replaceAll(" ");
            m = stylesPat.matcher(input);
            input = m.replaceAll(" ").replaceAll("\\s+", " ").trim();
        } else {
            input = "";
        }
        return input;
    }

    /**
     * Null or blank input returns "". The tracked result, and any result below ordinal 11 while
     * the exclude-top-10 preference is on, is returned whole. Any other input longer than the HTML
     * size limit is cut to that limit. The comparison uses String length, so the limit counts
     * chars; block only labels the warning.
     */
    public static String sizeLimit(SearchResult sr, String block, String input) {
        if (input != null && !input.trim().isEmpty()) {
            // The ordinal is a Double, so 10.0 counts as top ten and 11.0 does not.
            boolean topTen = sr.getOrdinal() < 11;
            boolean excludeTop10 = PrefsUtil.getExcludeTop10();

            boolean tracked = sr.getOrdinal() == CoraData.firstTrackedOrdinal;
            boolean exclude = false;
            if(excludeTop10 && topTen) {
                exclude = true;
            }
            // The empty branch is the pass-through case: tracked or excluded input comes back
            // unchanged whatever its length.
            if(tracked || exclude) {

            } else
            if (input.length() > PrefsUtil.getHtmlByteSizeLimit()) {
                LogUtil.warn("page size limit hit in " + block + " for #" + sr.getOrdinal() + " " + sr.getUrl() + " [ " + input.length() + " bytes > limit " + PrefsUtil.getHtmlByteSizeLimit() + " ]");
                // With a limit of 500000 and a 620000-char page, the warning logs both sizes and
                // the first 500000 chars are kept.
                input = input.substring(0, PrefsUtil.getHtmlByteSizeLimit().intValue());
            }
        } else {
            input = "";
        }
        return input;
    }
    /**
     * Read inside the worker for the theme keyword hash, given to every launched plugin and passed
     * on to OutputTask; set it before the task runs, because the theme step dereferences it.
     */
    private Search search = null;

    public Search getSearch() {
        return search;

    }

    public void setSearch(Search input) {
        this.search = input;
    }
    /**
     * Captures the shortest run of 1 to 128 chars between "/themes/" and the next slash, excluding
     * quotes, whitespace, semicolons and angle brackets. For
     * "/wp-content/themes/mytheme/style.css", group 1 is "mytheme". Each page uses only its first
     * match.
     */
    public static final Pattern theme = Pattern.compile("\\/themes\\/([^\"\\s';><]{1,128}?)\\/", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @SuppressWarnings("CallToThreadDumpStack")
    public Task createWorker() {
        return new Task() {
            @Override
            protected Object call() throws Exception {
                LogUtil.debug(">>> Unleashing the Kraken <<<");
                updateMessage("Caching Rendered HTML...");
                try {
                    // Existing .html files are deleted first, so the folder holds only this run's
                    // pages. If the folder can't be created, listFiles returns null and the
                    // resulting exception ends this caching step through its catch.
                    File cacheDir = new File(PrefsUtil.getCoraHome() + "/rendered");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    for (File f : cacheDir.listFiles()) {
                        if (f.getName().endsWith(".html")) {
                            //noinspection ResultOfMethodCallIgnored
                            f.delete();
                        }
                    }
                    // Results with no web page or host name are saved under the host "null". The
                    // ordinal and host go through the next line to make the file name.
                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        String host = null;
                        if (sr != null && sr.getWebPage() != null && sr.getWebPage().getHostName() != null) {
                            host = sr.getWebPage().getHostName();
                        }
                        if (host == null) {
                            host = "null";
                        }
                        Double ord = sr.getOrdinal();
                        String filename = ord + "_" + host.replaceAll("[^\\w]+", "_") + ".html";
                        File f = new File(cacheDir, filename);

                        FileUtil.saveTextFile(f, sr.getWebPage().getRenderedHtml());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateMessage("Caching Clean Main Content...");
                try {
                    // Same folder reset and file naming as the rendered cache, but in the content
                    // folder and holding cleaned text.
                    File cacheDir = new File(PrefsUtil.getCoraHome() + "/content");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    for (File f : cacheDir.listFiles()) {
                        if (f.getName().endsWith(".html")) {
                            //noinspection ResultOfMethodCallIgnored
                            f.delete();
                        }
                    }
                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        String host = null;
                        if (sr != null && sr.getWebPage() != null && sr.getWebPage().getHostName() != null) {
                            host = sr.getWebPage().getHostName();
                        }
                        if (host == null) {
                            host = "null";
                        }
                        Double ord = sr.getOrdinal();
                        String filename = ord + "_" + host.replaceAll("[^\\w]+", "_") + ".html";
                        File f = new File(cacheDir, filename);

                        String html = sr.getWebPage().getRenderedHtml();
                        // A null rendered page is replaced by "" on the page itself as well as
                        // locally, so later steps see an empty string rather than null.
                        if (html == null) {
                            sr.getWebPage().setRenderedHtml("");
                            html = "";
                        }
                        // Split with limit 2 cuts only at the first h1 opening tag, dropping
                        // everything before it. "<nav>menu</nav><h1 class=x>Title</h1><p>Body"
                        // keeps "Title</h1><p>Body". Pages without an h1 are cleaned whole.
                        if (html.contains("<h1") || html.contains("<H1")) {
                            String[] parts = html.split("<[hH]1.*?>", 2);
                            if (parts != null && parts.length > 1) {
                                html = parts[1];
                            }
                        }

                        FileUtil.saveTextFile(f, WebPageUtil.cleanHtml(html));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.debug("Getting Content Categories...");
                // Categories are fetched only when the TextRazor API and content categories are
                // both enabled and the key is non-blank. Each result is logged with its best score
                // and category, and the host stays "" when reading it throws.
                if (PrefsUtil.getEnableTextRazorAPI() && PrefsUtil.getEnableContentCategories() && !PrefsUtil.getTextRazorAPIKey().trim().isEmpty()) {
                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        TextRazorAPI.getContentCategory(sr);
                        String host = "";
                        try {
                            host = sr.getWebPage().getHostName();
                        } catch (Exception e) {
                            //ignore
                        }
                        LogUtil.info(sr.getOrdinal() + ". " + host + " " + sr.getBestScore() + " " + sr.getBestCategory());
                    }
                }
                LogUtil.debug("Finished Getting Content Categories...");

                //keyword variation factors
                String[] tempq = CoraContext.matchWordTextArea.getText().trim().split("\n");
                for (String w : tempq) {
                    w = w.trim().toLowerCase();
                    if (w.isEmpty()) {
                    } else if (w.contains("(") || w.contains(")") || w.contains("[") || w.contains("]") || w.contains(".")) {
                    } else {
                        // The first factor's zone is TEXT_CONTENT. The other six share every other
                        // classification value but use the HTML_TAG zone.
                        FactorClassification fc = new FactorClassification();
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

                        // Characters other than word chars, digits, letters and hyphens become
                        // "-", so "blue widget's" gives "VAR-blue-widget-s". A line repeated in
                        // the text area adds a second set of factors with the same ids.
                        String factorId = "VAR-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                        String displayName = "Variation '" + w + "' in the HTML Tag";
                        // The last argument differs per factor (html, title, headings, h1, h2, h3,
                        // metad) and matches the zone named in the display name.
                        CoraPlugin temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Web Page", desc1, desc2, w, url1, "html");
                        temp.setDescription(desc1);
                        CoraData.plugins.add(temp);

                        // A fresh FactorClassification is built for each factor, so no two plugins
                        // share one instance.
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

                        factorId = "VAR-TITLE-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                        displayName = "Variation '" + w + "' in Title Tag";
                        temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Title Tag", desc1, desc2, w, url1, "title");
                        temp.setDescription(desc1);
                        CoraData.plugins.add(temp);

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

                        factorId = "VAR-HEADINGS-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                        displayName = "Variation '" + w + "' in H1-H6 Tags";
                        temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Heading Tags", desc1, desc2, w, url1, "headings");
                        temp.setDescription(desc1);
                        CoraData.plugins.add(temp);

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
                        CoraData.plugins.add(temp);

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
                        CoraData.plugins.add(temp);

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
                        CoraData.plugins.add(temp);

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

                        // The meta description factor is the seventh and last one added for this
                        // variation.
                        factorId = "VAR-MD-" + w.replaceAll("[^\\w\\d\\p{L}\\-]", "-");
                        displayName = "Variation '" + w + "' in the Meta Description";
                        temp = new RuntimeVariationFactor(factorId, displayName, fc, w, "Meta Description Tag", desc1, desc2, w, url1, "metad");
                        temp.setDescription(desc1);
                        CoraData.plugins.add(temp);
                    }
                }

                // Starts the timer for everything from minifying to the OutputTask launch,
                // reported in seconds at the end.
                long bench1 = System.currentTimeMillis();
                try {
                    LogUtil.info("minifying pages...");
                    updateMessage("Minifying pages...");
                    // Every URL first gets a one-element list holding "", which stands for no
                    // theme, so CoraData.urlTheme has an entry even for pages without a detected
                    // theme or web page.
                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        LogUtil.logResources("Minify");
                        //default: no theme detected
                        List<String> list = new ArrayList<>();
                        list.add("");
                        CoraData.urlTheme.put(sr.getUrl(), list);

                        if (sr.getWebPage() != null) {
                            LogUtil.info("minify " + sr.getOrdinal() + ". " + sr.getUrl());

                            // The raw and rendered HTML fill each other's gaps. A null raw page
                            // takes the rendered one, or "" if both are null, and a null rendered
                            // page takes the raw one. A blank rendered page takes the raw one
                            // again. For example, raw "<p>a</p>" with rendered "   " ends with
                            // both as "<p>a</p>".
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

                            if (html == null || html.trim().isEmpty()) {
                                sr.getWebPage().setRenderedHtml(sr.getWebPage().getHtml());
                                html = sr.getWebPage().getRenderedHtml();
                                if (html == null) {
                                    html = "";
                                }
                            }

                            // Theme detection scans the normalised rendered HTML and records the
                            // theme in several shared collections.
                            if (PrefsUtil.getWordPressThemeDetection()) {
                                Matcher m = theme.matcher(html);
                                if (m.find()) {
                                    String themeName = m.group(1);

                                    Double rank = sr.getOrdinal();

                                    // Entries read "<SHA-1 of the search text>#theme#rank", so
                                    // theme mytheme at rank 4.0 adds "<hash>#mytheme#4.0".
                                    String keyword = CheckinUtil.toSHA1(search.getSearch());
                                    CoraData.themeData.add(keyword + "#" + themeName + "#" + rank);

                                    // CoraData.themes keeps each theme name once, while themeRanks
                                    // and themeHosts gain one entry per page that uses the theme.
                                    if (!CoraData.themes.contains(themeName)) {
                                        CoraData.themes.add(themeName);
                                    }

                                    if (CoraData.themeRanks.containsKey(themeName)) {
                                        List<Double> temp = CoraData.themeRanks.get(themeName);
                                        temp.add(rank);
                                    } else {
                                        // New per-theme lists are CopyOnWriteArrayList instances.
                                        List<Double> temp = new CopyOnWriteArrayList<>();
                                        temp.add(rank);
                                        CoraData.themeRanks.put(themeName, temp);
                                    }

                                    // The host comes from the result URL, not from the web page. A
                                    // malformed URL leaves this result out of the theme hosts.
                                    try {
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
                                    } catch (MalformedURLException e) {
                                        LogUtil.warn("theme host skipped for #" + sr.getOrdinal() + " " + sr.getUrl());
                                    }

                                    // Replaces the default [""] entry for this URL with the
                                    // detected theme name.
                                    List<String> list2 = new ArrayList<>();
                                    list2.add(themeName);
                                    CoraData.urlTheme.put(sr.getUrl(), list2);

                                    // CoraData.themesSeen makes the WPT factor for a theme name be
                                    // created only once while the name stays in that set, however
                                    // many pages use it.
                                    if (!CoraData.themesSeen.contains(themeName)) {
                                        //add custom factors for themes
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

                                        // Every char outside ASCII letters and digits is dropped,
                                        // so "my-theme_2" gives "WPTmytheme2". Names differing
                                        // only in such chars share an id.
                                        String factorId = "WPT" + themeName.replaceAll("[^A-Za-z0-9]", "");
                                        String displayName = "Uses WordPress Theme " + themeName;
                                        CoraData.themesSeen.add(themeName);

                                        // The factor receives the URL-to-theme map along with the
                                        // theme name and is appended to the plugin list for the
                                        // launch below.
                                        CoraPlugin temp = new RuntimeFactor(factorId, displayName, fc, themeName, "Web Site", desc1, desc2, CoraData.urlTheme, themeName, url1);
                                        temp.setDescription(desc1);
                                        CoraData.plugins.add(temp);
                                    }
                                }
                            }

                            LogUtil.info("FIXING Encodings for #" + sr.getOrdinal() + " " + sr.getUrl());
                            // Uses the rendered HTML unless it is blank, in which case it uses the
                            // raw HTML, and runs the encoding fix on it.
                            String th = sr.getWebPage().getRenderedHtml();
                            if (th == null || th.trim().isEmpty()) {
                                th = sr.getWebPage().getHtml();
                            }

                            th = EncodingUtil.fixEncodings(th);

                            // The same fixed document is stored as html, rendered html, body, head
                            // and both no-scripts fields. None of them is split into head or body
                            // here.
                            sr.getWebPage().setHtml(th);
                            sr.getWebPage().setRenderedHtml(th);

                            sr.getWebPage().setBody(th);
                            sr.getWebPage().setHead(th);
                            sr.getWebPage().setBodyNoScripts(th);
                            sr.getWebPage().setHeadNoScripts(th);

                            // The clean content is stored lower-cased.
                            sr.getWebPage().setCleanContent(WebPageUtil.cleanHtml(th).toLowerCase());
                        }
                    }
                    LogUtil.info("minify complete.");

                    // The LSI step and the detector steps that follow each run only when their
                    // preference is on. They run in sequence after every page has been normalised.
                    if (PrefsUtil.getEnableLSI()) {
                        LogUtil.debug(">>> LSI TASK STARTED <<<");
                        long benchA = System.currentTimeMillis();
                        LogUtil.debug("Measuring LSI Keywords");
                        updateMessage("Measuring LSI...");
                        LsiUtil.measureLSI();
                        LogUtil.debug("Measuring LSI completed.");
                        long benchB = System.currentTimeMillis();
                        LogUtil.debug("BENCHMARK: CompletionTask LSI Task " + (benchB - benchA) / 1000.0);
                        LogUtil.debug(">>> LSI TASK ENDED <<<");
                    }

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

                    //Text Razor Entity detection
                    if (PrefsUtil.getEnableTextRazorAPI() && !PrefsUtil.getTextRazorAPIKey().trim().isEmpty()) {
                        LogUtil.debug(">>> Text Razor Task Started <<<");

                        // Shared across all pages, so a heading text already added from any page
                        // is skipped; titles are not checked against it.
                        HashSet<String> seen = new HashSet<String>();

                        CoraData.entityText = "";
                        int x = 0;
                        for (SearchResult sr : CoraData.serp.getSearchResults()) {
                            LogUtil.logResources("Entities");
                            x++;
                            // Logs progress once every ten results.
                            if (x % 10 == 0) {
                                LogUtil.debug("scanned " + x + " results for suitable entity text.");
                            }

                            if (sr != null && sr.getWebPage() != null) {
                                String html = sr.getWebPage().getHtmlNoScripts();
                                if (html != null && !html.trim().isEmpty()) {
                                    CoraData.entityText += WebPageUtil.parseTitleTag(html);

                                    for (String h : WebPageUtil.parseH1Tags(html)) {
                                        if (!seen.contains(h)) {
                                            seen.add(h);
                                            CoraData.entityText += " " + h;
                                        }
                                    }
                                    for (String h : WebPageUtil.parseH2Tags(html)) {
                                        if (!seen.contains(h)) {
                                            seen.add(h);
                                            CoraData.entityText += " " + h;
                                        }
                                    }
                                    for (String h : WebPageUtil.parseH3Tags(html)) {
                                        if (!seen.contains(h)) {
                                            seen.add(h);
                                            CoraData.entityText += " " + h;
                                        }
                                    }
                                    for (String h : WebPageUtil.parseH4Tags(html)) {
                                        if (!seen.contains(h)) {
                                            seen.add(h);
                                            CoraData.entityText += " " + h;
                                        }
                                    }
                                }
                            }
                        }

                        //clean up the text block
                        CoraData.entityText = CoraData.entityText.trim().replaceAll("\\s+", " ").trim();
                        Pattern notClass = Pattern.compile("[^\\w\\d\\s\\.\\'\\-]", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                        Matcher m = notClass.matcher(CoraData.entityText);
                        CoraData.entityText = m.replaceAll(", ");
                        CoraData.entityText = CoraData.entityText.replaceAll("(?:\\.\\s*)+", ", ");
                        CoraData.entityText = CoraData.entityText.replaceAll("(?:,  ){2,}", ", ");

                        // Text longer than 10000 chars is cut to its first 9999 chars, and text of
                        // exactly 10000 chars is kept whole.
                        if (CoraData.entityText.length() > 10000) {
                            CoraData.entityText = CoraData.entityText.substring(0, 9999);
                        }

                        LogUtil.debug(">>> TextRazorAPI.getEntities2() running <<<");
                        TextRazorAPI.getEntities2();

                        LogUtil.debug(">>> Text Razor Task Ended <<<");
                    }

                    // Preprocessing ends here, and every page-level field above is set before
                    // measurement starts.
                    PhaseUtil.endPreprocessPhase();

                    String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
                    // Maps factor detection runs only on a first run, not an update run, and only
                    // when Google Maps is the selected search engine.
                    if (!CoraContext.isUpdateRun && "Google Maps".equalsIgnoreCase(se)) {
                        MapFactorsUtil.detectFactors();
                    }

                    LogUtil.debug(">>> FACTOR MEASUREMENT TASK STARTED <<<");
                    PhaseUtil.startMeasurementPhase();
                    long benchA = System.currentTimeMillis();

                    //fix details for forced SR
                    if (CoraData.forcedSR != null) {
                        // For the forced result, the summary, link text and display URL come from
                        // its meta description, title tag and URL, parsed from its raw HTML.
                        String title = WebPageUtil.parseTitleTag(CoraData.forcedSR.getWebPage().getHtml());
                        String summary = WebPageUtil.parseMetaDescription(CoraData.forcedSR.getWebPage().getHtml());

                        CoraData.forcedSR.setSummary(summary);
                        CoraData.forcedSR.setLinkText(title);
                        CoraData.forcedSR.setDisplayUrl(CoraData.forcedSR.getUrl());
                    }

                    // Read once, this list decides which plugins the first wave launches and the
                    // first wait loop counts, and also gates the second wave.
                    List<String> disabledFactorIds = DisabledFactorUtil.getDisabledFactorIds();

                    LogUtil.debug("Completion Task: preparing to process factor plugins");
                    updateMessage("");
                    updateProgress(0, 10);

                    int i = 1;
                    // All first-wave plugins share one cache instance, and the second wave gets a
                    // fresh one.
                    CoraPluginCache cache = new CoraPluginCache();

                    LogUtil.debug("Completion Task: Running factor plugins...");
                    // num counts every plugin, including disabled and ZZZ ones, and i advances for
                    // each of them. The progress i / num therefore also moves over skipped
                    // plugins.
                    int num = CoraData.plugins.size();
                    int numrun = 0;
                    // The first wave starts each enabled plugin whose code is none of the five ZZZ
                    // codes. Completion is tracked by the status polling below, not here, and an
                    // abort stops further launches.
                    for (CoraPlugin plugin : CoraData.plugins) {
                        if (CoraContext.aborted) {
                            break;
                        }
                        boolean enabled = !disabledFactorIds.contains(plugin.getCode());
                        // TODO: - instead of skipping ZZZ plugins, check based on the plugin type
                        if (enabled
                                && !"CPZZZ".equalsIgnoreCase(plugin.getCode())
                                && !"MAPS-ZZZ".equalsIgnoreCase(plugin.getCode())
                                && !"CPZZZ50".equalsIgnoreCase(plugin.getCode())
                                && !"CPZZZ100".equalsIgnoreCase(plugin.getCode())
                                && !"CPZZZ200".equalsIgnoreCase(plugin.getCode())) {
                            LogUtil.debug("Queuing " + i + " / " + num + " : " + plugin.getNewDisplayName());
                            updateProgress(i, num);
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            LogUtil.logResources("Factors");
                            ExecUtil.execute(task, "CompletionTask-Factor");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        }
                        i++;
                    }

                    updateMessage("Waiting on factor plugins to finish");
                    // Each pass counts enabled non-ZZZ plugins whose status is not DONE
                    // (case-insensitive) and names the first unfinished one. Between passes it
                    // sleeps 200 ms until none remain or the run is aborted. With 120 launched and
                    // 3 unfinished, the message reads "batch 3 / 120 remaining : <first>".
                    boolean waiting1 = true;
                    while (waiting1 && !CoraContext.aborted) {
                        int working = 0;
                        String last = "";
                        String first = "";
                        for (CoraPlugin plugin : CoraData.plugins) {
                            LogUtil.logResources("Factors");

                            boolean enabled = !disabledFactorIds.contains(plugin.getCode());
                            // TODO: - instead of skipping ZZZ plugins, check based on the plugin type
                            if (!enabled
                                    || "CPZZZ".equalsIgnoreCase(plugin.getCode())
                                    || "MAPS-ZZZ".equalsIgnoreCase(plugin.getCode())
                                    || "CPZZZ50".equalsIgnoreCase(plugin.getCode())
                                    || "CPZZZ100".equalsIgnoreCase(plugin.getCode())
                                    || "CPZZZ200".equalsIgnoreCase(plugin.getCode())) {

                            } else {
                                if (CoraContext.aborted) {
                                    // On abort, the plugin being checked is marked DONE and the
                                    // scan stops.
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
                        }
                        // The denominator is the full plugin count, not the number launched.
                        updateProgress(working, CoraData.plugins.size());
                        String bonus = "";
                        bonus = " : " + first;
                        updateMessage("batch " + working + " / " + numrun + " remaining" + bonus);
                        if (working == 0) {
                            waiting1 = false;
                        } else {
                            CoraContext.sleep(200);
                        }
                    }

                    updateMessage("");
                    updateProgress(0, 10);

                    // Kept only for the final wait message.
                    int numberOfPlugins = CoraData.plugins.size();
                    i = 1;
                    cache = new CoraPluginCache();

                    LogUtil.debug("Completion Task: Running secondary factor plugins...");
                    // The second wave starts only after every first-wave plugin reports DONE, or
                    // the run is aborted. It launches only the five ZZZ codes, each on a task
                    // tagged with its own name. numrun keeps counting from the first wave, so
                    // measurement progress continues toward num.
                    for (CoraPlugin plugin : CoraData.plugins) {
                        if (CoraContext.aborted) {
                            break;
                        }

                        LogUtil.logResources("Factors");

                        boolean enabled = !disabledFactorIds.contains(plugin.getCode());
                        // TODO: - instead of skipping ZZZ plugins, check based on the plugin type
                        if (enabled && "CPZZZ".equalsIgnoreCase(plugin.getCode())) { //run only the CPZZZ plugins now
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            ExecUtil.execute(task, "CompletionTask-CPZZZ");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        } else if (enabled && "MAPS-ZZZ".equalsIgnoreCase(plugin.getCode())) { //run only the MAPS-ZZZ plugins now
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            ExecUtil.execute(task, "CompletionTask-MAPS-ZZZ");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        } else if (enabled && "CPZZZ50".equalsIgnoreCase(plugin.getCode())) { //run only the CPZZZ50 plugins now
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            ExecUtil.execute(task, "CompletionTask-CPZZZ50");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        } else if (enabled && "CPZZZ100".equalsIgnoreCase(plugin.getCode())) { //run only the CPZZZ100 plugins now
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            ExecUtil.execute(task, "CompletionTask-CPZZZ100");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        } else if (enabled && "CPZZZ200".equalsIgnoreCase(plugin.getCode())) { //run only the CPZZZ200 plugins now
                            ((CoraBasePlugin) plugin).setSearch(search);
                            ((CoraBasePlugin) plugin).setCache(cache);
                            PluginTask task = new PluginTask(plugin);
                            ExecUtil.execute(task, "CompletionTask-CPZZZ200");
                            numrun++;
                            PhaseUtil.updateMeasurementPhase(numrun, num);
                        }
                        i++;
                    }

                    updateMessage("Waiting on secondary factor plugins to finish");
                    boolean waiting2 = true;
                    // This wait counts every plugin whatever its code or disabled state. It ends
                    // only when all report DONE or the run is aborted.
                    while (waiting2 && !CoraContext.aborted) {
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
                            waiting2 = false;
                        } else {
                            CoraContext.sleep(200);
                        }
                    }
                    LogUtil.highlight("Final Wait on plugin completion ");
                    boolean waiting3 = true;
                    // Repeats the all-plugin check and reports the last unfinished plugin against
                    // the total count.
                    while (waiting3 && !CoraContext.aborted) {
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
                        updateMessage("waiting on " + working + " / " + numberOfPlugins + " : " + last);
                        if (working == 0) {
                            waiting3 = false;
                        } else {
                            CoraContext.sleep(200);
                        }
                    }
                    long benchB = System.currentTimeMillis();
                    // Elapsed milliseconds divided by 1000.0, so 83450 ms logs 83.45.
                    LogUtil.debug("BENCHMARK: CompletionTask Factor Measurement Task " + ((benchB - benchA) / (1000.0)));

                    LogUtil.debug(">>> FACTOR MEASUREMENT TASK ENDED <<<");
                    PhaseUtil.endMeasurementPhase();
                    updateMessage("");
                    updateProgress(0, 10);

                    // The UI work is queued onto the JavaFX thread. There the progress bar and
                    // action label are unbound before OutputTask starts on its own thread with the
                    // same search. After an abort, the bindings are still released but no
                    // OutputTask starts.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            CoraContext.progressBar.progressProperty().unbind();
                            CoraContext.actionLabel.textProperty().unbind();
                            if (CoraContext.aborted) {
                                return;
                            }
                            LogUtil.debug("SPAWNING OUTPUT Task");
                            OutputTask ft = new OutputTask();
                            ft.setSearch(FastCompletionTask.this.search);
                            Task t = ft.createWorker();
                            new Thread(t, "OutputTask").start();
                        }
                    });

                    long bench2 = System.currentTimeMillis();
                    // Because the launch is only queued, this timing and log can come before
                    // OutputTask starts.
                    LogUtil.debug("BENCHMARK: Completion Task: " + ((bench2 - bench1) / (1000.0)));
                    LogUtil.debug(">>> COMPLETION TASK ENDED <<<");

                } catch (Exception e) {
                    LogUtil.error("CompletionTask Error", e);
                }
                // True is returned even after the outer catch has logged an error, so the result
                // does not show whether the run succeeded.
                return true;
            }
        };
    }
}
