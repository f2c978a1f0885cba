/*
 * Forces a user-typed URL into the current search results as a tracked entry, then builds a full
 * SearchResult for it by loading the page in an IsolatedChrome run. createWorker returns a JavaFX
 * Task whose call() checks the URL and the results table, trims the table to 99 rows, appends a
 * new row after the last rank and records the forced rank and URL in CoraData. It then gets the
 * page through getForceSearchResult, appends that result to CoraData.serp and to each SERP in
 * CoraData.serps, and writes fixed average-rank data for the URL. The CoraData fields are static
 * shared state that call() changes in place.
 */
package cora.tasks;

import com.teamdev.jxbrowser.engine.Engine;

import cora.CoraContext;
import cora.CoraData;
import cora.IsolatedChrome;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.SearchResult;
import cora.model.SerpCell;
import cora.model.WebPage;
import cora.util.AutoUtil;
import cora.util.ExecUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.ObservableList;
import javafx.concurrent.Task;

public class ForceTask {

    /**
     * Polled by getForceSearchResult, which waits up to 8 seconds for it to become non-null before
     * returning.
     */
    private SearchResult r = null;

    /**
     * @return the r
     */
    public SearchResult getR() {
        return r;
    }

    /**
     * @param r the r to set
     */
    public void setR(SearchResult r) {
        this.r = r;
    }

    public Task createWorker() {

        // Inside the anonymous Task, this would mean the Task, so the outer ForceTask is captured
        // here for getForceSearchResult.
        final ForceTask task = this;

        return new Task() {
            @Override
            protected Object call() throws Exception {

                String message = "";

                LogUtil.debug(">>> FORCE URL TASK STARTED <<<");

                updateMessage("Forcing URL into search results...");
                // Half-way progress is shown for the whole forcing run; it is only reset at the
                // end of call().
                updateProgress(5, 10);

                try {

                    String temp = CoraContext.forceUrlTextField.getText().trim();

                    ObservableList<SerpCell> list = CoraContext.searchResultTable.getItems();

                    if (temp == null || temp.trim().isEmpty()) {

                        LogUtil.error("You must enter a FULL URL to force.");
                        // Each validation return skips the progress reset and the
                        // AutoUtil.forceURLComplete call at the end of call(), and leaves the
                        // table untouched.
                        return true;

                    }

                    // Only a prefix check is made here; the text must still parse as a URL below,
                    // or the MalformedURLException reaches the outer catch.
                    if (!temp.startsWith("http")) {
                        if (!temp.startsWith("http")) {

                            LogUtil.error("You must enter a >>> FULL URL <<< to force.");
                            return true;

                        }
                    }

                    if (list == null || list.size() == 0) {

                        LogUtil.error("You must search from the Cora toolbar first.");
                        return true;

                    }

                    URL url = new URL(temp);
                    // The host is used only for the same-host warning in the scan below.
                    String host = url.getHost();

                    // The rank is one past the last row's rank after trimming to 99 rows. For
                    // example, 120 rows ranked 1-120 are cut to 99 and the forced row gets rank
                    // 100.0, while rows ranked 1-10 then 12 give rank 13.0.
                    Double rank = Double.valueOf(list.size() + 1);
                    while (rank > 100) {
                        list.remove(list.size() - 1);
                        rank = Double.valueOf(list.size() + 1);
                    }
                    rank = list.get(list.size() - 1).rankProperty().getValue() + 1;

                    for (SerpCell sc : list) {

                        // An exact text match with an existing row stops the force and returns;
                        // the 99-row trim above has already been applied, and rows scanned before
                        // the match have already lost their track flag.
                        if (sc.urlProperty().getValue().equals(temp)) {

                            LogUtil.warn("#" + sc.rankProperty().getValue() + " already contains the forced URL. " + sc.urlProperty().getValue());
                            return true;

                        }
                        // Host matching is a substring test on the row URL, so it only warns and
                        // the URL is still forced.
                        if (sc.urlProperty().getValue().contains(host)) {

                            LogUtil.warn("#" + sc.rankProperty().getValue() + " contains same host as forced URL. " + sc.urlProperty().getValue());

                        }

                        // Clears the track flag on every scanned row, so no earlier row keeps its
                        // tracked state.
                        if (sc.trackProperty().getValue()) {

                            sc.trackProperty().setValue(false);

                        }

                    }

                    SerpCell newSC = new SerpCell(rank, temp, true, true, false);
                    // The new row is appended after the trimmed rows, at the rank computed above.
                    list.add(newSC);

                    // The first-tracked and forced fields both receive the same rank and the full
                    // URL text, not only the host.
                    CoraData.firstTrackedOrdinal = rank;
                    CoraData.firstTrackedDomain = temp;

                    CoraData.forcedTrackedOrdinal = rank;
                    CoraData.forcedTrackedDomain = temp;

                    LogUtil.warn("firstTrackedOrdinal " + rank);
                    LogUtil.warn("firstTrackedDomain " + temp);

                    LogUtil.warn("forcedTrackedOrdinal " + rank);
                    LogUtil.warn("forcedTrackedDomain " + temp);

                    message = "<span style=\"font-size:24px;\">Forced #" + rank + "  " + temp
                            + " to be the tracked domain.</span>";

                    // This call blocks: up to five browser attempts, each waited on until done,
                    // then up to 8 seconds waiting for the ForceTask's r.
                    SearchResult sr = getForceSearchResult(task, temp, rank);

                    // When no page was attached, getForceSearchResult sets only the URL and
                    // ordinal, so the missing texts become blank here and the display URL falls
                    // back to the URL.
                    if (sr.getLinkText() == null) {
                        sr.setLinkText("");
                    }

                    if (sr.getSummary() == null) {
                        sr.setSummary("");
                    }

                    if (sr.getDisplayUrl() == null) {
                        sr.setDisplayUrl(sr.getUrl());
                    }

                    int tries = 0;

                    while (tries < 5 && sr == null) {

                        LogUtil.error("getForceSearchResult Error... retrying...");
                        sr = getForceSearchResult(task, temp, rank);
                        tries++;

                    }

                    tries = 0;

                    // Waits at most five times 2.5 s, 12.5 s in all, then goes on regardless; a
                    // serp that is still null makes the next loop throw, and the outer catch logs
                    // it.
                    while (tries < 5 && CoraData.serp == null) {

                        LogUtil.error("Waiting for CoraContext.serp to load...");
                        CoraContext.sleep(2500);
                        tries++;

                    }

                    tries = 0;

                    while (tries < 5 && CoraData.serp.getSearchResults() == null) {

                        LogUtil.error("Waiting for CoraContext.serp.getSearchResults() to load...");
                        CoraContext.sleep(2500);
                        tries++;

                    }

                    // CoraData.comp holds the same SearchResult object that is appended to the
                    // SERP lists below.
                    CoraData.comp = sr;

                    List<SearchResult> results = CoraData.serp.getSearchResults();

                    if (results != null) {

                        // Trimming to 99 leaves room for the forced result at position 100 at
                        // most; with 120 results the list keeps 99 and the ordinal becomes 100.0.
                        while (results.size() > 99) {
                            results.remove(results.size() - 1);
                        }

                        sr.setOrdinal(Integer.valueOf(results.size() + 1).doubleValue());
                    }

                    StringBuilder sdata = new StringBuilder();

                    // Appends sr to every stored SERP and records its position in each as
                    // comma-separated text; SERPs with 120 and 40 results give 100.0,41.0, and
                    // both lists grow by one.
                    for (GoogleSERP gs : CoraData.serps) {

                        if (sdata.length() > 0) {
                            sdata.append(",");
                        }

                        List<SearchResult> res = gs.getSearchResults();

                        if (res != null) {

                            while (res.size() > 99) {
                                res.remove(res.size() - 1);
                            }

                            // The ordinals set in this loop are interim; sr ends with the table
                            // rank set after the loops.
                            sr.setOrdinal(Integer.valueOf(res.size()).doubleValue());

                            sdata.append((res.size() + 1) + ".0");
                            sr.setOrdinal((double) (res.size() + 1));

                            res.add(sr);
                        }
                    }

                    // On Google Maps CoraData.serp is also the one stored SERP, so it holds sr already.
                    if (results != null && !results.contains(sr)) {
                        results.add(sr);
                    }

                    // Shows the URL as stored in sr, which getForceSearchResult set from the
                    // trimmed input.
                    CoraContext.forceUrlTextField.setText(sr.getUrl());

                    // A single GoogleResult instance is shared by all lists.
                    List<GoogleResult> gres = CoraData.serp.getResults();
                    GoogleResult gr = new GoogleResult();
                    gr.setOrdinal(sr.getOrdinal());
                    gr.setText(sr.getLinkText());
                    gr.setUrl(sr.getUrl());
                    gr.setDescription(sr.getSummary());

                    // The same 99 cap applies to the GoogleResult lists, so gr lands at position
                    // 100 at most.
                    while (gres.size() > 99) {
                        gres.remove(gres.size() - 1);
                    }

                    for (GoogleSERP gs : CoraData.serps) {

                        List<GoogleResult> gresb = gs.getResults();

                        if (gresb != null) {

                            while (gresb.size() > 99) {
                                gresb.remove(gresb.size() - 1);
                            }

                            sr.setOrdinal(Integer.valueOf(gresb.size()).doubleValue());

                            sr.setOrdinal((double) (gresb.size() + 1));

                            gresb.add(gr);

                        }

                    }

                    // Skipped when CoraData.serp's list is one of the stored SERP lists and
                    // already received gr in the loop above.
                    if (!gres.contains(gr)) {
                        gres.add(gr);
                    }

                    // The forced results take the table row's rank; urlRankingData keeps the
                    // per-search ranks.
                    sr.setOrdinal(rank);
                    gr.setOrdinal(rank);

                    // The average ranking is stored as a fixed 100.0, whatever the per-SERP ranks
                    // are, and is the forced result's average and weighted average rank.
                    CoraData.urlAverageRanking.put(sr.getUrl(), 100.0);
                    gr.setAverageRank(CoraData.urlAverageRanking.get(sr.getUrl()));
                    gr.setWeightedAverageRank(gr.getAverageRank());
                    // urlRankingData gets the per-SERP position text built in the results loop,
                    // with one entry per SERP whose results were non-null.
                    CoraData.urlRankingData.put(sr.getUrl(), sdata.toString());

                } catch (Exception ex) {
                    // Any exception in the forcing steps is logged and reported through
                    // handleExceptionState; the code below still runs, so
                    // AutoUtil.forceURLComplete is called after a failure too.
                    LogUtil.error("ForceButtonHandler Error: ", ex);
                    CoraContext.handleExceptionState();
                }

                updateMessage("");
                updateProgress(0, 10);

                LogUtil.debug(">>> FORCE URL TASK COMPLETED <<<");

                // message is set only once the row has been added; an earlier failure highlights
                // an empty string.
                LogUtil.highlight(message);

                isDone();

                AutoUtil.forceURLComplete();

                return true;
            }
        };

    }

    /**
     * Builds the SearchResult for the forced URL by running an IsolatedChrome load and copying the
     * rendered page's title and meta description into it, with fixed values for the page metadata.
     * It is stored in CoraData.forcedSR and returned even when every load attempt failed, in which
     * case it carries at most the URL and ordinal.
     */
    public SearchResult getForceSearchResult(ForceTask t, String url, Double rank) {

        SearchResult sr = new SearchResult();
        sr.setUrl(url);

        // #### need to create the directory if it doesnt exist ############
        File f = new File(PrefsUtil.getUserHome() + "/cora/comp/");

        if (!f.exists()) {
            f.mkdirs();
        }

        Engine engine = null;

        int tries = 0;

        // At most five attempts run; a non-null engine from the IsolatedChrome ends the loop, and
        // an exception inside an attempt is swallowed so the next attempt starts.
        while (engine == null && tries < 5) {

            tries += 1;

            try {

                IsolatedChrome ic = new IsolatedChrome();
                ic.setSr(sr);

                sr.setUrl(url);
                sr.setOrdinal(rank);

                Thread thread = new Thread(ic);

                ExecUtil.execute(thread, "Force URL");

                boolean running = true;
                // Polls isDone without sleeping, so the calling thread stays occupied until the
                // isolated run reports done; there is no timeout here.
                while (running) {

                    if (ic.isDone()) {
                        running = false;
                    }

                }
                engine = ic.engine;

                // Only when sr has a WebPage after the run does it get the metadata and parsed
                // texts; otherwise sr keeps just the URL and ordinal.
                if (sr.getWebPage() != null) {

                    WebPage p = sr.getWebPage();
                    p.setContentType("text/html");

                    try {

                        URL u = new URL(url);
                        p.setHostName(u.getHost());
                        p.setUrlPath(u.getPath());

                        // The page metadata is not measured: final and request URL are the typed
                        // URL, no redirects are recorded, load time is 0, response code is 200,
                        // and charset ends as UTF8 because the later setter wins.
                        p.setFinalUrl(url);
                        p.setRequestUrl(url);
                        p.setCharset("");
                        p.setDateRequested(new Date());
                        p.setDomainName(u.getHost());
                        p.setDocumentName("");
                        p.setCharset("UTF8");
                        p.setDocumentExtension("");
                        p.setTwitterTweetCount(0);
                        p.setTld("");
                        p.setSubdomain("");
                        p.setServerHeader("");
                        p.setSearchResult(sr);
                        p.setQueryString("");
                        p.setProtocol(u.getProtocol());
                        p.setRedirectChain(new CopyOnWriteArrayList<String>());
                        p.setIpAddress("");
                        p.setLoadTimeMillis(0L);
                        p.setHostnameGoogleBacklinkCount(0);
                        p.setFinalResponseCode(200);

                    } catch (Exception ex) {
                        // A URL that fails to parse here skips the rest of these fields, but the
                        // title and summary parsing below still runs.
                        LogUtil.error("getForceSearchResult", ex);
                    }

                    // Both texts come from the rendered HTML held by the page.
                    String title = WebPageUtil.parseTitleTag(p.getRenderedHtml());
                    String summary = WebPageUtil.parseMetaDescription(p.getRenderedHtml());

                    sr.setOrdinal(rank);

                    sr.setSummary(summary);
                    sr.setLinkText(title);
                    sr.setDisplayUrl(url);
                    sr.setNumberOfSiteLinks(0);
                    sr.setOrganicWebsite();
                    sr.setWebPage(p);

                }

            } catch (Exception ex) {
            }

        }

        long start = System.currentTimeMillis();

        // Waits up to 8 s in 200 ms steps for the ForceTask's r, then continues whether or not it
        // was set.
        while (t.getR() == null && System.currentTimeMillis() < start + 8000) {

            CoraContext.sleep(200);

        }

        // The result is published to CoraData.forcedSR before call() adds it to the SERP lists.
        CoraData.forcedSR = sr;

        return sr;

    }

}
