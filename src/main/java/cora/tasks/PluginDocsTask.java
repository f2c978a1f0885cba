/*
 * Generates a static HTML documentation site for the loaded plugins on a background JavaFX task.
 * The worker returned by createWorker makes the output folder under the configured docs directory
 * and builds a stylesheet and an index page in memory. It then walks the shared plugin collection,
 * writing one page per plugin and adding a matching link to the index. After the loop it writes
 * the index, the stylesheet, a two-frame entry page, an about page and a manifest file, all into
 * the same folder. Any exception is logged and passed to the context's exception-state handler,
 * and a network check runs afterwards whether or not the build succeeded.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraTask;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.NetworkUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import javafx.concurrent.Task;

/**
 * PluginDocsTask
 *	Writes HTML documentation for the loaded plugins
 *
 */
public class PluginDocsTask {

    private boolean stopped = false;

    /**
     * Only sets a field on this instance; a JavaFX Task already returned by createWorker is
     * cancelled through its own cancel method, not through this call.
     */
    public void stopTask() {

        stopped = true;
    }

    /**
     * Each call returns a new task that rebuilds the whole docs tree from scratch; the caller must
     * start it, for example on its own thread. Because failures are caught inside call, the task's
     * value is true whenever it completes.
     */
    public Task createWorker() {
        return new CoraTask() {

            @Override
            protected Object call() throws Exception {
                // Every file-system step sits inside this try, so a failure while writing one
                // plugin page skips all later pages and files but still reaches the network check
                // below.
                try {
                    // Set the LED color
                    CoraContext.setLEDYellow();

                    // Message and progress are published through the Task's properties, which
                    // JavaFX relays to the application thread for any UI bound to them.
                    updateMessage("Documenting Plugins");
                    updateProgress(0, 10);

                    // Folder names
                    String folderLink = "cora_plugins";
                    // Both folder names are relative; the paths below join the configured output
                    // directory, the platform separator and these names, so the source folder ends
                    // up nested inside the docs folder.
                    String sourceFolderLink = folderLink + "/" + "source";

                    // Docs folder
                    File folder = new File(CoraContext.pluginDocsOutputDir + CoraContext.fileSystemPathSeparator + folderLink);
                    // mkdirs also creates any missing parent directories; its boolean result is
                    // ignored here.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    LogUtil.debug("Outputting docs to " + folder.getAbsolutePath());

                    // Source folder
                    File sourceFolder = new File(CoraContext.pluginDocsOutputDir + CoraContext.fileSystemPathSeparator + sourceFolderLink);
                    if (!sourceFolder.exists()) {
                        sourceFolder.mkdirs();
                    }

                    // CSS
                    StringBuilder css = new StringBuilder();
                    // Class names in this stylesheet are matched by the class attributes emitted
                    // in the index and plugin pages below, which all link the saved file by the
                    // relative name pluginDocs.css.
                    css.append(".indexHeading{ font-family: arial; }\n");
                    css.append(".pluginList{}\n");
                    css.append(".sourceLink{ }\n");
                    css.append(".sourceLink:hover{}\n");
                    css.append(".plugin{}\n");
                    css.append(".pluginFileName{font-family: arial; margin: 0;}\n");
                    css.append(".pluginClassName{font-family: arial; margin: 0; color:#006600}\n");
                    css.append(".pluginName{font-family: arial; margin: 0;color:#000066;}\n");
                    css.append(".pluginDescription{font-size: 14px;font-family: arial; margin: 16px 0 16px 0;}\n");
                    css.append(".pluginProperties{ border-collapse: collapse; border:1px solid gray;}\n");
                    // Alternating row colours for a property table: even rows are tinted and odd
                    // rows are white.
                    css.append(".pluginProperties tr:nth-child(even) { background-color: #ddddff; }");
                    css.append(".pluginProperties tr:nth-child(odd) { background-color: white; }");
                    css.append(".pluginPropertyLabel{font-size: 12px; font-family: arial;text-align:right;border-right:1px solid gray;}\n");
                    css.append(".pluginPropertyValue{font-size: 12px; font-family: arial;padding-left:10px;}\n");
                    css.append(".pluginSource{}\n");
                    css.append(".pluginList li{}\n");
                    css.append(".pluginList li a{text-decoration:none;font-family:arial;font-size:12px;color:blue;}\n");
                    css.append(".indexLink{text-decoration:none;font-family:arial;font-size:12px;color:blue;}\n");
                    css.append(".pluginList li a:hover{text-decoration:underline;}\n");
                    css.append(".pluginPropertiesHeading{font-family: arial; margin: 0;}\n");
                    css.append(".copyright{font-family:arial;font-size:10px;color:black;}\n");
                    css.append(".copyright a{text-decoration:none;font-family:arial;font-size:10px;color:black;}\n");

                    // Initialize the index
                    StringBuilder index = new StringBuilder();
                    // The index is opened here and closed only after the loop, so each plugin's
                    // list item lands between the opening and closing ol tags.
                    index.append("<html>\n");
                    index.append("<head>\n");
                    index.append("<title>Cora SEO Software Plugin Index</title>\n");
                    index.append("<link rel=\"stylesheet\" href=\"pluginDocs.css\">\n");
                    index.append("<meta name=\"description\" content=\"Index of Cora SEO Software Plugins\">");
                    index.append("<meta name=\"keywords\" content=\"Cora SEO Software Plugins\">");
                    index.append("</head>\n");
                    index.append("<body>\n");
                    index.append("<h2 class=\"indexHeading\">Cora SEO Software Plugins</h2>\n");
                    index.append("<a class=\"indexLink\" target=\"_top\" href=\"https://vendor.example\">Cora SEO Software</a><br/>");
                    // The target names the content frame declared in the frameset page, so this
                    // link and every plugin link open in the right-hand frame and leave the index
                    // in place.
                    index.append("<a class=\"indexLink\" target=\"pluginContentFrame\" href=\"aboutCoraSeoSoftware.html\">About Cora SEO Software Plugins</a><br/>");
                    index.append("<ol type=\"1\" class=\"pluginList\">\n");

                    ConcurrentHashMap manifestMap = new ConcurrentHashMap();
                    String manifest = "";

                    // Iteration order of the shared plugin collection becomes the numbering of the
                    // index list; an empty collection yields an index with an empty list and no
                    // plugin pages.
                    for (CoraPlugin plugin : CoraData.plugins) {

                        LogUtil.debug("DOCUMENTING: " + plugin.getClass().getName());

                        // START THE PLUGIN DOCUMENT
                        StringBuilder content = new StringBuilder();
                        content.append("<html>\n");
                        content.append("<head>\n");
                        // The title uses the fully qualified class name, while the heading and the
                        // file name below use the shortened form.
                        content.append("<title>Cora SEO Software Plugin - " + plugin.getClass().getName() + "</title>\n");
                        content.append("<meta name=\"description\" content=\"").append(plugin.getDescription()).append("\">");
                        content.append("<meta name=\"keywords\" content=\"").append(plugin.getName()).append("\">");
                        content.append("<link rel=\"stylesheet\" href=\"pluginDocs.css\">\n");
                        // Scripts and styles are referenced by relative name, so they load only if
                        // those files sit in the same folder as the page; nothing in this task
                        // copies them there.
                        content.append("<script type=\"text/javascript\" src=\"jquery-1.11.3.min.js\"></script>\n");
                        content.append("<script type=\"text/javascript\" src=\"shCore.js\"></script>\n");
                        content.append("<script type=\"text/javascript\" src=\"shLegacy.js\"></script>\n");
                        content.append("<script type=\"text/javascript\" src=\"shAutoloader.js\"></script>\n");
                        content.append("<script type=\"text/javascript\" src=\"shBrushJava.js\"></script>\n");
                        content.append("<link href=\"shCore.css\" rel=\"stylesheet\" type=\"text/css\" />\n");
                        content.append("<link href=\"shThemeDefault.css\" rel=\"stylesheet\" type=\"text/css\" />\n");
                        content.append("</head>\n");
                        content.append("<body>\n");

                        // PLUGIN FILE INFO
                        content.append("<div class=\"plugin\">");
                        // replaceFirst removes the first match of "cora.plugins" plus the shortest
                        // run up to the next dot, wherever it occurs. For example,
                        // "cora.plugins.TitleCheck" becomes "TitleCheck", while
                        // "cora.plugins.onpage.TitleCheck" becomes "onpage.TitleCheck" because the
                        // lazy match stops at the first dot. A class outside that package keeps
                        // its full name.
                        String pluginName = plugin.getClass().getName().replaceFirst("cora\\.plugins.*?\\.", "");
                        content.append("<h2 class=\"pluginFileCode\">").append(plugin.getCode()).append(": ").append(pluginName).append("</h2>");
                        content.append("<h3 class=\"pluginName\">").append(plugin.getName()).append("</h3>");
                        // A null documentation value is replaced by an empty string; the other
                        // getters are appended as returned, and StringBuilder renders a null as
                        // the text "null".
                        content.append("<p class=\"pluginDescription\">").append(plugin.getDescription()).append("<br/><br/>")
                                .append(plugin.getDocumentation() == null ? "" : plugin.getDocumentation())
                                .append("</p>");
                        content.append("<p class=\"pluginDescription\">").append(plugin.getBetterDescription()).append("<br/><br/>").append("</p>");

                        // The zone paragraph is added only for a non-null, non-empty URL, and the
                        // same value serves as both the link target and its visible text.
                        if (plugin.getZoneUrl() != null && !plugin.getZoneUrl().isEmpty()) {
                            content.append("<p class=\"pluginDescription\">You can learn more about the targeted zone for this factor at: <a href=\"")
                                    .append(plugin.getZoneUrl())
                                    .append("\">").append(plugin.getZoneUrl()).append("</a>.</p>");
                        }

                        // Useful images
                        if (plugin.getShowGoogleResultZones()) {
                            // Images are referenced by absolute URL, so they appear only when the
                            // page is viewed with network access.
                            content.append("<div class=\"googleResultZones\"><img src=\"https://vendor.example/img/google-zones.png\"></div>\n");
                        }

                        // When the match-type flag is set, two fixed-width images are stacked one
                        // after the other.
                        if (plugin.getShowMatchTypes()) {
                            content.append("<div class=\"matchWords\"><img style=\"width:700px;\" src=\"https://vendor.example/img/match-words.png\"></div>\n");
                            content.append("<div class=\"matchTypes\"><img style=\"width:700px;\" src=\"https://vendor.example/img/match-types.png\"></div>\n");
                        }

                        content.append("</div>");

                        // Enable the syntax highlighter
                        content.append("<script type=\"text/javascript\">\n");
                        // The browser runs this call when it reaches the script, after the plugin
                        // markup above has been parsed, and the highlighter then styles any
                        // elements marked for it.
                        content.append("SyntaxHighlighter.all();\n");
                        content.append("</script>\n");

                        // End the plugin document
                        content.append("<p class=\"copyright\">&copy; 2015 <a href=\"https://vendor.example\">Vendor.example</a></p>");
                        content.append("</body>\n");
                        content.append("</html>\n");

                        // Write the plugin doc
                        File pluginDoc = new File(folder.getPath() + CoraContext.fileSystemPathSeparator + pluginName + ".html");
                        FileUtil.saveTextFile(pluginDoc, content.toString());

                        // Add the plugin index entry
                        index.append("<li><a target=\"pluginContentFrame\" href=\"").append(pluginDoc.getName()).append("\">").append(pluginName + ".html").append("</a></li>\n");

                    }

                    // End the index
                    index.append("</ol>\n");
                    index.append("</body>\n");
                    index.append("</html>\n");

                    // Save the index file
                    File pluginDocIndex = new File(folder.getPath() + CoraContext.fileSystemPathSeparator + "pluginIndex.html");
                    FileUtil.saveTextFile(pluginDocIndex, index.toString());

                    // Save the css file
                    File pluginDocCss = new File(folder.getPath() + CoraContext.fileSystemPathSeparator + "pluginDocs.css");
                    // Saved after the loop, but the pages only reference the stylesheet, so write
                    // order does not affect how they render.
                    FileUtil.saveTextFile(pluginDocCss, css.toString());

                    // Initialize the frames version
                    StringBuilder frames = new StringBuilder();
                    frames.append("<html>\n");
                    frames.append("<head>\n");
                    frames.append("<title>Cora SEO Software Plugin Repository</title>\n");
                    frames.append("<meta name=\"description\" content=\"A repository of plugins for Cora SEO Software.\">");
                    frames.append("<meta name=\"keywords\" content=\"Cora SEO Software Plugin Repository\">");
                    frames.append("</head>\n");
                    // The left frame takes a quarter of the width for the index. The right frame
                    // carries the name that the index links target, and it starts on the about
                    // page.
                    frames.append("<frameset cols=\"25%,*\">\n");
                    frames.append("<frame src=\"pluginIndex.html\">\n");
                    frames.append("<frame name=\"pluginContentFrame\" src=\"aboutCoraSeoSoftware.html\">\n");
                    frames.append("</frameset>\n");
                    frames.append("</html>\n");

                    // Save the frame details
                    File pluginDocFrames = new File(folder.getPath() + CoraContext.fileSystemPathSeparator + "index.html");
                    FileUtil.saveTextFile(pluginDocFrames, frames.toString());

                    // Initialize the about page
                    StringBuilder about = new StringBuilder();
                    about.append("<html>\n");
                    about.append("<head>\n");
                    about.append("<title>About Cora SEO Software Plugins</title>\n");
                    about.append("<meta name=\"description\" content=\"Information about Cora SEO Software plugins.\">");
                    about.append("<meta name=\"keywords\" content=\"About Cora SEO Software Plugins\">");
                    about.append("</head>\n");
                    about.append("<body>\n");

                    about.append("<h3>").append("About Cora Seo Software").append("</h3>\n");
                    about.append("<p>Cora SEO Software uses correlation to reverse engineer possible content ranking factors and gives prioritized recommendations on how to tune your content. I know. I know. \"correlation isn't causation\"... But unless you are an engineer at Google working on search algorithms then correlation is the best data you can directly measure from the search results. I named the software Cora because it is \"cora-lation\" SEO software. Strong correlation is what makes my investments in SEO tuning better than everyone else's. If a factor doesn't at least correlate with rankings then you are wasting time and money on it. When you start plotting data on what is working in your keyword space you will be amazed at how much of mainstream SEO advice is just plain wrong and potentially harmful.</p>\n");
                    about.append("<h3>").append("Security").append("</h3>\n");
                    about.append("Cora SEO Software plugins will not compile or run if they reference a class import that isn't specifically permitted by an access control list. This list can be found in the Cora SEO Software settings dialog. Even though the access control list provides some security against running malicious code it is not foolproof. There is no such thing as a truly secure plugin architecture and you should never use plugins from untrusted sources.You should backup your system regularly and frequently scan your computer with anti-virus software for extra protection.");

                    about.append("</body>\n");
                    about.append("</html>\n");

                    // Save the about details
                    File pluginDocAbout = new File(folder.getPath() + CoraContext.fileSystemPathSeparator + "aboutCoraSeoSoftware.html");
                    FileUtil.saveTextFile(pluginDocAbout, about.toString());

                    // This path resolves to the same docs folder as folder.getPath(), spelled out
                    // from the output directory and folder name.
                    File pluginManifestFile = new File(CoraContext.pluginDocsOutputDir + CoraContext.fileSystemPathSeparator + folderLink + CoraContext.fileSystemPathSeparator + "pluginManifest.txt");
                    FileUtil.saveTextFile(pluginManifestFile, manifest);

                    // The message is cleared and progress reset only when every step above
                    // completed without throwing.
                    updateMessage("");
                    updateProgress(0, 10);

                } catch (Exception e) {
                    // The exception is logged and the context is put into its exception state. It
                    // is not rethrown, so the task still completes and returns true.
                    LogUtil.error("PluginDocsTask Error: ", e);
                    CoraContext.handleExceptionState();
                }

                // Reached after both success and a caught failure; an exception thrown by this
                // call itself would end the task in a failed state.
                NetworkUtil.doNetworkCheck();
                return true;
            }
        };
    }
}
