/*
 * When the documentation-report preference is on, builds one HTML page describing every plugin in
 * CoraData.plugins and, in the same pass, a map from plugin code to a "##"-joined string of that
 * plugin's fields. The map goes to ShareUtil.shareDocs before the page is written, so sharing has
 * already happened if saving then fails. The output file name comes from the workbook; when that
 * file exists, numbered names are tried from 2 upward until one is free. Any exception thrown
 * inside is logged through LogUtil.discreetError rather than passed to the caller.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.ShareUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stateless holder for the report builder; everything it reads comes from CoraData, PrefsUtil and
 * the plugins themselves.
 */
public class DocumentationReport {

    /**
     * The workbook is used only to build the output file name; all report content comes from the
     * global plugin list.
     */
    public static void createReport(CoraWorkBook cwb) {
        try {

            // With the preference off, nothing is logged, shared or written.
            if (PrefsUtil.getEnableDocumentationReport()) {

                LogUtil.info("Compiling the documentation report...");

                final StringBuilder html = new StringBuilder();
                html.append("<html>\n");
                html.append("<head>\n");

                // These classes style what follows: key and dname for each factor's heading, pdesc
                // for its description paragraph, docTable with alternating row shading, and label,
                // disp and desc for the three cells of each classification row.
                html.append("<style>\n");
                html.append(".key { width:100px; display:inline-block; margin-right:20px; font-family:helvetica;font-size:24px;font-weight:bold;color:#666666; }\n");
                html.append(".dname { width:500px; display:inline-block; font-family:helvetica;font-size:24px;font-weight:bold;color:black; }\n");
                html.append(".pdesc { font-family:helvetica;font-size:16px;color:black; }\n");
                html.append(".mc { padding: 20px; margin: 20px; width: 100%; }\n");
                html.append(".docTable { font-family:arial; }\n");
                html.append(".docTable tr:nth-child(even) { background-color: #eeffee; }\n");
                html.append(".label { font-family:monospace;color:#666666; }\n");
                html.append(".disp { font-family:helvetica;color:blue;font-weight:bold; }\n");
                html.append(".desc { font-family:helvetica;color:black; }\n");

                html.append("</head>\n");
                html.append("</style>\n");

                html.append("</head>\n");
                html.append("<body>\n");

                html.append("<div class=\"mc\">\n");

                // The count in the heading is the full plugin list, including plugins later kept
                // out of the shared map.
                html.append("<h1>" + CoraData.plugins.size() + " SEO Factors</h1>\n");

                // Keyed by plugin code, so a later plugin with the same code replaces the earlier
                // entry.
                Map<String, String> factorIdData = new ConcurrentHashMap<>();

                for (final CoraPlugin plugin : CoraData.plugins) {

                    // Fields are appended in a fixed order: code, display name, two descriptions,
                    // two URLs, then display name and description pairs for difficulty, difficulty
                    // reason, class, type, zone, match type, metric type, units and note, 22 in
                    // all joined by "##", e.g. "CODE##Name##desc##more##...". StringBuilder writes
                    // a null field as the text "null".
                    StringBuilder data = new StringBuilder();
                    final String key = plugin.getCode();
                    data.append(key);

                    final String displayName = plugin.getNewDisplayName();

                    data.append("##").append(displayName);

                    // Each factor gets anchors named by both its code and its display name, so a
                    // link to either lands on the same block.
                    html.append("<div class=\"key\"><a name=\"" + key + "\">" + key + "</a></div><br>\n");
                    html.append("<div class=\"dname\"><a name=\"" + displayName + "\">" + displayName + "</a></div><br>\n");

                    final String description1 = plugin.getDescription();
                    final String description2 = plugin.getBetterDescription();

                    data.append("##").append(description1);
                    data.append("##").append(description2);

                    // The two descriptions are joined with one space into a single paragraph.
                    html.append("<p class=\"pdesc\">" + description1 + " " + description2 + "</p>\n");

                    final String generalUrl = plugin.getFactorClassifiction().getFactorZoneReferenceURL();
                    final String specificUrl = plugin.getZoneUrl();

                    data.append("##").append(generalUrl);
                    data.append("##").append(specificUrl);

                    // A URL appears in the page only when it is non-null and not blank, while the
                    // data string above records it either way.
                    if (generalUrl != null && !generalUrl.trim().isEmpty()) {
                        html.append("<a href=\"" + generalUrl + "\">" + generalUrl + "</a><br><br>\n");
                    }

                    if (specificUrl != null && !specificUrl.trim().isEmpty()) {
                        html.append("<a href=\"" + specificUrl + "\">" + specificUrl + "</a><br><br>\n");
                    }

                    // The table holds one row per classification aspect: a fixed label, the
                    // aspect's display name and its description.
                    html.append("<table class=\"docTable\">\n");

                    final String factorDifficulty = plugin.getFactorClassifiction().getFactorDifficultyDisplayName();
                    final String factorDifficultyText = plugin.getFactorClassifiction().getFactorDifficultyDescription();

                    data.append("##").append(factorDifficulty);
                    data.append("##").append(factorDifficultyText);

                    html.append("<tr>"
                            + "<td class=\"label\">Difficulty</td>"
                            + "<td class=\"disp\">" + factorDifficulty + "</td>"
                            + "<td class=\"desc\">" + factorDifficultyText + "</td>"
                            + "</tr>\n");

                    final String factorDifficultyReason = plugin.getFactorClassifiction().getFactorDifficultyReasonDisplayName();
                    final String factorDifficultyReasonText = plugin.getFactorClassifiction().getFactorDifficultyReasonDescription();

                    data.append("##").append(factorDifficultyReason);
                    data.append("##").append(factorDifficultyReasonText);

                    html.append("<tr>"
                            + "<td class=\"label\">Difficulty Reason</td>"
                            + "<td class=\"disp\">" + factorDifficultyReason + "</td>"
                            + "<td class=\"desc\">" + factorDifficultyReasonText + "</td>"
                            + "</tr>\n");

                    final String factorClass = plugin.getFactorClassifiction().getFactorClassDisplayName();
                    final String factorClassText = plugin.getFactorClassifiction().getFactorClassDescription();

                    data.append("##").append(factorClass);
                    data.append("##").append(factorClassText);

                    html.append("<tr>"
                            + "<td class=\"label\">Class</td>"
                            + "<td class=\"disp\">" + factorClass + "</td>"
                            + "<td class=\"desc\">" + factorClassText + "</td>"
                            + "</tr>\n");

                    final String factorType = plugin.getFactorClassifiction().getFactorTypeDisplayName();
                    final String factorTypeText = plugin.getFactorClassifiction().getFactorTypeDescription();

                    data.append("##").append(factorType);
                    data.append("##").append(factorTypeText);

                    html.append("<tr>"
                            + "<td class=\"label\">Type</td>"
                            + "<td class=\"disp\">" + factorType + "</td>"
                            + "<td class=\"desc\">" + factorTypeText + "</td>"
                            + "</tr>\n");

                    final String factorZone = plugin.getFactorClassifiction().getFactorZoneDisplayName();
                    final String factorZoneText = plugin.getFactorClassifiction().getFactorZoneDescription();

                    data.append("##").append(factorZone);
                    data.append("##").append(factorZoneText);

                    html.append("<tr>"
                            + "<td class=\"label\">Zone</td>"
                            + "<td class=\"disp\">" + factorZone + "</td>"
                            + "<td class=\"desc\">" + factorZoneText + "</td>"
                            + "</tr>\n");

                    final String factorMatchType = plugin.getFactorClassifiction().getFactorMatchTypeDisplayName();
                    final String factorMatchTypeText = plugin.getFactorClassifiction().getFactorMatchTypeDescription();

                    data.append("##").append(factorMatchType);
                    data.append("##").append(factorMatchTypeText);

                    html.append("<tr>"
                            + "<td class=\"label\">Match Type</td>"
                            + "<td class=\"disp\">" + factorMatchType + "</td>"
                            + "<td class=\"desc\">" + factorMatchTypeText + "</td>"
                            + "</tr>\n");

                    final String factorMetricType = plugin.getFactorClassifiction().getFactorMetricTypeDisplayName();
                    final String factorMetricTypeText = plugin.getFactorClassifiction().getFactorMetricTypeDescription();

                    data.append("##").append(factorMetricType);
                    data.append("##").append(factorMetricTypeText);

                    html.append("<tr>"
                            + "<td class=\"label\">Metric Type</td>"
                            + "<td class=\"disp\">" + factorMetricType + "</td>"
                            + "<td class=\"desc\">" + factorMetricTypeText + "</td>"
                            + "</tr>\n");

                    final String factorUnits = plugin.getFactorClassifiction().getFactorUnitsDisplayName();
                    final String factorUnitsText = plugin.getFactorClassifiction().getFactorUnitsDescription();

                    data.append("##").append(factorUnits);
                    data.append("##").append(factorUnitsText);

                    html.append("<tr>"
                            + "<td class=\"label\">Units</td>"
                            + "<td class=\"disp\">" + factorUnits + "</td>"
                            + "<td class=\"desc\">" + factorUnitsText + "</td>"
                            + "</tr>\n");

                    final String factorNote = plugin.getFactorClassifiction().getFactorNoteDisplayName();
                    final String factorNoteText = plugin.getFactorClassifiction().getFactorNoteDescription();

                    data.append("##").append(factorNote);
                    data.append("##").append(factorNoteText);

                    // The Notes row is left out when the note's display name is "Not Applicable",
                    // ignoring case and surrounding spaces; the note pair is still in the data
                    // string. A null note display name throws here and ends the whole report
                    // through the catch below.
                    if (!"Not Applicable".equalsIgnoreCase(factorNote.trim())) {
                        html.append("<tr>"
                                + "<td class=\"label\">Notes</td>"
                                + "<td class=\"disp\">" + factorNote + "</td>"
                                + "<td class=\"desc\">" + factorNoteText + "</td>"
                                + "</tr>\n");
                    }

                    // Plugins whose code begins with LINK, VAR- or WPT (case-sensitive) stay in
                    // the HTML but are not shared.
                    if (!key.startsWith("LINK") && !key.startsWith("VAR-") && !key.startsWith("WPT")) {
                        factorIdData.put(key, data.toString());
                    }

                    plugin.getShowGoogleResultZones();
                    plugin.getShowMatchTypes();

                    html.append("</table>\n");

                    // Rule and spacing between factors.
                    html.append("<br><br><hr><br><br>\n");

                }

                html.append("</div>\n");

                html.append("</body>\n");
                html.append("</html>\n");

                LogUtil.info("Sharing Docs...");

                // Runs once after the loop with whatever the map holds, which is empty if no
                // plugin passed the code filter.
                ShareUtil.shareDocs(factorIdData);

                LogUtil.info("Saving the documentation report...");

                // Passing null requests the base file name; numbered variants are requested only
                // when a file by that name is already in the output directory.
                String filename = cwb.buildDocumentationFileName(null);
                File dir = new File(PrefsUtil.getOutputDirectory());
                File rep = new File(dir, filename);

                // Starts at 2: if the base name and variant 2 both exist, variant 3 is used.
                int x = 2;

                while (rep.exists()) {
                    filename = cwb.buildDocumentationFileName(x);
                    // The output directory is re-read from preferences on every attempt.
                    dir = new File(PrefsUtil.getOutputDirectory());
                    rep = new File(dir, filename);
                    x++;
                }

                // The page is written only after a free name is found, so an existing report is
                // not overwritten.
                FileUtil.saveTextFile(rep, html.toString());

            }
        } catch (Exception e) {
            // Covers sharing and saving as well as page building, so a failure in any step is only
            // logged.
            LogUtil.discreetError("Documentation Report Error: Try Block", e);
        }
    }
}
