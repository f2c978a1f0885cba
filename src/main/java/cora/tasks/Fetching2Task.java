/*
 * Runs the fetch stage for the current SERP as a JavaFX Task. It does nothing when
 * CoraContext.running is already set, and otherwise drops banned and manually excluded results
 * from CoraData.serp. In the "HTTP Requests w/ Chrome Retries" mode it fetches the remaining
 * results with LowLevelGet3 workers in parallel and polls them every five seconds, then re-renders
 * chosen results in Chrome one at a time. Page data is copied onto every result that shares a URL,
 * so each URL is requested at most once per pass. CoraContext.aborted is checked throughout, and
 * unless aborted the task finally starts an APITask with its search.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.IsolatedChrome;
import cora.econobot.LowLevelGet3;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.SerpCell;
import cora.model.WebPage;
import cora.util.BacklinkUtil;
import cora.util.ExecUtil;
import cora.util.GoogleMapsAPI;
import cora.util.LogUtil;
import cora.util.MyDomainsUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.TrackedDomainUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Downloads the result pages of the current search.
 *
 */
public class Fetching2Task {

    private Search search = null;
    private static boolean running = false;

    public Fetching2Task() {
    }

    public Search getSearch() {
        return search;
    }

    /**
     * The stored search is read only when APITask is spawned at the end of call(). A value set
     * after createWorker() but before that point is the one passed on.
     */
    public void setSearch(Search input) {
        this.search = input;
    }

    /**
     * The returned Task sleeps and polls, so it must run off the FX thread. Its call() returns
     * true on every normal path, including the early return when a fetch is already running. The
     * search engine and fetch mode choice boxes are read outside any try, so both need a selection
     * before the task starts.
     */
    public Task createWorker() {
        return new Task() {
            @Override
            protected Object call() throws Exception {
                LogUtil.highlight(">>> FETCHING TASK STARTED <<<");
                // This runs before the running check, so even a call that returns early below has
                // started the fetch phase.
                PhaseUtil.startFetchPhase();
                
                LogUtil.debug(">>> CoraContext.questions cleared <<<");

                Long bench1 = System.currentTimeMillis();
                // This return leaves only the runnable, not call(). The work below is stopped by
                // its own checks of CoraContext.aborted.
                Platform.runLater(new Runnable() {
                    public void run() {
                        if (CoraContext.aborted == true) {
                            updateMessage("");
                            updateProgress(0, 10);
                            return;
                        }
                    }
                });

                // When another fetch is already marked running, this one returns at once, before
                // any flag, list or UI state is touched.
                if (CoraContext.running == true) {
                    return true;
                }

                BacklinkUtil.getData();
                // Both flags are set before any fetching, so the fetch reads as in progress and
                // not complete.
                CoraContext.fetchingComplete = false;
                CoraContext.running = true;
                List<String> questions = new ArrayList<String>();
                // num is filled from the result count later and serves as the progress
                // denominator.
                int num = 0;

                CoraContext.setStopButtonEnabled();

                LogUtil.debug("Fetching2 Task started");
                CoraContext.setLEDYellow();

                // Only the Google Maps engine triggers these lookups. Landmarks and attractions
                // each follow their own preference, and service areas are fetched whenever this
                // engine is selected.
                if ("Google Maps".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) {
                    if (PrefsUtil.getEnableLandmarks() == true) {
                        LogUtil.info("Getting Nearby Historic Landmarks");
                        GoogleMapsAPI.getLandmarks();
                    }

                    if (PrefsUtil.getEnableAttractions() == true) {
                        LogUtil.info("Getting Nearby Tourist Attractions");
                        GoogleMapsAPI.getTouristAttractions();
                    }

                    GoogleMapsAPI.getServiceAreas();
                }
                // A failure anywhere in this block, from the logging through the tracked-rank
                // lookup, is logged and passed to handleExceptionState. call() then still
                // continues with the fetch phase below.
                try {
                    LogUtil.info("Threads: " + PrefsUtil.getNumberOfFactorThreads());
                    LogUtil.info("Country: " + CoraContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString());
                    LogUtil.info("Language: " + CoraContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString());
                    LogUtil.info("LSI Enabled: " + PrefsUtil.getEnableLSI());
                    LogUtil.info("LSI Pages Per Word: " + PrefsUtil.getLsiPagesPerWord());
                    LogUtil.info("LSI Top Results: " + PrefsUtil.getLsiTopResults());
                    LogUtil.info("Regex Wildcard Limit: " + PrefsUtil.getRegexWildcardLimit());
                    LogUtil.info("Tracked Domains: " + PrefsUtil.getMyDomains());
                    LogUtil.info("Banned Domains: " + PrefsUtil.getMyBannedDomains());
                    LogUtil.info("Proxies: " + PrefsUtil.getMyProxies());

                    Integer numberOfResults = CoraData.serp.getSearchResults().size();
                    LogUtil.debug("Fetching Task: Getting result pages");

                    // This runs before the filter loop below, which reads
                    // CoraContext.myBannedDomains.
                    MyDomainsUtil.loadMyBannedDomains();

                    LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> FT2 SR " + CoraData.serp.getSearchResults().size());

                    // Each result is checked for abort, a usable URL, a banned host and manual
                    // exclusion. Matching results are removed from CoraData.serp, so the fetch
                    // loops below never see them.
                    for (SearchResult result : CoraData.serp.getSearchResults()) {
                        if (CoraContext.aborted == true) {
                            break;
                        }

                        try {
                            // Results with no URL stay in the list untouched. A malformed URL
                            // makes the URL constructor throw; the inner catch logs it and the
                            // loop moves on to the next result.
                            if (result != null && result.getUrl() != null) {

                                URL resultUrl = new URL(result.getUrl());

                                if (resultUrl != null) {
                                    boolean isBanned = false;

                                    // The banned-host test and the manual exclusion from the table
                                    // both sit inside this preference. With banned domains
                                    // disabled, no result is removed here.
                                    if (PrefsUtil.getEnableBannedDomains() == true) {
                                        for (String banned : CoraContext.myBannedDomains) {

                                            if (!banned.trim().isEmpty() && resultUrl.getHost().toLowerCase().endsWith(banned.toLowerCase())) {
                                                isBanned = true;
                                                break;
                                            } else {

                                                isBanned = false;
                                            }
                                        }
                                        if (isBanned == true) {
                                            LogUtil.warn("Banned by settings: " + result.getUrl());
                                            CoraData.serp.getSearchResults().remove(result);
                                            numberOfResults = CoraData.serp.getSearchResults().size();
                                        }
                                        
                                        // Rows whose include box is unchecked are matched to the
                                        // result by full URL, ignoring case, and a matching result
                                        // is removed as well.
                                        for (Object o : CoraContext.searchResultTable.getItems()) {
                                            SerpCell sc = (SerpCell) o;

                                            if (sc.includeProperty().getValue() == Boolean.FALSE) {
                                                String u1 = sc.urlProperty().getValue().toString();
                                                String u2 = result.getUrl();

                                                if (u1.equalsIgnoreCase(u2)) {
                                                    LogUtil.warn("Banned manually: " + u1);
                                                    CoraData.serp.getSearchResults().remove(result);
                                                    numberOfResults = CoraData.serp.getSearchResults().size();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogUtil.error("Fetching2Task Error: ", ex);
                        }
                    } // end result for loop

                    // my domains
                    
                    if (CoraData.firstTrackedDomain != null && !CoraData.firstTrackedDomain.trim().isEmpty()) {
                    } else {
                    }

                    // This is computed after filtering. The Chrome pass below uses this ordinal to
                    // re-render the tracked result even past the retry limit.
                    CoraData.firstTrackedOrdinal = TrackedDomainUtil.getTrackedDomainRank();
                } catch (Exception ex) {
                    LogUtil.error("Fetching2Task Exception: ", ex);
                    CoraContext.handleExceptionState();
                }

                // Only "HTTP Requests w/ Chrome Retries" does any fetching in this method. With
                // any other mode, call() goes straight to the final hand-off.
                String mode = CoraContext.fetchMode.getSelectionModel().getSelectedItem().toString();
                // This runs before the Chrome pass, which reads CoraData.slowRenderDomains.
                MyDomainsUtil.loadSlowRenderDomains();

                // The value is in milliseconds, since the render wait loop adds it to
                // System.currentTimeMillis().
                long chromeTimeout = PrefsUtil.getChromeTimeout().longValue();
                // These lists hold the URLs already requested in each pass. A URL shared by
                // several results is fetched or rendered once, and its data is copied to the
                // others afterwards.
                List<String> llgSeen = new CopyOnWriteArrayList<>();
                List<String> chromeSeen = new CopyOnWriteArrayList<>();
                // This is an ordinal cutoff for Chrome retries. With 10, results #1 to #10 may be
                // re-rendered, and #11 onward only if it is the tracked result.
                Double noRetriesAfter = PrefsUtil.getNoSlowRendersAfter().doubleValue();
                
                if ("HTTP Requests w/ Chrome Retries".equalsIgnoreCase(mode)) {
                    List<LowLevelGet3> llgs = new ArrayList<>();
                    int x = 0;
                    // The count is taken after filtering and includes document URLs skipped below.
                    // With 20 results of which 2 are PDFs, the last message reads "18 / 20
                    // requested".
                    num = CoraData.serp.getSearchResults().size();
                    Integer tot = 0;

                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        LogUtil.logResources("Fetching");

                        // endsWith tests the whole URL and is case-sensitive, so ".pdf" matches
                        // "a.pdf" but not "a.PDF" or "a.pdf?page=2". The same five checks repeat
                        // in the render pass.
                        if (sr.getUrl().endsWith(".pdf")) {
                            LogUtil.info("skipping PDF: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".docx")) {
                            LogUtil.info("skipping DOCX: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".doc")) {
                            LogUtil.info("skipping DOC: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".rtf")) {
                            LogUtil.info("skipping RTF: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".txt")) {
                            LogUtil.info("skipping TXT: " + sr.getUrl());
                            continue;
                        }

                        // Abort is checked only after the extension tests. It stops further
                        // queueing, while workers already queued keep going into the wait loop
                        // below.
                        if (CoraContext.aborted == true) {
                            break;
                        }

                        // Both counters also count duplicate URLs that are not queued. tot is
                        // later passed to updateFetchPhase.
                        x++;
                        tot++;

                        // Final copies are needed for capture by the anonymous Runnable.
                        final int xx = x;
                        final int numnum = num;
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(xx, numnum);
                                updateMessage(xx + " / " + numnum + " requested");
                            }
                        });

                        // Only the first result with a given URL gets a worker. The wait loop
                        // below polls isDone() to learn when it has finished.
                        if (llgSeen.contains(sr.getUrl()) == false) {
                            LowLevelGet3 llg = new LowLevelGet3();
                            llg.setSearchResult(sr);
                            llgs.add(llg);
                            LogUtil.info("queueing:: " + sr.getOrdinal() + ". " + sr.getUrl());
                            ExecUtil.execute(llg, "FT-HTTP w CR");
                            llgSeen.add(sr.getUrl());
                        } else {
                            LogUtil.info("Skipping Duplicate Fetch: #" + sr.getOrdinal() + ". " + sr.getUrl());
                        }
                    }

                    // The value starts at 100 only so the loop body runs at least once. Each pass
                    // resets it and recounts the unfinished workers.
                    int running = 100;
                    ConcurrentHashMap<String, Integer> completed = new ConcurrentHashMap<>();

                    // Each pass counts and lists the unfinished workers. Finished workers have
                    // their page data copied out again on every pass.
                    while (running > 0) {
                        LogUtil.logResources("Fetching");

                        String r = "";
                        running = 0;

                        for (LowLevelGet3 llg : llgs) {

                            if (llg.isDone() == false) {
                                // A worker still unfinished when isTimedOut(20000L) reports true
                                // is aborted. Whether it then counts as done is decided by the
                                // isDone() check below.
                                if (llg.isTimedOut(20000L) == true) {
                                    LogUtil.info("LLG TimeOut reached on #" + llg.getSearchResult().getOrdinal() + ". " + llg.getSearchResult().getUrl());
                                    llg.abort();
                                }
                            }

                            // This break ends only the inner loop, and it comes before the worker
                            // is counted. The next pass therefore counts none, so after an abort
                            // the wait ends within one more five-second sleep.
                            if (CoraContext.aborted == true) {
                                break;
                            }

                            if (llg.isDone() == false) {
                                r += "<br>waiting for #" + llg.getSearchResult().getOrdinal() + ". " + llg.getSearchResult().getUrl() + "\n";
                                running++;
                                continue;
                            }

                            // Null HTML fields become empty strings, so the length checks and
                            // copies later never meet null from a finished worker.
                            WebPage wp = llg.getSearchResult().getWebPage();

                            if (wp.getRenderedHtml() == null) {
                                wp.setRenderedHtml("");
                            }

                            if (wp.getHtml() == null) {
                                wp.setHtml("");
                            }

                            // The finished page is copied onto every result with the same URL, the
                            // worker's own result included. This is how duplicates skipped when
                            // queueing receive their data.
                            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                                if (sr.getUrl().equals(llg.getSearchResult().getUrl())) {
                                    sr.getWebPage().setRenderedHtml(wp.getRenderedHtml());
                                    sr.getWebPage().setHtml(wp.getHtml());
                                    sr.getWebPage().setRequestUrl(wp.getRequestUrl());
                                    sr.getWebPage().setFinalUrl(wp.getFinalUrl());
                                    sr.getWebPage().setNumberOfRedirects(wp.getNumberOfRedirects());
                                    sr.getWebPage().setCleanContent(wp.getCleanContent());
                                    sr.getWebPage().setBody(wp.getBody());
                                    sr.getWebPage().setBodyNoScripts(wp.getBodyNoScripts());
                                    sr.getWebPage().setDocumentName(wp.getDocumentName());
                                    sr.getWebPage().setUrlPath(wp.getUrlPath());
                                    sr.getWebPage().setTld(wp.getTld());
                                    sr.getWebPage().setSubdomain(wp.getSubdomain());
                                    sr.getWebPage().setQueryString(wp.getQueryString());
                                    sr.getWebPage().setProtocol(wp.getProtocol());
                                    sr.getWebPage().setPageByteSize(wp.getPageByteSize());
                                    sr.getWebPage().setLoadTimeMillis(wp.getLoadTimeMillis());
                                    sr.getWebPage().setHtmlNoScripts(wp.getHtmlNoScripts());
                                    sr.getWebPage().setHostName(wp.getHostName());
                                    sr.getWebPage().setDocumentExtension(wp.getDocumentExtension());
                                    sr.getWebPage().setFinalResponseCode(wp.getFinalResponseCode());
                                    sr.getWebPage().setCharset(wp.getCharset());
                                    sr.getWebPage().setContentType(wp.getContentType());
                                    sr.getWebPage().setHead(wp.getHead());
                                    sr.getWebPage().setHeadNoScripts(wp.getHeadNoScripts());
                                    sr.getWebPage().setDomainName(wp.getDomainName());
                                }
                            }
                        }

                        // With one request left the wait ends anyway, and that request's result
                        // keeps whatever page data it had. For example, 1 pending gives running 0,
                        // and the loop exits after this pass's sleep.
                        if (running == 1) {
                            running = 0;
                        }

                        // The first argument is 100 minus the waiting count, so 3 pending requests
                        // give 97.
                        PhaseUtil.updateFetchPhase(100 - running, tot, 0, 0);
                        
                        final int xrunning = running;
                        final int numnum = num;
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // While waiting, the bar shows 0 of num and the message names how
                                // many requests remain.
                                updateProgress(0, numnum);
                                updateMessage("Waiting on " + xrunning + " requests to finish.");
                            }
                        });

                        // The pending list is logged only once fewer than five remain, so just the
                        // tail reaches the log rather than every pass.
                        if (xrunning < 5) {
                            LogUtil.info(r);
                        }

                        // Every pass sleeps, so even an empty worker list costs one five-second
                        // wait.
                        CoraContext.sleep(5000);

                    } // end of HTTP fetching loop

                    // The workers are dropped here; their data already lives on the results.
                    llgs.clear();

                    // slow render if needed
                    x = 0;
                    // This is recomputed as the denominator for the render pass progress.
                    num = CoraData.serp.getSearchResults().size();
                    Integer srBytes = PrefsUtil.getSlowRenderBytes();

                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        LogUtil.logResources("Fetching");

                        if (sr.getUrl().endsWith(".pdf")) {
                            LogUtil.info("skipping PDF: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".docx")) {
                            LogUtil.info("skipping DOCX: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".doc")) {
                            LogUtil.info("skipping DOC: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".rtf")) {
                            LogUtil.info("skipping RTF: " + sr.getUrl());
                            continue;
                        }

                        if (sr.getUrl().endsWith(".txt")) {
                            LogUtil.info("skipping TXT: " + sr.getUrl());
                            continue;
                        }

                        if (CoraContext.aborted == true) {
                            break;
                        }

                        boolean isSlowRender = false;

                        // Each entry is a substring test on the whole URL, not only the host.
                        for (String slow : CoraData.slowRenderDomains) {
                            if (sr.getUrl().contains(slow)) {
                                isSlowRender = true;
                                break;
                            }
                        }

                        // x counts every result reaching this point, so the render progress shows
                        // position in the list rather than renders started.
                        x++;
                        boolean pageSizeSlowRender = false;

                        // Raw HTML shorter than the configured size counts as incomplete. length()
                        // counts chars, not bytes. HTML still null here, such as for a request
                        // left unfinished by the wait loop, also counts as incomplete.
                        if (sr.getWebPage().getHtml() == null || sr.getWebPage().getHtml().length() < srBytes) {
                            pageSizeSlowRender = true;
                            LogUtil.warn("[fetch task] Page Size triggered a slow render for " + sr.getOrdinal() + ". " + sr.getUrl());
                        }

                        // re-render in Chrome when flagged or incomplete, but only within the retry limit or for the tracked domain
                        if ((isSlowRender == true
                                || sr.getWebPage() == null
                                || sr.getWebPage().getRenderedHtml() == null
                                || pageSizeSlowRender == true
                                || sr.getOrdinal().equals(CoraData.firstTrackedOrdinal))
                             && (sr.getOrdinal() <= noRetriesAfter
                                || sr.getOrdinal().equals(CoraData.firstTrackedOrdinal))) {

                            // A worked case for the test above: with noRetriesAfter 10 and srBytes
                            // 5000, result #4 holding 2000 chars of HTML is re-rendered. Result
                            // #15 in the same state is not, unless its ordinal equals
                            // firstTrackedOrdinal.
                            final int xx = x;
                            final int numnum = num;
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress(xx, numnum);
                                    updateMessage(xx + " / " + numnum + " requested");
                                }
                            });

                            // A URL already rendered in this pass is skipped, since its results
                            // received that render through the copy loop below.
                            if (chromeSeen.contains(sr.getUrl()) == false) {
                                // The render runs on its own thread, but the loop below waits for
                                // it before moving on, so Chrome renders happen one at a time in
                                // list order.
                                IsolatedChrome ic = new IsolatedChrome();
                                ic.setSr(sr);
                                Thread c = new Thread(ic, "IsolatedChrome");
                                LogUtil.info("[fetch task] slow render queued for #" + sr.getOrdinal() + " " + sr.getUrl());
                                chromeSeen.add(sr.getUrl());
                                ExecUtil.execute(c, "FT-HTTP w CR SR");
                                long tm = System.currentTimeMillis();
                                boolean isTimedOut = false;
                                boolean keepGoing = true;

                                // This polls every two seconds until isDone() or the timeout. The
                                // timeout is tested before the sleep, so the wait can overrun
                                // chromeTimeout by about two seconds, and a render that finishes
                                // during that last sleep is still treated as timed out.
                                while (ic.isDone() == false && keepGoing == true) {
                                    LogUtil.logResources("Fetching");

                                    isTimedOut = (System.currentTimeMillis() > (tm + chromeTimeout));

                                    CoraContext.sleep(2000);

                                    if (isTimedOut == true) {
                                        keepGoing = false;
                                        continue;
                                    }

                                    LogUtil.info("waiting for #" + sr.getOrdinal() + " " + sr.getUrl());
                                }

                                // After a timeout the page keeps the HTML it already has, and
                                // the render output is not used below.
                                if (isTimedOut == true) {
                                    // The render is aborted and its thread interrupted. Any
                                    // exception from interrupt() is ignored.
                                    ic.abort();
                                    LogUtil.info("[fetch task] request abort called");

                                    try {
                                        c.interrupt();
                                    } catch (Exception ex) {

                                    }

                                    LogUtil.info("[fetch task] chrome request #" + sr.getOrdinal() + " " + sr.getUrl() + " timed out.");
                                }

                                // A null render result becomes an empty string before use.
                                if (ic.getHtml() == null) {
                                    ic.setHtml("");
                                }

                                // Only a finished render replaces both the rendered and the raw
                                // HTML. A render that ends with no HTML sets both to "".
                                if (sr.getWebPage() != null && isTimedOut == false) {
                                    sr.getWebPage().setRenderedHtml(ic.getHtml());
                                    sr.getWebPage().setHtml(ic.getHtml());
                                }

                                // The page is copied onto every result with the same URL, the
                                // rendered result included.
                                for (SearchResult sr2 : CoraData.serp.getSearchResults()) {
                                    if (sr2.getUrl().equals(sr.getUrl())) {
                                        sr2.getWebPage().setRenderedHtml(sr.getWebPage().getRenderedHtml());
                                        sr2.getWebPage().setHtml(sr.getWebPage().getHtml());
                                        sr2.getWebPage().setRequestUrl(sr.getWebPage().getRequestUrl());
                                        sr2.getWebPage().setFinalUrl(sr.getWebPage().getFinalUrl());
                                        sr2.getWebPage().setNumberOfRedirects(sr.getWebPage().getNumberOfRedirects());
                                        sr2.getWebPage().setCleanContent(sr.getWebPage().getCleanContent());
                                        sr2.getWebPage().setBody(sr.getWebPage().getBody());
                                        sr2.getWebPage().setBodyNoScripts(sr.getWebPage().getBodyNoScripts());
                                        sr2.getWebPage().setDocumentName(sr.getWebPage().getDocumentName());
                                        sr2.getWebPage().setUrlPath(sr.getWebPage().getUrlPath());
                                        sr2.getWebPage().setTld(sr.getWebPage().getTld());
                                        sr2.getWebPage().setSubdomain(sr.getWebPage().getSubdomain());
                                        sr2.getWebPage().setQueryString(sr.getWebPage().getQueryString());
                                        sr2.getWebPage().setProtocol(sr.getWebPage().getProtocol());
                                        sr2.getWebPage().setPageByteSize(sr.getWebPage().getPageByteSize());
                                        sr2.getWebPage().setLoadTimeMillis(sr.getWebPage().getLoadTimeMillis());
                                        sr2.getWebPage().setHtmlNoScripts(sr.getWebPage().getHtmlNoScripts());
                                        sr2.getWebPage().setHostName(sr.getWebPage().getHostName());
                                        sr2.getWebPage().setDocumentExtension(sr.getWebPage().getDocumentExtension());
                                        sr2.getWebPage().setFinalResponseCode(sr.getWebPage().getFinalResponseCode());
                                        sr2.getWebPage().setCharset(sr.getWebPage().getCharset());
                                        sr2.getWebPage().setContentType(sr.getWebPage().getContentType());
                                        sr2.getWebPage().setHead(sr.getWebPage().getHead());
                                        sr2.getWebPage().setHeadNoScripts(sr.getWebPage().getHeadNoScripts());
                                        sr2.getWebPage().setDomainName(sr.getWebPage().getDomainName());
                                    }
                                }
                            } else {
                                LogUtil.info("Skipping Duplicate Slow Render: #" + sr.getOrdinal() + ". " + sr.getUrl());
                            }
                        }
                    }
                    LogUtil.debug("end if chain");
                }

                LogUtil.debug("chrome requests finished");

                // Task allows updateMessage and updateProgress from the worker thread. These reset
                // the display once fetching is over or skipped.
                updateMessage("");
                updateProgress(0, 10);

                // On the FX thread, the progress bar and action label are unbound first. Unless
                // aborted, an APITask is then started on a new thread with the same search, which
                // begins the next stage.
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        CoraContext.progressBar.progressProperty().unbind();
                        CoraContext.actionLabel.textProperty().unbind();

                        if (CoraContext.aborted == true) {
                            updateMessage("");
                            updateProgress(0, 10);
                            return;
                        }

                        LogUtil.highlight("SPAWNING API Task");
                        APITask ft = new APITask();
                        ft.setSearch(search);
                        Task t = ft.createWorker();
                        Thread t1 = new Thread(t, "APITask");
                        t1.start();
                    }
                });

                // This benchmark covers the whole call, including both wait loops.
                long bench2 = System.currentTimeMillis();

                LogUtil.debug("BENCHMARK: Fetching2 Task: " + ((bench2 - bench1) / 1000.0));
                LogUtil.highlight(">>> FETCHING TASK ENDED <<<");

                return true;
               
            } // end call()     
        }; // end task
    } // end create()
} // end class
