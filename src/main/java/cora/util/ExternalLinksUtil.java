/*
 * For each search result page, finds the distinct external hosts and links in its rendered HTML
 * and counts, across all results, how many pages point at each link and each host. It then
 * registers one runtime link factor for each host it has seen. The per-page lists are stored in
 * CoraData keyed by result URL and the counts in shared CoraData maps, so the factor step has to
 * follow the scanning loop.
 */
package cora.util;

import cora.CoraData;
import cora.CoraPlugin;
import cora.model.SearchResult;
import cora.plugins4.RuntimeFactor;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExternalLinksUtil {

    /**
     * Captures a double-quoted href that starts with http and begins within 1 to 200 characters
     * after "<a"; relative links and single-quoted hrefs are not matched.
     */
    private static Pattern linkPat = Pattern.compile("<a.{1,200}?href=\"(http.+?)\"", Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    public static void detectExternalLinks () {
        LogUtil.info("detectExternalLinks()");
        Integer maxOutboundLinks = PrefsUtil.getMaxOutboundLinks();
        for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
            String url = sr.getUrl();
            String note = "";
            String host = "";
            String html = "";
            if ( sr.getWebPage() != null && sr.getWebPage().getRenderedHtml() != null ) {
                html = sr.getWebPage().getRenderedHtml();
            }
            // A page with no rendered HTML is still processed and gets empty link lists. The
            // warning's host comes from the web page and stays empty if that lookup throws.
            if ( html.isEmpty() ) {
                host = "";
                try {
                    host = sr.getWebPage().getHostName();
                } catch ( Exception e ) {}
                LogUtil.warn("Links to Error: #" + sr.getOrdinal() + " " + host + " is Empty! ");
            }
            // If the URL cannot be parsed and host ends up empty, isSameSite is true for every
            // link, so none counts as external.
            try {
                URL u = new URL(url);
                host = u.getHost();
            } catch ( Exception e ) { }
            List<String> siteLinks = new CopyOnWriteArrayList<>();
            List<String> siteHosts = new CopyOnWriteArrayList<>();
            Matcher m = linkPat.matcher(html);
            // Stops once the number of distinct external links reaches the cap. With a cap of 3 at
            // most three links are kept, and with 0 none are read.
            while (m.find() && siteLinks.size() != maxOutboundLinks) {
                try {
                    String link = m.group(1);
                    URL u = new URL(link);
                    String linkHost = u.getHost();
                    if ( !isSameSite(linkHost, host)) {
                        // A link repeated on one page counts only once for that page, so linkSites
                        // ends up as the number of pages that link to it. hostSites works the same
                        // way per host: two pages that each link twice to one host give it a count
                        // of 2.
                        if (!siteLinks.contains(link)) {
                            siteLinks.add(link);
                            if ( CoraData.linkSites.containsKey(link) ) {
                                CoraData.linkSites.put(link, CoraData.linkSites.get(link) + 1);
                            } else {
                                CoraData.linkSites.put(link, 1);
                            }
                        }
                        if (!siteHosts.contains(linkHost)) {
                            siteHosts.add(linkHost);
                            if ( CoraData.hostSites.containsKey(linkHost)) {
                                CoraData.hostSites.put(linkHost, CoraData.hostSites.get(linkHost) + 1);
                            } else {
                                // note only lists hosts not already present in hostSites, not
                                // every external host on this page.
                                note += linkHost + ", ";
                                CoraData.hostSites.put(linkHost, 1);
                            }
                        }
                    } // end if
                } catch ( Exception e ) {}
            } // end while

            // If a result URL appears twice, it keeps the lists from its last occurrence.
            CoraData.urlOutboundHosts.put (url, siteHosts);
            CoraData.urlOutboundLinks.put (url, siteLinks);
            LogUtil.info("Links to: #" + sr.getOrdinal() + " " + host + ": " + note);
        }

        // Create Plugins
        for ( String host : CoraData.hostSites.keySet() ) {

            // Define Plug-In
            FactorClassification fc = new FactorClassification();
            fc.setFactorClass (FactorClassification.FactorClass.AUTHORITY);
            fc.setFactorType (FactorClassification.FactorType.PAGE_LINKS);
            fc.setFactorDifficulty (FactorClassification.FactorDifficulty.DIFFICULT);
            fc.setFactorDifficultyReason (FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
            fc.setFactorZone (FactorClassification.FactorZone.WEB_PAGE);
            fc.setFactorMatchType (FactorClassification.FactorMatchType.NOT_APPLICABLE);
            fc.setFactorMetricType (FactorClassification.FactorMetricType.BOOLEAN);
            fc.setFactorUnits (FactorClassification.FactorUnits.LINKS);
            fc.setFactorNote (FactorClassification.FactorNote.NOT_APPLICABLE);

            String url = "https://www.w3schools.com/tags/tag_a.asp";
            String desc1 = "This factor detects an outbound link to a specific host. ";
            String desc2 = "This factor detected an outbound link to " + host + " on the web page. ";
            String factorId = "LINK" + host.replaceAll("[^A-Za-z0-9]", "");
            String displayName = "Has Link to " + host;
            CoraPlugin temp = new RuntimeFactor(factorId, displayName, fc, host, "Web Page", desc1, desc2, CoraData.urlOutboundHosts, host, url);
            temp.setDescription(desc1);
            PluginUtil.addPluginIfNotExists(temp);

        }


    } // end detectExternalLinks

    private static boolean isSameSite (String linkHost, String host) {
        String a = linkHost.toLowerCase().replaceFirst("^www\\.", "");
        String b = host.toLowerCase().replaceFirst("^www\\.", "");
        return b.isEmpty() || a.equals(b) || a.endsWith("." + b);
    }

}
