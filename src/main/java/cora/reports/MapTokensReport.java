/*
 * Builds a standalone HTML page of nearby attractions from CoraData.mapsTokens and saves it in the
 * output directory under a file name not yet taken. makeReport runs the build and then advances
 * the PhaseUtil report counter, while the build itself sets and clears the report name. Each
 * attraction becomes a card with rating, distance, directions link, district, types, photo,
 * summary, address and a Maps link, with free text passed through escapeHtml and the address
 * URL-encoded for the directions query. Failures are logged and passed to the global exception
 * state, and a failure before the save leaves no file.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Attraction;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.SortUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapTokensReport {

    public static void makeReport(CoraWorkBook cwb) {
        populateReport(cwb);
        // PhaseUtil: Next report
        PhaseUtil.reports++;
        PhaseUtil.updateReportPhase();
    }

    private static void populateReport(CoraWorkBook cwb) {

        LogUtil.debug("Begin Populating Map Tokens Report");

        // PhaseUtil: This report
        PhaseUtil.reportName = "Map Tokens";
        PhaseUtil.updateReportPhase();

        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html>\n<html>\n<head>\n");
        html.append("<style>\n");
        html.append(".attractionCard{ vertical-align:top; font-family: arial; font-size:1em; color:black; margin:0.3em; padding:2em; display:inline-block; width: 300px; }\n");
        html.append(".attractionName{ font-weight:bold; font-size:1.4em; }\n");

        html.append(".attractionAddress{ color:gray;font-size: 0.8em;margin-top:6px; }\n");
        html.append(".attractionAddress a{ color:gray;font-size: 0.8em;margin-top:6px;text-decoration:none; }\n");

        html.append(".attractionDistrict{ color:black; }\n");

        html.append(".attractionDistance{ color:purple; }\n");
        html.append(".attractionDistance{ color:purple;text-decoration:none; }\n");

        html.append(".attractionPhoto img{ width:100%;margin:auto; }\n");

        html.append(".attractionSummary{  }\n");

        html.append(".attractionTypes{ color:black;font-size: 0.6em;margin-bottom:6px;margin-top:6px; }\n");

        html.append(".attractionPlaceLink{ margin-top:8px; }\n");
        html.append(".attractionPlaceLink a{ color:blue;text-decoration:none; }\n");
        html.append(".attractionRating{ color:green; }\n");
        html.append(".attractionRating a{ color:green;text-decoration:none; }\n");
        html.append("</style>\n");
        html.append("<title>Nearby " + escapeHtml(CoraContext.searchInput.getText()) + "</title>\n");
        html.append("</head>\n<body>\n");
        html.append("<h1>Nearby " + escapeHtml(CoraContext.searchInput.getText()) + "</h1>\n");

        try {

            // Keyed by Attraction, so attractions equal by equals and hashCode collapse into one
            // card; the distance in miles is the value handed to SortUtil to order the cards.
            Map<Attraction, Double> attractionDistanceMap = new ConcurrentHashMap<>();
            for (Attraction a : CoraData.mapsTokens) {
                attractionDistanceMap.put(a, a.getDistanceInMiles());
            }

            Set sorted = SortUtil.entriesSortedByValues(attractionDistanceMap);
            // Origin for every directions link; text that does not parse as a number throws here,
            // which skips the rest of the page and the save.
            Double lat = Double.valueOf(CoraContext.latitude.getText());
            Double lon = Double.valueOf(CoraContext.longitude.getText());
            for (Object entry : sorted) {
                // SortUtil returns a raw Set, so each element is cast back to a map entry; only
                // the key is used, since the distance is read again from the attraction.
                Map.Entry<Attraction, Double> e = (Map.Entry<Attraction, Double>) entry;
                Attraction a = e.getKey();
                html.append("<div class=\"attractionCard\">\n");
                html.append("<h3 class=\"attractionName\">" + escapeHtml(a.getName()) + "</h3>\n");

                // The rating line needs both a rating and a review count; if either is missing the
                // whole line is dropped.
                if (a.getRating() != null && a.getReviewCount() != null) {
                    html.append("<div class=\"attractionRating\"><a rel=\"nofollow\" href=\"" + escapeHtml(a.getReviewsUrl()) + "\">" + a.getRating() + " stars / " + a.getReviewCount() + " reviews</a></div>");
                }

                // Origin is the parsed coordinates and destination the form-encoded address, so
                // spaces become plus signs; this URL serves both the distance link and the address
                // link.
                String directionsURL = "https://www.google.com/maps/dir/?api=1&origin=" + lat + "," + lon + "&destination=" + encode(a.getAddress());

                html.append("<div class=\"attractionDistance\"><a rel=\"nofollow\" href=\"" + directionsURL + "\">" + CoraContext.df.format(a.getDistanceInMiles()) + " miles | " + CoraContext.df.format(a.getDistanceInKilometers()) + " KM</a></div>\n");
                if (a.getDistrict() != null && !a.getDistrict().isBlank()) {
                    html.append("<div class=\"attractionDistrict\">" + escapeHtml(a.getDistrict()) + "</div>\n");
                }

                // Quotes are removed and comma spacing normalised before escaping: a types string
                // of "a","b" becomes a, b.
                html.append("<div class=\"attractionTypes\">" + escapeHtml(a.getTypes().replaceAll("\"", "").replaceAll(",\\s*", ", ")) + "</div>\n");

                // The photo block depends only on the small photo URL; the large one is used just
                // as the link target.
                if (a.getPhotoUrl() != null && !a.getPhotoUrl().isBlank()) {
                    html.append("<div class=\"attractionPhoto\"><a rel=\"nofollow\" href=\"" + escapeHtml(a.getPhotoUrlLarge()) + "\"><img src=\"" + escapeHtml(a.getPhotoUrl()) + "\" alt=\"" + escapeHtml(a.getName()) + ", " + escapeHtml(a.getAddress()) + "\"/></a></div>\n");
                }

                html.append("<div class=\"attractionSummary\">" + escapeHtml(a.getSummary()) + "</div>\n");

                html.append("<div class=\"attractionAddress\"><a href=\"" + directionsURL + "\">" + escapeHtml(a.getAddress()) + "</a></div>\n");

                html.append("<div class=\"attractionPlaceLink\"><a rel=\"nofollow\" title=\"View " + escapeHtml(a.getName()) + " in Maps\" href=\"" + escapeHtml(a.getPlaceUrl()) + "\">View in Maps</a></div>\n");

                html.append("</div>\n");

            }

            html.append("</body>\n");
            html.append("</html>\n");

            LogUtil.info("Saving the Map Tokens report...");
            // Pick a file name that doesn't exist yet
            String filename = cwb.buildMapTokensFileName(null);
            File dir = new File(PrefsUtil.getOutputDirectory());
            File rep = new File(dir, filename);
            int suffix = 2;
            while (rep.exists()) {
                filename = cwb.buildMapTokensFileName(suffix);
                dir = new File(PrefsUtil.getOutputDirectory());
                rep = new File(dir, filename);
                suffix++;
            }

            FileUtil.saveTextFile(rep, html.toString());

        } catch (Exception e) {
            LogUtil.error("Map Tokens.populateReport() Exception:", e);
            CoraContext.handleExceptionState();
        }

        // PhaseUtil: Clear the report name
        PhaseUtil.reportName = "";
        PhaseUtil.updateReportPhase();

        LogUtil.debug("End Populating Map Tokens Report");

    }

    /**
     * Form-encodes text as UTF-8; on any exception, including null input, the value is returned
     * unchanged.
     */
    public static String encode(String input) {
        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Replaces the five characters that can end element text or a quoted attribute value: Tom &
     * "Jerry" becomes Tom &amp; &quot;Jerry&quot;. Null comes back as null, which string
     * concatenation writes as the word null.
     */
    private static String escapeHtml(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

}
