/*
 * A command-line check that fetches a single page. It builds a SearchResult with ordinal 1, a
 * blank WebPage and empty text fields, then runs LowLevelGet2 on the current thread. Finally it
 * prints the final response code, the ordinal, the URL and the HTML length.
 */
package cora;

import cora.econobot.LowLevelGet2;
import cora.model.SearchResult;
import cora.model.WebPage;

public class Get {
    public static void main(String[] args) {
        SearchResult sr = new SearchResult();
        sr.setOrdinal(1.0);
        sr.setWebPage(new WebPage());
        sr.setUrl("https://www.testsite.example/sample-page/");
        sr.setLinkText("");
        sr.setDisplayUrl(sr.getUrl());
        sr.setSummary("");
        sr.setSearch("");
        LowLevelGet2 llg = new LowLevelGet2();
        llg.setSearchResult(sr);
        // run is called directly, not on a new thread, so it returns before the print below.
        llg.run();
        System.out.println(sr.getWebPage().getFinalResponseCode() + ": " + sr.getOrdinal() + ". " + sr.getUrl() + "[ " + sr.getWebPage().getHtml().length() + " bytes ]");
        // System.exit ends the JVM even if the fetch left non-daemon threads running.
        System.exit(0);
    }
}
