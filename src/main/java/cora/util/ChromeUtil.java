/*
 * Turns search-result pages loaded in JxBrowser instances into SearchResult lists. The regular
 * expressions come from getParser, which reads them as tab-separated text and compiles them once,
 * at class load, into the static Pattern fields. parseDesktopSearchResults and
 * parseMobileSearchResults follow one path. A preference-selected strategy builds the match-word
 * set, result blocks are cut out and their fields matched, incomplete results are dropped, and
 * each remaining http result is checked against the competitor, tracked and banned domain lists to
 * produce one SerpCell row. Both parsers write CoraData.firstTrackedDomain and firstTrackedOrdinal
 * and, when CoraContext.updateUI is set, the match-word text area and result table; smaller
 * helpers stop or blank the shared browsers and take queued results from CoraData.chrome1Queue.
 */
package cora.util;

import com.teamdev.jxbrowser.browser.Browser;

import cora.CoraContext;
import cora.CoraData;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.SerpCell;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.FXCollections;

public class ChromeUtil {

    /**
     * Shared compile flags for every pattern read by getParser: case-insensitive, ^ and $ at line
     * breaks, and Unicode-aware \w, \b and \s. DOTALL is absent, so a dot in these patterns stops
     * at a line break. The desktop parser therefore collapses all whitespace to single spaces
     * before matching, while the mobile parser matches the page with its line breaks intact.
     */
    public static final int flags = Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS;

    public ChromeUtil() {
    }

    /**
     * Returns every browser in CoraContext.chromeBrowsers to a blank page: any load in progress is
     * stopped first, then an empty HTML document is navigated to. After all browsers are handled,
     * the registered load listeners are dropped and the crawl-monitor flag is lowered.
     */
    public static void cleanUpChromeArtifacts() {
        for (Browser b : CoraContext.chromeBrowsers) {
            b.navigation().stop();
            loadHtmlAndWait(b,"<html><head></head><body></body></html>");
        }
        CoraContext.chromeLoadListeners.clear();
        CoraContext.crawlMonitorHasSpawned = false   ;
    }

    /**
     * Navigates to the markup as a data URL rather than a file or server page, and returns
     * straight after loadUrl is called.
     */
    public static void loadHtmlAndWait(Browser browser, String html) {
        // Convert the HTML to a Base64-encoded data URL
        String base64Html = Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
        // Base64 keeps characters such as #, % and quotes from being read as URL syntax; for
        // example "<p>" encodes to "PHA+", giving data:text/html;base64,PHA+ as the address.
        String dataUrl = "data:text/html;base64," + base64Html;
        browser.navigation().loadUrl(dataUrl);
    }

    /**
     * Compiled desktop-layout patterns, filled by getParser. Each stays null when its name is
     * absent from the pattern text, and a parse method that reaches a null pattern throws
     * NullPointerException at its matcher call.
     */
    public static Pattern resultBlocksPattern = null;
    public static Pattern resultLinkAndTextPattern = null;
    public static Pattern resultLinkAndTextPattern2 = null;
    public static Pattern resultSummaryPattern = null;
    public static Pattern resultCitePattern = null;
    public static Pattern resultCachePattern = null;
    public static Pattern mobileResultBlocksPattern = null;

    /**
     * Mobile-layout patterns, plus the match-word, site-link and product-detail patterns (rating,
     * reviews, votes, price, availability) used by the parsers below; the same null rule applies.
     */
    public static Pattern mobileResultLinkPattern = null;
    public static Pattern mobileResultLinkTextPattern = null;
    public static Pattern mobileResultSummaryPattern = null;
    public static Pattern mobileResultCitePattern = null;
    public static Pattern matchWordsPattern = null;
    public static Pattern matchWordsPattern2 = null;
    public static Pattern siteLinkBlockPattern = null;
    public static Pattern siteLinkPattern = null;
    public static Pattern  patternRating = null;
    public static Pattern  patternReviews = null;
    public static Pattern  patternVotes = null;
    public static Pattern  patternPrice = null;
    public static Pattern  patternAvailability = null;

    static {
        // Runs once when the class is first loaded, so the pattern fields are set before any
        // static parse method can use them; a failed fetch leaves them null until getParser is
        // called again.
        getParser();
    }

    /**
     * Reads the pattern text one entry per line, as name, tab, regex. Only the first tab splits,
     * so a regex may itself contain tabs; the name is trimmed and compared case-insensitively,
     * while the regex is compiled exactly as written with the shared flags. Unknown names are
     * ignored, and a repeated name keeps its last regex. Fields are never reset, so a second call
     * keeps the earlier pattern for any name the new text omits. A non-blank line without a tab
     * makes parts[1] throw, and an invalid regex throws PatternSyntaxException; neither is caught
     * here.
     */
    public static void getParser() {
        String result = null;
        try {
            // Any exception while fetching is swallowed and leaves result null; the check below
            // logs that, and the null becomes an empty line array.
            result = GoogleParserPatterns.getSelectedPatterns();
            LogUtil.discreetError("patterns ---------------------------------------------------------\n" + result);
        } catch (Exception e) {

        }
        if (result == null) {
            LogUtil.error("Cannot reach: remote patterns file");
        }
        String[] lines = result == null ? new String[0] : result.split("\n");
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                String[] parts = line.split("\t", 2);  // limit the number of parts to 2
                if ("resultBlocksPattern".equalsIgnoreCase(parts[0].trim())) {
                    resultBlocksPattern = Pattern.compile(parts[1], flags);
                }
                if ("resultLinkAndTextPattern".equalsIgnoreCase(parts[0].trim())) {
                    resultLinkAndTextPattern = Pattern.compile(parts[1], flags);
                }
                if ("resultLinkAndTextPattern2".equalsIgnoreCase(parts[0].trim())) {
                    resultLinkAndTextPattern2 = Pattern.compile(parts[1], flags);
                }
                if ("resultSummaryPattern".equalsIgnoreCase(parts[0].trim())) {
                    resultSummaryPattern = Pattern.compile(parts[1], flags);
                }
                if ("resultCitePattern".equalsIgnoreCase(parts[0].trim())) {
                    resultCitePattern = Pattern.compile(parts[1], flags);
                }
                if ("resultCachePattern".equalsIgnoreCase(parts[0].trim())) {
                    resultCachePattern = Pattern.compile(parts[1], flags);
                }
                if ("mobileResultLinkPattern".equalsIgnoreCase(parts[0].trim())) {
                    mobileResultLinkPattern = Pattern.compile(parts[1], flags);
                }
                if ("mobileResultBlocksPattern".equalsIgnoreCase(parts[0].trim())) {
                    mobileResultBlocksPattern = Pattern.compile(parts[1], flags);
                }
                if ("mobileResultLinkTextPattern".equalsIgnoreCase(parts[0].trim())) {
                    mobileResultLinkTextPattern = Pattern.compile(parts[1], flags);
                }
                if ("mobileResultSummaryPattern".equalsIgnoreCase(parts[0].trim())) {
                    mobileResultSummaryPattern = Pattern.compile(parts[1], flags);
                }
                if ("mobileResultCitePattern".equalsIgnoreCase(parts[0].trim())) {
                    mobileResultCitePattern = Pattern.compile(parts[1], flags);
                }
                if ("matchWordsPattern".equalsIgnoreCase(parts[0].trim())) {
                    matchWordsPattern = Pattern.compile(parts[1], flags);
                }
                if ("matchWordsPattern2".equalsIgnoreCase(parts[0].trim())) {
                    matchWordsPattern2 = Pattern.compile(parts[1], flags);
                }
                if ("siteLinkBlockPattern".equalsIgnoreCase(parts[0].trim())) {
                    siteLinkBlockPattern = Pattern.compile(parts[1], flags);
                }
                if ("siteLinkPattern".equalsIgnoreCase(parts[0].trim())) {
                    siteLinkPattern = Pattern.compile(parts[1], flags);
                }
                if ("patternRating".equalsIgnoreCase(parts[0].trim())) {
                    patternRating = Pattern.compile(parts[1], flags);
                }
                if ("patternReviews".equalsIgnoreCase(parts[0].trim())) {
                    patternReviews = Pattern.compile(parts[1], flags);
                }
                if ("patternVotes".equalsIgnoreCase(parts[0].trim())) {
                    patternVotes = Pattern.compile(parts[1], flags);
                }
                if ("patternPrice".equalsIgnoreCase(parts[0].trim())) {
                    patternPrice = Pattern.compile(parts[1], flags);
                }
                if ("patternAvailability".equalsIgnoreCase(parts[0].trim())) {
                    patternAvailability = Pattern.compile(parts[1], flags);
                }


            }
        }

        // A missing pattern is only logged: parsing stays enabled, and the parse methods still
        // fail on the first null pattern they use.
        if (resultBlocksPattern == null) {
            LogUtil.error("!!!!! resultBlocksPattern is null!");
        }
        if (resultLinkAndTextPattern == null) {
            LogUtil.error("!!!!! resultLinkAndTextPattern is null!");
        }
        if (resultLinkAndTextPattern2 == null) {
            LogUtil.error("!!!!! resultLinkAndTextPattern2 is null!");
        }
        if (resultSummaryPattern == null) {
            LogUtil.error("!!!!! resultSummaryPattern is null!");
        }
        if (resultCitePattern == null) {
            LogUtil.error("!!!!! resultCitePattern is null!");
        }
        if (resultCachePattern == null) {
            LogUtil.error("!!!!! resultCachePattern is null!");
        }
        if (mobileResultLinkPattern == null) {
            LogUtil.error("!!!!! mobileResultLinkPattern is null!");
        }
        if (mobileResultBlocksPattern == null) {
            LogUtil.error("!!!!! mobileResultBlocksPattern is null!");
        }
        if (mobileResultLinkTextPattern == null) {
            LogUtil.error("!!!!! mobileResultLinkTextPattern is null!");
        }
        if (mobileResultSummaryPattern == null) {
            LogUtil.error("!!!!! mobileResultSummaryPattern is null!");
        }
        if (mobileResultCitePattern == null) {
            LogUtil.error("!!!!! mobileResultCitePattern is null!");
        }
        if (matchWordsPattern == null) {
            LogUtil.error("!!!!! matchWordsPattern is null!");
        }
        if (matchWordsPattern2 == null) {
            LogUtil.error("!!!!! matchWordsPattern2 is null!");
        }
        if (siteLinkBlockPattern == null) {
            LogUtil.error("!!!!! siteLinkBlockPattern is null!");
        }
        if (siteLinkPattern == null) {
            LogUtil.error("!!!!! siteLinkPattern is null!");
        }
        if (patternRating == null) {
            LogUtil.error("!!!!! patternRating is null!");
        }
        if (patternReviews == null) {
            LogUtil.error("!!!!! patternReviews is null!");
        }
        if (patternVotes == null) {
            LogUtil.error("!!!!! patternVotes is null!");
        }
        if (patternPrice == null) {
            LogUtil.error("!!!!! patternPrice is null!");
        }
        if (patternAvailability == null) {
            LogUtil.error("!!!!! patternAvailability is null!");
        }
    }


    /**
     * Takes the element at index 0 of the shared chrome1Queue, or returns null when it is empty.
     * The isEmpty check runs outside the lock, so another thread may take the last element in
     * between; any exception from remove(0) is then swallowed and null is returned. Callers must
     * treat null as nothing queued in both cases.
     */
    public static SearchResult getNextQueuedSearchResult() {
        SearchResult searchResult = null;
        if (!CoraData.chrome1Queue.isEmpty()) {
            try {
                synchronized (CoraData.chrome1Queue) {
                    searchResult = CoraData.chrome1Queue.remove(0);
                }
            } catch (Exception e) {
            }
        }
        return searchResult;
    }


    /**
     * Only stops navigation in each browser. Unlike cleanUpChromeArtifacts, it leaves the current
     * page loaded and keeps the load listeners.
     */
    public static void clearChromes() {
        for (Browser b : CoraContext.chromeBrowsers) {
            b.navigation().stop();
        }
    }

    public static void updateNumberOfChromes() {
        // Platform.runLater queues the runnable on the JavaFX application thread and returns at
        // once.
        Platform.runLater(
            new Runnable() {
                @Override public void run() {
                    if (CoraContext.numberOfChromes.intValue() >= 1) {
                    }
                }
            }
        );
    }

    public static void updateChromeTabs(int id) {
        Platform.runLater(
            new Runnable() {
                @Override public void run() {
                }
            }
        );
    }

    public static void resetChromeTabs(int id) {
        Platform.runLater(
            new Runnable() {
                @Override public void run() {
                }
            }
        );
    }

    /**
     * Turns one rendered desktop results page into SearchResult objects. Match words come first.
     * Then result blocks are cut out, fields are extracted, incomplete results are dropped and the
     * survivors are classified by domain. Side effects: the competitor, tracked and banned lists
     * are reloaded, CoraData.firstTrackedDomain and firstTrackedOrdinal are reset and set, and the
     * text area and result table are refreshed when CoraContext.updateUI is set. The display flag
     * is only passed on to the match-word strategy.
     */
    public static List<SearchResult> parseDesktopSearchResults(Search search,String html, boolean display) {
        LogUtil.warn("ChromeUtil.parseDesktopSearchResults fired!");
        // The words are taken from html before the whitespace collapse below, so the LSI and
        // match-word strategies run their block patterns on the page with its line breaks intact.
        Set<String> words = getDesktopMatchWords(search.getSearch().toLowerCase().trim(), html, display);
        List<SerpCell> items = new CopyOnWriteArrayList<>();
        String tempa = "";
        // Each strategy returns a sorted set, so the text area lists the words one per line in
        // natural string order.
        for (String w : words) {
            tempa += w + "\n";
        }

        tempa = tempa.trim();
        if (CoraContext.updateUI) {
            CoraContext.matchWordTextArea.setText(tempa);
        }
        LogUtil.info("HTML Size: " + html.length());

        LogUtil.highlight("Parsing DESKTOP search results");

        // Every run of whitespace, line breaks included, becomes one space; for example "<div>\n
        // <a" becomes "<div> <a". Because the patterns lack DOTALL, this is what lets a block or
        // field pattern span separate lines of the page source.
        html = html.replaceAll("[\r\n\\s]+", " ");
        List<SearchResult> results = new CopyOnWriteArrayList<>();
        Matcher resultBlocksMatcher = resultBlocksPattern.matcher(html);
        // Counts every block found, including blocks dropped later; it only feeds log messages and
        // the provisional ordinal, and is recomputed after filtering.
        Double ord = 0.0;
        while (resultBlocksMatcher.find()) {
            ord++;
            String resultLink = null;
            String resultText = null;
            String resultSummary = null;
            String resultCite = null;
            String resultCache = null;
            // Group 1 of the block pattern is the block's inner markup, and every field pattern
            // below searches only inside it.
            String resultBlock = resultBlocksMatcher.group(1);
            Matcher resultLinkAndTextMatcher = resultLinkAndTextPattern.matcher(resultBlock);
            // Only the first link-and-text match counts: group 1 is taken as the href and group 2
            // as the visible title.
            if (resultLinkAndTextMatcher.find()) {
                resultLink = resultLinkAndTextMatcher.group(1);
                resultText = resultLinkAndTextMatcher.group(2);
            }

            // if linkandtext is null, try pattern b
            if (resultLink==null) {
                LogUtil.debug("resultLink null... trying resultLinkAndTextPattern2");
                // The fallback pattern runs only when the first one gave no link, and its match
                // replaces the text as well.
                resultLinkAndTextMatcher = resultLinkAndTextPattern2.matcher(resultBlock);
                if (resultLinkAndTextMatcher.find()) {
                    resultLink = resultLinkAndTextMatcher.group(1);
                    resultText = resultLinkAndTextMatcher.group(2);
                }
            }

            Matcher resultSummaryMatcher = resultSummaryPattern.matcher(resultBlock);
            // Unlike the link, summary, cite and cache each keep the last match in the block: with
            // two summary matches, the second one is stored.
            while (resultSummaryMatcher.find()) {
                resultSummary = resultSummaryMatcher.group(1);
            }
            Matcher resultCiteMatcher = resultCitePattern.matcher(resultBlock);
            while (resultCiteMatcher.find()) {
                resultCite = resultCiteMatcher.group(1);
            }
            Matcher resultCacheMatcher = resultCachePattern.matcher(resultBlock);
            while (resultCacheMatcher.find()) {
                resultCache = resultCacheMatcher.group(1);
            }
            // Site links are read in two stages: each block-pattern match yields a sub-block, and
            // every link match inside it adds one Link with group 1 as URL and group 2 as text.
            // Blank sub-blocks are skipped.
            List<Link> siteLinks = new CopyOnWriteArrayList<>();
            Matcher siteLinkBlockMatcher = siteLinkBlockPattern.matcher(resultBlock);
            while (siteLinkBlockMatcher.find()) {
                String siteLinkBlock = siteLinkBlockMatcher.group(1);
                if (siteLinkBlock != null && !siteLinkBlock.trim().isEmpty()) {
                    Matcher siteLinkMatcher = siteLinkPattern.matcher(siteLinkBlock);
                    while (siteLinkMatcher.find()) {
                        String url = siteLinkMatcher.group(1);
                        String text = siteLinkMatcher.group(2);
                        Link link = new Link();
                        link.setText(text);
                        link.setUrl(url);
                        siteLinks.add(link);
                    }
                }
            }
            Double rating = null;
            Matcher ratingMatcher = patternRating.matcher(resultBlock);
            // A match changes rating only if its group parses as a number. A value such as "4,5"
            // throws, is skipped and leaves the previous value, so rating ends as the last
            // parseable match or null.
            while (ratingMatcher.find()) {
                String temp = ratingMatcher.group(1);
                if (temp != null) {
                    try {
                        rating = Double.valueOf(temp);
                    } catch (Exception ex) {
                    }
                }
            }

            Integer reviews = null;
            Matcher reviewsMatcher = patternReviews.matcher(resultBlock);
            // Same rule with an integer parse: "87" gives 87, while "1,234" or "87.0" fails and is
            // skipped.
            while (reviewsMatcher.find()) {
                String temp = reviewsMatcher.group(1);
                if (temp != null) {
                    try {
                        reviews = Integer.valueOf(temp);
                    } catch (Exception ex) {
                    }
                }
            }

            Double price = null;
            Matcher priceMatcher = patternPrice.matcher(resultBlock);
            while (priceMatcher.find()) {
                String temp = priceMatcher.group(1);
                if (temp != null) {
                    try {
                        // Only dollar signs are stripped before parsing: "$19.99" gives 19.99, but
                        // "1,299.00" fails and leaves price at its previous value.
                        price = Double.valueOf(temp.replace("$", ""));
                    } catch (Exception ex) {
                    }
                }
            }

            String avail = null;
            Matcher availMatcher = patternAvailability.matcher(resultBlock);
            // Availability is stored as the raw text of the last match, with no parsing.
            while (availMatcher.find()) {
                avail = availMatcher.group(1);
            }
            // A word counts as present when the lowercased raw block, tags and attributes
            // included, contains it. Only the block is lowercased, so a word holding an uppercase
            // letter can never match. The TreeSet drops repeats and keeps the words sorted.
            TreeSet<String> uniqueWords = new TreeSet<>();
            for (String w : words) {
                if (resultBlock.toLowerCase().contains(w)) {
                    uniqueWords.add(w);
                }
            }

            SearchResult sr = new SearchResult();
            sr.setRaw(resultBlock);
            sr.setDisplayUrl(resultCite);
            sr.setLinkText(resultText);
            sr.setSummary(resultSummary);
            // The href is cleaned in three steps: cut at the first double quote, then at the first
            // space, then turn &amp; into &. For example /p?x=1&amp;y=2" class="z becomes
            // /p?x=1&y=2.
            if (resultLink != null) {
                if (resultLink.contains("\"")) {
                    String[] parts = resultLink.split("\"", 2);
                    resultLink = parts[0];
                }
                if (resultLink.contains(" ")) {
                    String[] parts = resultLink.split(" ", 2);
                    resultLink = parts[0];
                }

                sr.setUrl(resultLink.replaceAll("\\&amp;", "&"));
            }
            sr.setCacheUrl(resultCache);
            sr.setOrdinal(ord);
            sr.setSiteLinks(siteLinks);
            sr.setMatchWords(uniqueWords);
            sr.setNumberOfSiteLinks(siteLinks.size());
            sr.setAvailability(avail);
            // The rating scale is fixed at 5 for every result.
            sr.setAvgRatingMax(5);
            sr.setAvgRatingValue(rating);
            sr.setPrice(price);
            sr.setReviews(reviews);
            sr.setOrganicWebsite();
            // A result is kept only with a URL, link text and a summary that is not blank.
            // Anything else is logged as LOST with its provisional ordinal and never reaches the
            // table.
            if (sr.getUrl() != null && sr.getLinkText() != null && sr.getSummary() != null && !sr.getSummary().trim().isEmpty() ) {
                LogUtil.debug("DIAG: "+sr.getOrdinal()+": " + sr.getUrl() );
                results.add(sr);
            } else {
                LogUtil.discreetError("LOST: "+sr.getOrdinal()+": " + sr.getUrl() );
                LogUtil.discreetError("     text: " + sr.getLinkText()+"\n        summary: ["+sr.getSummary() +"]\n" );
            }
        }

        // reload the domain lists so they are fresh
        MyDomainsUtil.loadMyCompetitors();
        MyDomainsUtil.loadMyDomains();
        // Each domain list is copied into a local CopyOnWriteArrayList, so the loops below read a
        // fixed snapshot of the freshly loaded entries.
        List<String> trackedDomains = new CopyOnWriteArrayList<String>();
        for (String domain : CoraContext.myDomains) {
            trackedDomains.add(domain);
        }
        MyDomainsUtil.loadMyBannedDomains();
        List<String> bannedDomains = new CopyOnWriteArrayList<String>();
        for (String domain : CoraContext.myBannedDomains) {
            bannedDomains.add(domain);
        }

        // Reset before classification: -1 means no tracked result has been seen yet, and the loop
        // below sets both fields at most once per call.
        CoraData.firstTrackedDomain = "";
        CoraData.firstTrackedOrdinal = -1d;

        // i is the 1-based position among results that pass the http check; both the SerpCell row
        // and the final ordinal end up with this same number.
        Double i = 0d;
        Integer comps = 0;
        // results is a CopyOnWriteArrayList, whose iterator walks a snapshot, so removing an entry
        // inside the loop neither throws nor skips the next element. The prefix test accepts both
        // http and https; anything else, such as a relative path, is removed and takes no
        // position.
        for (SearchResult sr : results) {
            if (!sr.getUrl().startsWith("http")) {
                    // discard non-urls
                results.remove(sr);
                continue;
            }
            i++;
            boolean include = true;
            boolean track = false;
            // Until three competitors have been counted, every result starts out flagged as a
            // competitor; after that, only a domain-list match sets the flag. Example with no list
            // matches: for A, B (banned), C, D, E, the competitors are A, C and D. B is cleared by
            // the ban and is not counted, and E starts false because comps has reached 3.
            boolean competitor = comps < 3 ;

            for (String temp : CoraData.competitorDomains) {
                try {
                    URL u = new URL(sr.getUrl());
                    String host = u.getHost();
                    Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                    Matcher m = p.matcher(host);
                    if (sr.getUrl().equalsIgnoreCase(temp)) {
                        competitor = true;
                    } else if (m.find()) {
                        competitor = true;
                    }
                } catch (Exception ex) {
                }
            }

            // Once a match has set firstTrackedOrdinal, no later entry or result can change it.
            // firstTrackedDomain stores the result's full URL, not the matching list entry.
            for (String temp : trackedDomains) {
                try {
                    URL u = new URL(sr.getUrl());
                    String host = u.getHost();
                    Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                    Matcher m = p.matcher(host);
                    if (CoraData.firstTrackedOrdinal == -1d && sr.getUrl().equalsIgnoreCase(temp)) {
                        track = true;
                        CoraData.firstTrackedDomain = sr.getUrl();
                        CoraData.firstTrackedOrdinal = i;
                    } else if (CoraData.firstTrackedOrdinal == -1d && m.find()) {
                        track = true;
                        CoraData.firstTrackedDomain = sr.getUrl();
                        CoraData.firstTrackedOrdinal = i;
                    }
                } catch (Exception ex) {
                }
            }

            // Bans are checked only when the preference is on, and after the other two lists, so a
            // ban overrides competitor status. include false keeps the row but marks it excluded,
            // and track is left as it was set.
            if (PrefsUtil.getEnableBannedDomains()) {
                for (String temp : bannedDomains) {
                    try {
                        URL u = new URL(sr.getUrl());
                        String host = u.getHost();
                        Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                        Matcher m = p.matcher(host);
                        if (sr.getUrl().equalsIgnoreCase(temp)) {
                            include = false;
                            competitor = false;
                        } else if (m.find()) {
                            include = false;
                            competitor = false;
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            // comps counts final competitor flags, so a banned result never uses up one of the
            // three default slots.
            if (competitor == true) {
                comps++;
            }

            // One table row per http result, with position, URL and the three flags; excluded
            // results get rows too.
            SerpCell sc = new SerpCell(i, sr.getUrl(), include, track, competitor);
            items.add(sc);
        }

        // Renumbers the kept results 1..n in list order. Removals and i skipped the same entries,
        // so each ordinal equals its SerpCell position.
        ord = 0.0;
        for (SearchResult sr : results) {
            ord++;
            sr.setOrdinal(ord);
        }

        // The table gets a new observable list of the rows, replacing whatever it showed before.
        if (CoraContext.updateUI) {
            CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(items));
            CoraContext.searchResultTable.setEditable(true);
        }
        return results;
    }

    /**
     * Mobile counterpart of the desktop parser. Carousel elements and scripts are removed, but
     * whitespace is not collapsed, so the mobile patterns see the original line breaks. Field
     * rules differ: the last link match wins; text, summary and cite go through
     * WebPageUtil.cleanHtml; no rating, price or site links are read; and a missing summary is
     * allowed. Domain classification and renumbering then run as on desktop.
     */
    public static List<SearchResult> parseMobileSearchResults(Search search, String html, boolean display) {
        LogUtil.highlight("parseMobileSearchResults!!!!");
        // Unlike the desktop path, the search string is lowercased but not trimmed. The
        // search-term strategies trim it themselves, while the LSI strategies use it as the
        // search-term key with any surrounding spaces kept.
        Set<String> words = getMobileMatchWords(search.getSearch().toLowerCase(), html, display);
        List<SerpCell> items = new CopyOnWriteArrayList<>();
        String tempa = "";
        for (String w : words) {
            tempa += w + "\n";
        }
        tempa = tempa.trim();
        if (CoraContext.updateUI) {
            CoraContext.matchWordTextArea.setText(tempa);
        }
        LogUtil.info("HTML Size: " + html.length());
            // get rid of the scrolling carousel
        Pattern pp = Pattern.compile("<g-scrolling-carousel.*?<\\/g-scrolling-carousel>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
        Matcher mm = pp.matcher(html);
        html = mm.replaceAll("");
            // get rid of all the scripts
        pp = Pattern.compile("<script.*?<\\/script>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
        mm = pp.matcher(html);
        html = mm.replaceAll("");
        // The stripped page is written to rendered2.html in the output directory on every call, so
        // the HTML the mobile patterns run on can be read from disk.
        FileUtil.saveTextFile(new File(PrefsUtil.getOutputDirectory() + "/rendered2.html"), html);
        LogUtil.highlight("Parsing MOBILE search results");
        List<SearchResult> results = new CopyOnWriteArrayList<SearchResult>();
        Matcher resultBlocksMatcher = mobileResultBlocksPattern.matcher(html);
        Double ord = 0d;
        List<String> texts = new CopyOnWriteArrayList<String>();
        while (resultBlocksMatcher.find()) {
            ord++;
            String resultLink = null;
            String resultText = null;
            String resultSummary = null;
            String resultCite = null;
            // The cache URL is an empty string rather than null here, since no cache pattern is
            // applied.
            String resultCache = "";
            String resultBlock = resultBlocksMatcher.group(1);
            Matcher resultLinkMatcher = mobileResultLinkPattern.matcher(resultBlock);
            // Every field here, the link included, keeps its last match in the block; the link is
            // left raw for the quote, space and &amp; cleanup below.
            while (resultLinkMatcher.find()) {
                resultLink = resultLinkMatcher.group(1);
            }
            Matcher resultLinkTextMatcher = mobileResultLinkTextPattern.matcher(resultBlock);
            while (resultLinkTextMatcher.find()) {
                resultText = WebPageUtil.cleanHtml(resultLinkTextMatcher.group(1));
            }
            Matcher resultSummaryMatcher = mobileResultSummaryPattern.matcher(resultBlock);
            while (resultSummaryMatcher.find()) {
                resultSummary = WebPageUtil.cleanHtml(resultSummaryMatcher.group(1));
            }
            Matcher resultCiteMatcher = mobileResultCitePattern.matcher(resultBlock);
            while (resultCiteMatcher.find()) {
                resultCite = WebPageUtil.cleanHtml(resultCiteMatcher.group(1));
            }
            texts.add(WebPageUtil.cleanHtml(resultText + " " + resultSummary));
            List<Link> siteLinks = new CopyOnWriteArrayList<Link>();
            SearchResult sr = new SearchResult();
            sr.setRaw(resultBlock);
            sr.setDisplayUrl(resultCite);
            sr.setLinkText(resultText);
            sr.setSummary(resultSummary);
            if (resultLink != null) {
                if (resultLink.contains("\"")) {
                    String[] parts = resultLink.split("\"", 2);
                    resultLink = parts[0];
                }
                if (resultLink.contains(" ")) {
                    String[] parts = resultLink.split(" ", 2);
                    resultLink = parts[0];
                }
                sr.setUrl(resultLink.replaceAll("\\&amp;", "&"));
            }
            sr.setCacheUrl(resultCache);
            sr.setOrdinal(ord);
            sr.setSiteLinks(siteLinks);
            // Match words are tested against summary and link text only, with both sides
            // lowercased. Unlike the desktop test on the raw block, markup is ignored and case
            // does not matter.
            String text = sr.getSummary() + " " + sr.getLinkText();
            sr.setMatchWords(new TreeSet<>());
            for (String key : words) {
                if (text.toLowerCase().contains(key.toLowerCase())) {
                    sr.getMatchWords().add(key);
                }
            }
            sr.setNumberOfSiteLinks(siteLinks.size());
            sr.setAvgRatingMax(5);
            sr.setOrganicWebsite();
            // Only URL and link text are required; a kept result with no summary gets an empty
            // string. For a rejected block, the reason lists every null field, summary included.
            if (sr.getUrl() != null && sr.getLinkText() != null) {
                if (sr.getSummary() == null) {
                    sr.setSummary("");
                }
                results.add(sr);
            } else {
                String reason = "";
                if (sr.getUrl() == null) {
                    reason += "NULL URL ";
                }
                if (sr.getLinkText() == null) {
                    reason += "NULL TEXT ";
                }
                if (sr.getSummary() == null) {
                    reason += "NULL SUMMARY ";
                }
                LogUtil.discreetError("Ejected #" + sr.getOrdinal() + " reason: " + reason);
                LogUtil.discreetError("URL:" + sr.getUrl());
                LogUtil.discreetError("LinkText:" + sr.getLinkText());
                LogUtil.discreetError("Summary:" + sr.getSummary());
            }
        }
        // ord here is the number of blocks found, before any were ejected.
        LogUtil.highlight(">>>> blocks: " + ord);
        // reload the domain lists so they are fresh
        MyDomainsUtil.loadMyCompetitors();
        MyDomainsUtil.loadMyDomains();
        List<String> trackedDomains = new CopyOnWriteArrayList<String>();
        for (String domain : CoraContext.myDomains) {
            trackedDomains.add(domain);
        }
        MyDomainsUtil.loadMyBannedDomains();
        List<String> bannedDomains = new CopyOnWriteArrayList<String>();
        for (String domain : CoraContext.myBannedDomains) {
            bannedDomains.add(domain);
        }
        CoraData.firstTrackedDomain = "";
        CoraData.firstTrackedOrdinal = -1d;

        Double i = 0d;
        Integer comps = 0;
        // Same domain pass as the desktop parser: i counts http results, the first three
        // non-banned results default to competitors, and bans override competitor status.
        for (SearchResult sr : results) {
            if (!sr.getUrl().startsWith("http")) {
                    // discard non-urls
                results.remove(sr);
                continue;
            }
            i++;
            boolean include = true;
            boolean track = false;
            boolean competitor = comps < 3 ;

            for (String temp : CoraData.competitorDomains) {
                try {
                    URL u = new URL(sr.getUrl());
                    String host = u.getHost();
                    Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                    Matcher m = p.matcher(host);
                    if (sr.getUrl().equalsIgnoreCase(temp)) {
                        competitor = true;
                    } else if (m.find()) {
                        competitor = true;
                    }
                } catch (Exception ex) {
                }
            }

            for (String temp : trackedDomains) {
                try {
                    URL u = new URL(sr.getUrl());
                    String host = u.getHost();
                    Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                    Matcher m = p.matcher(host);
                    // As in the desktop parser, the -1 guard means only the first tracked result
                    // is flagged and recorded; later tracked results keep track false.
                    if (CoraData.firstTrackedOrdinal == -1d && sr.getUrl().equalsIgnoreCase(temp)) {
                        track = true;
                        CoraData.firstTrackedDomain = sr.getUrl();
                        CoraData.firstTrackedOrdinal = i;
                    } else if (CoraData.firstTrackedOrdinal == -1d && m.find()) {
                        track = true;
                        CoraData.firstTrackedDomain = sr.getUrl();
                        CoraData.firstTrackedOrdinal = i;
                    }
                } catch (Exception ex) {
                }
            }

            if (PrefsUtil.getEnableBannedDomains()) {
                for (String temp : bannedDomains) {
                    try {
                        URL u = new URL(sr.getUrl());
                        String host = u.getHost();
                        Pattern p = Pattern.compile("\\b" + temp + "$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
                        Matcher m = p.matcher(host);
                        if (sr.getUrl().equalsIgnoreCase(temp)) {
                            include = false;
                            competitor = false;
                        } else if (m.find()) {
                            include = false;
                            competitor = false;
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            if (competitor == true) {
                comps++;
            }

            SerpCell sc = new SerpCell(i, sr.getUrl(), include, track, competitor);
            items.add(sc);
        }

        ord = 0d;
        for (SearchResult sr : results) {
            ord++;
            sr.setOrdinal(ord);
        }

        if (CoraContext.updateUI) {
            CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(items));
            CoraContext.searchResultTable.setEditable(true);
        }
        return results;
    }

    /**
     * Chooses the desktop match-word strategy by comparing the preference value
     * case-insensitively; an unknown value is logged and falls back to the Google-match-word
     * extractor.
     */
    public static Set<String> getDesktopMatchWords(String searchTerms, String html, boolean display) {
        String mode = PrefsUtil.getDesktopMatchWordStrategy();
        if ("LSI Match Words".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Desktop LSI Match Words");
            return getDesktopLsiMatchWords(searchTerms,html,display);
        } else if ("Search Term Matches".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Desktop Search Term Matches");
            return getDesktopSearchTermMatches(searchTerms,html,display);
        } else if ("Google Match Words".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Google Match Words");
            return getDesktopGoogleMatchWords(searchTerms,html,display);
        } else {
            LogUtil.error("Unknown Desktop Keyword Strategy: "+mode);
            return getDesktopGoogleMatchWords(searchTerms,html,display);
        }
    }

    /**
     * Mobile strategy selector; an unknown name falls back to search-term matches. The "Desktop
     * Google Match Words" option runs the desktop extractor on the page.
     */
    public static Set<String> getMobileMatchWords(String searchTerms, String html, boolean display) {
        String mode = PrefsUtil.getMobileMatchWordStrategy();
        if ("LSI Match Words".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Mobile LSI Match Words");
            return getMobileLsiMatchWords(searchTerms,html,display);
        } else if ("Search Term Matches".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Mobile Search Term Matches");
            return getMobileSearchTermMatches(searchTerms,html,display);
        } else if ("Desktop Google Match Words".equalsIgnoreCase(mode)) {
            LogUtil.highlight("Keyword Strategy: Desktop Google Match Words");
            return getDesktopGoogleMatchWords(searchTerms,html,display);
        } else {
            LogUtil.error("Unknown Mobile Keyword Strategy: "+mode);
            return getMobileSearchTermMatches(searchTerms,html,display);
        }
    }

    /**
     * Derives match words from the result titles and summaries. Each block yields one cleaned
     * text, and every term returned by LsiUtil's single- through seven-term getters becomes a
     * candidate. A candidate's count is the number of texts containing it. Low counts, stop-word
     * terms and one- or two-digit keys are then pruned. The search term survives the first two
     * prunes.
     */
    public static Set<String> getMobileLsiMatchWords(String searchTerms, String html, boolean display) {
        List<SearchResult> results = new CopyOnWriteArrayList<SearchResult>();
        Matcher resultBlocksMatcher = mobileResultBlocksPattern.matcher(html);
        Double ord = 0d;
        List<String> texts = new CopyOnWriteArrayList<String>();
        while (resultBlocksMatcher.find()) {
            ord++;
            String resultLink = null;
            String resultText = null;
            String resultSummary = null;
            String resultCite = null;
            String resultCache = "";
            String resultBlock = resultBlocksMatcher.group(1);
            Matcher resultLinkMatcher = mobileResultLinkPattern.matcher(resultBlock);
            while (resultLinkMatcher.find()) {
                resultLink = resultLinkMatcher.group(1);
            }
            Matcher resultLinkTextMatcher = mobileResultLinkTextPattern.matcher(resultBlock);
            while (resultLinkTextMatcher.find()) {
                resultText = resultLinkTextMatcher.group(1);
            }
            Matcher resultSummaryMatcher = mobileResultSummaryPattern.matcher(resultBlock);
            while (resultSummaryMatcher.find()) {
                resultSummary = resultSummaryMatcher.group(1);
            }
            Matcher resultCiteMatcher = mobileResultCitePattern.matcher(resultBlock);
            while (resultCiteMatcher.find()) {
                resultCite = resultCiteMatcher.group(1);
            }
            // The text is added before the completeness check below, so blocks that are not kept
            // in results still feed the counts.
            texts.add(WebPageUtil.cleanHtml(resultText + " " + resultSummary));
            List<Link> siteLinks = new CopyOnWriteArrayList<Link>();
            SearchResult sr = new SearchResult();
            sr.setRaw(resultBlock);
            sr.setDisplayUrl(resultCite);
            sr.setLinkText(resultText);
            sr.setSummary(resultSummary);
            if (resultLink != null) {
                sr.setUrl(resultLink.replaceAll("\\&amp;", "&"));
            }
            sr.setCacheUrl(resultCache);
            sr.setOrdinal(ord);
            sr.setSiteLinks(siteLinks);
            sr.setNumberOfSiteLinks(siteLinks.size());
            sr.setAvgRatingMax(5);
            sr.setOrganicWebsite();
            if (sr.getUrl() != null && sr.getLinkText() != null && sr.getSummary() != null) {
                results.add(sr);
            }
        }
        ord = 0d;
        for (SearchResult sr : results) {
            ord++;
            sr.setOrdinal(ord);
        }

        // The search term is added once per text; if there are no blocks it never enters
        // uniqueAll, which the presence check after counting covers.
        TreeSet<String> uniqueAll = new TreeSet<>();
        for (String text : texts) {
            List<String> words1 = LsiUtil.getSingleTerms(text);
            List<String> words2 = LsiUtil.getDoubleTerms(text);
            List<String> words3 = LsiUtil.getTripleTerms(text);
            List<String> words4 = LsiUtil.getFourTerms(text);
            List<String> words5 = LsiUtil.getFiveTerms(text);
            List<String> words6 = LsiUtil.getSixTerms(text);
            List<String> words7 = LsiUtil.getSevenTerms(text);
            uniqueAll.addAll(words1);
            uniqueAll.addAll(words2);
            uniqueAll.addAll(words3);
            uniqueAll.addAll(words4);
            uniqueAll.addAll(words5);
            uniqueAll.addAll(words6);
            uniqueAll.addAll(words7);
            uniqueAll.add(searchTerms.toLowerCase());
        }
        // Counts are document frequencies: a candidate gains 1 for each text containing it,
        // however often it occurs there. Substring matching means "shoe" also scores in a text
        // holding "shoes". A term found in 3 of 10 texts gets 3.
        TreeMap<String, Integer> countAll = new TreeMap<String, Integer>();
        for (String text : texts) {
            for (String w : uniqueAll) {
                if (text.toLowerCase().contains(w.toLowerCase())) {
                    if (countAll.containsKey(w)) {
                        countAll.put(w, countAll.get(w) + 1);
                    } else {
                        countAll.put(w, 1);
                    }
                }
            }
        }
            // just to make sure the user's search term is present
        if (!countAll.containsKey(searchTerms.toLowerCase())) {
            countAll.put(searchTerms.toLowerCase(), 0);
        }
        // Entries at or below the threshold preference are dropped, except the search term: with a
        // threshold of 2, a count of 2 is removed and 3 survives. Keys are collected first because
        // removing from the TreeMap during a for-each over its key set would throw
        // ConcurrentModificationException.
        List<String> toRemove = new CopyOnWriteArrayList<String>();
        for (String key : countAll.keySet()) {
            if (countAll.get(key) <= PrefsUtil.getMatchWordThreshold()) {
                toRemove.add(key);
            }
        }
        for (String key : toRemove) {
            if (!key.equalsIgnoreCase(searchTerms.toLowerCase())) {
                countAll.remove(key);
            }
        }
        MyDomainsUtil.loadMyStopWords();
            // prune out undesirable match words
        toRemove = new CopyOnWriteArrayList<String>();
        // A key is pruned when it equals a stop word ignoring case, starts with the stop word plus
        // a space, ends with a space plus the stop word, or contains a parenthesis. The
        // parenthesis test sits inside the stop-word loop, so it applies only when the stop-word
        // list is non-empty. The prefix and suffix tests use the stop word as given against the
        // lowercased key, so a stop word with uppercase letters matches only exactly.
        for (String key : countAll.keySet()) {
            for (String stop : CoraContext.myStopWords) {
                if (stop.equalsIgnoreCase(key)
                    || key.toLowerCase().startsWith(stop + " ")
                    || key.toLowerCase().endsWith(" " + stop)
                    || (key.contains(")")) || (key.contains("("))) {
                    toRemove.add(key);
                }
            }
        }
        for (String key : toRemove) {
            if (!key.equalsIgnoreCase(searchTerms.toLowerCase())) {
                countAll.remove(key);
            }
        }
        // Iterating a copy of the keys allows removal from the map. digitPat matches keys of
        // exactly one or two digits, such as "7" or "42", while "100" and "42nd" stay. This prune
        // has no search-term exemption, so a search term of "42" is removed here.
        for (String key : new CopyOnWriteArrayList<String>(countAll.keySet())) {
            Matcher m = digitPat.matcher(key);
            if (m.find()) {
                countAll.remove(key);
            }
        }
        if (display) {
            LogUtil.info("Match Word Diagnostics:");
            for (String key : countAll.keySet()) {
                LogUtil.info(key + " ( " + countAll.get(key) + " )");
            }
        }
        // The returned set is a view backed by countAll, in natural string order.
        return countAll.keySet();
    }

    /**
     * Builds match words from the search phrase alone, without reading html. The phrase is
     * lowercased, whitespace runs are collapsed to one space and the ends trimmed; the set then
     * holds the whole phrase plus each word. "  Red   Running Shoes " gives "red", "red running
     * shoes", "running", "shoes" in TreeSet order.
     */
    public static Set<String> getMobileSearchTermMatches( String searchTerms, String html, boolean display) {
        TreeSet<String> set = new TreeSet<String>();
        String term = searchTerms.toLowerCase().replaceAll("\\s+"," ").trim();
        set.add(term);
        String[] parts = term.split(" ");
        for (String part:parts) set.add(part);
        if (display) {
            LogUtil.info("Match Word Diagnostics:");
            for (String key : set) {
                LogUtil.info(key);
            }
        }
        return set;
    }

    /**
     * Same rules as getMobileSearchTermMatches; "A  b" gives "a", "a b" and "b".
     */
    public static Set<String> getDesktopSearchTermMatches( String searchTerms, String html, boolean display) {
        TreeSet<String> set = new TreeSet<String>();
        String term = searchTerms.toLowerCase().replaceAll("\\s+"," ").trim();
        set.add(term);
        String[] parts = term.split(" ");
        for (String part:parts) set.add(part);
        if (display) {
            LogUtil.info("Match Word Diagnostics:");
            for (String key : set) {
                LogUtil.info(key);
            }
        }
        return set;
    }

    /**
     * Desktop counterpart of getMobileLsiMatchWords, using the desktop block, link-and-text,
     * summary and cite patterns. Unlike parseDesktopSearchResults, link-and-text keeps the last
     * match rather than the first and has no fallback to resultLinkAndTextPattern2. Called from
     * that parser, it sees the page before whitespace is collapsed. Counting, threshold, stop-word
     * and digit pruning then follow the mobile rules.
     */
    public static Set<String> getDesktopLsiMatchWords(String searchTerms, String html, boolean display) {
        List<SearchResult> results = new CopyOnWriteArrayList<SearchResult>();
        Matcher resultBlocksMatcher = resultBlocksPattern.matcher(html);
        Double ord = 0d;
        List<String> texts = new CopyOnWriteArrayList<String>();
        while (resultBlocksMatcher.find()) {
            ord++;
            String resultLink = null;
            String resultText = null;
            String resultSummary = null;
            String resultCite = null;
            String resultCache = "";
            String resultBlock = resultBlocksMatcher.group(1);

            Matcher resultLinkAndTextMatcher = resultLinkAndTextPattern.matcher(resultBlock);
            while (resultLinkAndTextMatcher.find()) {
                resultLink = resultLinkAndTextMatcher.group(1);
                resultText = resultLinkAndTextMatcher.group(2);
            }


            Matcher resultSummaryMatcher = resultSummaryPattern.matcher(resultBlock);
            while (resultSummaryMatcher.find()) {
                resultSummary = resultSummaryMatcher.group(1);
            }

            Matcher resultCiteMatcher = resultCitePattern.matcher(resultBlock);
            while (resultCiteMatcher.find()) {
                resultCite = resultCiteMatcher.group(1);
            }

            texts.add(WebPageUtil.cleanHtml(resultText + " " + resultSummary));

            List<Link> siteLinks = new CopyOnWriteArrayList<Link>();

            SearchResult sr = new SearchResult();
            sr.setRaw(resultBlock);
            sr.setDisplayUrl(resultCite);
            sr.setLinkText(resultText);
            sr.setSummary(resultSummary);
            if (resultLink != null) {
                sr.setUrl(resultLink.replaceAll("\\&amp;", "&"));
            }
            sr.setCacheUrl(resultCache);
            sr.setOrdinal(ord);
            sr.setSiteLinks(siteLinks );
            sr.setNumberOfSiteLinks(siteLinks.size());
            sr.setAvgRatingMax(5);
            sr.setOrganicWebsite();
            if (sr.getUrl() != null && sr.getLinkText() != null && sr.getSummary() != null) {
                results.add(sr);
            }
        }
        ord = 0d;
        for (SearchResult sr : results) {
            ord++;
            sr.setOrdinal(ord);
        }

        TreeSet<String> uniqueAll = new TreeSet<String>();
        for (String text : texts) {
            List<String> words1 = LsiUtil.getSingleTerms(text);
            List<String> words2 = LsiUtil.getDoubleTerms(text);
            List<String> words3 = LsiUtil.getTripleTerms(text);
            List<String> words4 = LsiUtil.getFourTerms(text);
            List<String> words5 = LsiUtil.getFiveTerms(text);
            List<String> words6 = LsiUtil.getSixTerms(text);
            List<String> words7 = LsiUtil.getSevenTerms(text);
            uniqueAll.addAll(words1);
            uniqueAll.addAll(words2);
            uniqueAll.addAll(words3);
            uniqueAll.addAll(words4);
            uniqueAll.addAll(words5);
            uniqueAll.addAll(words6);
            uniqueAll.addAll(words7);
            uniqueAll.add(searchTerms.toLowerCase());
        }
        // Same document-frequency count as the mobile version: one point per text containing the
        // candidate.
        TreeMap<String, Integer> countAll = new TreeMap<String, Integer>();
        for (String text : texts) {
            for (String w : uniqueAll) {
                if (text.toLowerCase().contains(w.toLowerCase())) {
                    if (countAll.containsKey(w)) {
                        countAll.put(w, countAll.get(w) + 1);
                    } else {
                        countAll.put(w, 1);
                    }
                }
            }
        }
            // just to make sure the user's search term is present
        if (!countAll.containsKey(searchTerms.toLowerCase())) {
            countAll.put(searchTerms.toLowerCase(), 0);
        }
        List<String> toRemove = new CopyOnWriteArrayList<String>();
        for (String key : countAll.keySet()) {
            if (countAll.get(key) <= PrefsUtil.getMatchWordThreshold()) {
                toRemove.add(key);
            }
        }
        for (String key : toRemove) {
            if (!key.equalsIgnoreCase(searchTerms.toLowerCase())) {
                countAll.remove(key);
            }
        }
            // prune out undesirable match words
        MyDomainsUtil.loadMyStopWords();
        toRemove = new CopyOnWriteArrayList<String>();
                // Same stop-word rules as the mobile version, including the parenthesis test that
                // applies only when stop words exist.
                for (String key : countAll.keySet()) {
                    for (String stop : CoraContext.myStopWords) {
                        if (stop.equalsIgnoreCase(key)
                            || key.toLowerCase().startsWith(stop + " ")
                            || key.toLowerCase().endsWith(" " + stop) || (key.contains(")"))
                            || (key.contains("("))) {
                            toRemove.add(key);
                        }
                    }
                }
        for (String key : toRemove) {
            if (!key.equalsIgnoreCase(searchTerms.toLowerCase())) {
                countAll.remove(key);
            }
        }

        for (String key : new CopyOnWriteArrayList<String>(countAll.keySet())) {
            Matcher m = digitPat.matcher(key);
            if (m.find()) {
                countAll.remove(key);
            }
        }
        if (display) {
            LogUtil.info("Match Word Diagnostics:");
            for (String key : countAll.keySet()) {
                LogUtil.info(key + " ( " + countAll.get(key) + " )");
            }
        }

        return countAll.keySet();
    }
    /**
     * Anchored at both ends, so only keys made wholly of one or two digits match. It is declared
     * after the static block, whose getParser call does not use it; class initialization finishes
     * before any match-word method runs.
     */
    private static final Pattern digitPat = Pattern.compile("^\\d{1,2}$");
    /**
     * Collects the words captured by matchWordsPattern group 1 in each result block, instead of
     * deriving n-grams. Each block's words are lowercased, stored on its SearchResult and merged
     * into one sorted set. Stop-word terms and one- or two-digit keys are then removed. No count
     * threshold applies, and the search term is neither added nor exempt from the digit prune.
     */
    public static Set<String> getDesktopGoogleMatchWords(String searchTerms, String html, boolean display) {
        List<SearchResult> results = new CopyOnWriteArrayList<SearchResult>();
        Matcher resultBlocksMatcher = resultBlocksPattern.matcher(html);
        Double ord = 0d;
        // A ConcurrentSkipListSet keeps the words sorted, and its weakly consistent iterator lets
        // the digit prune below remove entries while iterating.
        ConcurrentSkipListSet<String> all = new ConcurrentSkipListSet<String>();
        List<String> texts = new CopyOnWriteArrayList<String>();
        while (resultBlocksMatcher.find()) {
            ord++;
            String resultLink = null;
            String resultText = null;
            String resultSummary = null;
            String resultCite = null;
            String resultCache = "";
            String resultBlock = resultBlocksMatcher.group(1);

            Matcher resultLinkAndTextMatcher = resultLinkAndTextPattern.matcher(resultBlock);
            while (resultLinkAndTextMatcher.find()) {
                resultLink = resultLinkAndTextMatcher.group(1);
                resultText = resultLinkAndTextMatcher.group(2);
            }

            Matcher resultSummaryMatcher = resultSummaryPattern.matcher(resultBlock);
            while (resultSummaryMatcher.find()) {
                resultSummary = resultSummaryMatcher.group(1);
            }

            Matcher resultCiteMatcher = resultCitePattern.matcher(resultBlock);
            while (resultCiteMatcher.find()) {
                resultCite = resultCiteMatcher.group(1);
            }

            List<Link> siteLinks = new CopyOnWriteArrayList<Link>();

            TreeSet<String> uniqueWords = new TreeSet<String>();
            // Every style="..." attribute is removed first, each one separately because of the
            // lazy .*?, so the match-word pattern runs on markup without inline styles.
            Matcher matchWordsMatcher = matchWordsPattern.matcher(resultBlock.replaceAll(" style=\".*?\"", ""));
            while (matchWordsMatcher.find()) {
                String word = matchWordsMatcher.group(1);
                uniqueWords.add(word.toLowerCase());
            }
            for (String w : uniqueWords) {
                all.add(w);
            }
            SearchResult sr = new SearchResult();
            sr.setRaw(resultBlock);
            sr.setDisplayUrl(resultCite);
            sr.setLinkText(resultText);
            sr.setSummary(resultSummary);
            if (resultLink != null) {
                sr.setUrl(resultLink.replaceAll("\\&amp;", "&"));
            }
            sr.setCacheUrl(resultCache);
            sr.setOrdinal(ord);
            sr.setSiteLinks(siteLinks);
            sr.setMatchWords(uniqueWords);
            sr.setNumberOfSiteLinks(siteLinks.size());
            sr.setAvgRatingMax(5);
            sr.setOrganicWebsite();
            if (sr.getUrl() != null && sr.getLinkText() != null && sr.getSummary() != null) {
                results.add(sr);
            }
        }
        ord = 0d;
        for (SearchResult sr : results) {
            ord++;
            sr.setOrdinal(ord);
        }
            // prune out undesirable match words
        MyDomainsUtil.loadMyStopWords();
        List<String> toRemove = new CopyOnWriteArrayList<String>();
        for (String key : all) {
            for (String stop : CoraContext.myStopWords) {
                if (stop.equalsIgnoreCase(key)
                    || key.toLowerCase().startsWith(stop + " ")
                    || key.toLowerCase().endsWith(" " + stop)
                    || (key.contains(")")) || (key.contains("("))) {
                    toRemove.add(key);
                }
            }
        }
        // The search term, compared case-insensitively, is exempt from the stop-word prune.
        for (String key : toRemove) {
            if (!key.equalsIgnoreCase(searchTerms.toLowerCase())) {
                all.remove(key);
            }
        }

        for (String key : all) {
            Matcher m = digitPat.matcher(key);
            if (m.find()) {
                all.remove(key);
            }
        }

        if (display) {
            LogUtil.info("Match Word Diagnostics:");
            for ( String key : all) {
                LogUtil.info(key);
            }
        }
        // Returns the skip-list set itself, the same object these loops built and pruned.
        return all;
    }


}
