/*
 * Logging for the application. Each level method tags a message with a running counter, queues a
 * plain-text line, flushes the queue to cora.log in the output directory and echoes it to standard
 * output. Most levels also append an HTML row to an in-memory buffer, and that buffer is
 * re-rendered in the UI web view on the JavaFX thread. writeQueue calls initLog lazily while
 * logFile is null, and reset restarts the counter, queue, buffer and file together. Resource and
 * thread diagnostics go to a status label and to the log.
 */
package cora.util;

import cora.CoraContext;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

public class LogUtil {

    /**
     * Null until initLog runs. writeQueue checks for null and initializes on first use, so callers
     * need not call initLog first.
     */
    public static File         logFile             = null;
    /**
     * A copy-on-write list, so any thread can add lines while writeQueue drains it by removing
     * from the front.
     */
    public static List<String> logQueue            = new CopyOnWriteArrayList<String>();
    /**
     * Running entry number that every level method prints where a timestamp would go. It is read
     * first and then incremented, so the first entry after reset is 1.
     */
    public static Integer      logLine             = 1;

    /**
     * Clears the counter, queue and HTML buffer before initLog, so the launch line that initLog
     * writes becomes entry 1. rows is not reset, so row striping continues from its old parity.
     */
    public static void reset() {

        logLine = 1;
        logQueue.clear();
        log.delete(0, log.length());

        initLog();

    }

    public static void logResources() {
        logResources("");
    }

    /**
     * A null label is treated as empty. The summary goes to the status label only, not to the log
     * file.
     */
    public static void logResources(String label) {
        
        if (label == null)
            label = "";

        try {

            Runtime rt = Runtime.getRuntime();
            // Byte counts become whole megabytes by integer division; for example, 1,610,612,736
            // bytes / 1024 / 1024 = 1536. "used" is total minus free within the current heap,
            // while max is the heap ceiling.
            long usedMB = (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
            long totalMB = (rt.totalMemory()) / 1024 / 1024;
            long freeMB = (rt.freeMemory()) / 1024 / 1024;
            long maxMemory = (rt.maxMemory()) / 1024 / 1024;

            int coresAvailable = rt.availableProcessors();
            int threads = Thread.activeCount();
            // The operating-system bean reports a negative value when a load average is
            // unavailable, and that value is formatted as is.
            double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();

            final String text = label + "  -   CPUs Available: " + coresAvailable + "    Threads: " + threads + "    Load: " + CoraContext.df.format(load) + "    [   RAM:     max: " + maxMemory + "      total: " + totalMB + "      used: " + usedMB + "      free: " + freeMB + "   ]";

            // The label is a JavaFX control, so setText is posted to the FX thread. The text is
            // built here and captured as final.
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    CoraContext.resources.setText(text);
                }
            });

        } catch (Exception e) {
            // Failures are routed through error(String, Exception), which writes the stack trace
            // to the file, the view and the console.
            error("logResources Error: ", e);
        }

    }

    /**
     * Lists every live JVM thread through the thread management bean. Each line is numbered by
     * position (i) and also shows the thread id.
     */
    public static void logThreads() {

        int i = 0;

        long[] threadIds = ManagementFactory.getThreadMXBean().getAllThreadIds();
        for (long id : threadIds) {
            i++;
            ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(id);
            String name = info.getThreadName();
            boolean isDaemon = info.isDaemon();
            boolean isSuspended = info.isSuspended();
            String state = "";
            // Maps each of the six Thread.State values to a display label.
            if (info.getThreadState() == Thread.State.BLOCKED)
                state = "Blocked";
            else if (info.getThreadState() == Thread.State.TERMINATED)
                state = "Terminated";
            else if (info.getThreadState() == Thread.State.WAITING)
                state = "Waiting";
            else if (info.getThreadState() == Thread.State.NEW)
                state = "New";
            else if (info.getThreadState() == Thread.State.RUNNABLE)
                state = "Runnable";
            else if (info.getThreadState() == Thread.State.TIMED_WAITING)
                state = "Timed_Waiting";
            // Uses discreetInfo, so thread lines reach the file and console but not the web view.
            // A false flag leaves an empty slot, which produces doubled spaces.
            discreetInfo("Thread " + i + " [ " + id + " ] :: " + name + ": " + (isDaemon ? "daemon" : "") + " " + (isSuspended ? "suspended" : "") + " " + state);
        }
    }

    /**
     * Interrupts every thread whose name contains match. Interruption only sets a flag, so a
     * thread that ignores it keeps running. An empty match selects all threads, including the
     * caller's own.
     */
    public static void killThreads(String match) {

        Set<Thread> setOfThread = Thread.getAllStackTraces().keySet();
        for (Thread thread : setOfThread) {
            long id = thread.getId();
            if (thread.getName().contains(match)) {
                discreetInfo("killing thread " + id + " " + thread.getName());
                thread.interrupt();

            }
        }
    }

    /**
     * Drains all queued lines into one batch and appends it to cora.log in a single call. Every
     * level method calls this right after queuing its line.
     */
    public static void writeQueue() {

        if (logFile == null)
            initLog();

        if (!logQueue.isEmpty()) {

            StringBuilder sb = new StringBuilder();

            // The loop drains until the list is empty. The empty catch covers remove(0) failing
            // when another thread has emptied the list since the isEmpty check.
            while (!logQueue.isEmpty()) {
                try {
                    String line = logQueue.remove(0);
                    sb.append(line);
                } catch (Exception e) {
                }
            }

            // When the file is not writable, a warning row is shown in the view instead of writing
            // the batch.
            if (logFile.canWrite()) {

                try {

                    FileUtil.appendTextFile(logFile, sb.toString());

                } catch (Exception e) {
                    // More than 50 lines still pending after a failed append triggers a "falling
                    // behind" error row in the view. That row goes straight to the view so it does
                    // not add to the queue.
                    if (logQueue.size() > 50) {
                        String time = CoraContext.sdf.format(new Date());
                        errorToTextArea(time, "Writing to cora.log is falling behind.");
                    }

                    // Requeue the batch so it is retried on the next write
                    logQueue.add(sb.toString());
                }
            } else {
                String time = CoraContext.sdf.format(new Date());
                warnToTextArea(time, "Deferring log writes. cora.log is in use by a parallel thread. Will try again.");
            }
        }

    }

    /**
     * Creates the output directory when needed, then replaces cora.log with an empty file, so each
     * run or reset starts a fresh log.
     */
    public static void initLog() {

        // Output Directory
        File outDir = new File(PrefsUtil.getOutputDirectory());
        if (!outDir.exists())
            outDir.mkdirs();

        // The path is built by string concatenation with the separator from CoraContext.
        logFile = new File(PrefsUtil.getOutputDirectory() + CoraContext.fileSystemPathSeparator + "cora.log");
        if (logFile.exists())
            logFile.delete();

        try {
            logFile.createNewFile();
            // logFile is already assigned here, so the writeQueue call inside log() does not call
            // initLog again. If createNewFile fails, the stack trace is printed and logFile keeps
            // its value.
            log(CoraContext.VERSION + " for " + CoraContext.build + " launched.");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the HTML of every row since startup or the last reset. Each new row re-renders the
     * whole buffer, so the cost per row grows with log length.
     */
    public static final StringBuilder log    = new StringBuilder();
    /**
     * CSS classes used by the row methods: a striped row class, a highlight class and one span
     * class per level.
     */
    public static final String        styles = "<style>\n" + "body { overflow-x: hidden; }\n" + ".yellowrow{background-color:yellow;}\n" + ".evenrow{background-color:#EEFFEE;}\n" + ".debug{color:#888888;font-family:arial;font-size:12px;}\n" + ".error{color:#770000;font-family:arial;font-size:12px;}\n" + ".warn{color:#FF6600;font-family:arial;font-size:12px;}\n" + ".log{color:#000000;font-family:arial;font-size:12px;}\n" + ".info{color:#000099;font-family:arial;font-size:12px;}\n" + ".time{font-family:arial;font-size:12px;color:#777777;}\n" + "</style>";
    /**
     * Count of rows added to the view. It is only changed inside runLater tasks, so it is updated
     * on the FX thread, and its parity decides striping.
     */
    public static int                 rows   = 0;

    /**
     * Escapes the five HTML-significant characters so message text renders literally. For example,
     * "a<b & c" becomes "a&lt;b &amp; c". Callers only pass non-null text.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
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

    /**
     * Always uses the yellow row class whatever the parity, but still increments rows. Striping of
     * later rows shifts by one.
     */
    public static void highlightToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    // Escapes first and then turns line breaks into <br/>, so the inserted tags
                    // stay live. Each run of CR/LF collapses to one break; for example,
                    // "a\r\n\r\nb" becomes "a<br/>b".
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = " class='yellowrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='log'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    // loadContent replaces the whole page with the full buffer plus a script that
                    // scrolls to the bottom once the page loads.
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * Plain log row. rows is incremented before the parity test, so the first row is unstriped and
     * the second gets evenrow.
     */
    public static void logToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = "";
                    if (rows % 2 == 0)
                        even = " class='evenrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='log'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * Same as logToTextArea except that the span carries the info class.
     */
    public static void infoToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = "";
                    if (rows % 2 == 0)
                        even = " class='evenrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='info'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * Same row building as the other levels, with the debug span class.
     */
    public static void debugToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = "";
                    if (rows % 2 == 0)
                        even = " class='evenrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='debug'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * Warn row. writeQueue also calls this directly for its own status messages.
     */
    public static void warnToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = "";
                    if (rows % 2 == 0)
                        even = " class='evenrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='warn'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * Error row. writeQueue calls this directly when the queue backs up.
     */
    public static void errorToTextArea(final String time, final String message) {

        if (CoraContext.logWebView != null) {

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    rows++;
                    String html = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");

                    String even = "";
                    if (rows % 2 == 0)
                        even = " class='evenrow' ";
                    LogUtil.log.append("<div " + even + "><span class='time'>" + time + "</span> - <span class='error'>" + html + "</span></div>");
                    String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
                    CoraContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + LogUtil.log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
                    CoraContext.logWebView.getEngine().executeScript(scrolling);
                }
            });
        }

    }

    /**
     * A null message is ignored entirely. Otherwise the line is queued and flushed, then shown as
     * a highlighted row and printed, in that order.
     */
    public static void highlight(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "NOTICE: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            highlightToTextArea(time, message);
            System.out.print(c);

        }
    }

    /**
     * The line is prefixed "LOG:" in the file. The view receives the bare message with the counter
     * value as its time column.
     */
    public static void log(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "LOG: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            logToTextArea(time, message);
            System.out.print(c);

        }
    }

    /**
     * The same flow as log with an "INFO:" prefix and the info row style.
     */
    public static void info(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "INFO: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            infoToTextArea(time, message);
            System.out.print(c);

        }
    }

    /**
     * Wraps the message between banner lines that carry the entry number. The result goes to the
     * file and console only, never to the view.
     */
    public static void source(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "###################################### " + time + " #################\n" + message + "\n##############################################\n";
            logQueue.add(c);
            writeQueue();
            System.out.print(c);

        }
    }

    
    /**
     * Debug lines go to all three outputs with no level filtering.
     */
    public static void debug(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "DEBUG: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            debugToTextArea(time, message);
            System.out.print(c);

        }
    }

    /**
     * A "WARN:" line is queued, flushed, shown in the warn style and printed.
     */
    public static void warn(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "WARN: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            warnToTextArea(time, message);
            System.out.print(c);

        }
    }

    /**
     * An error without an exception is formatted like the other levels, with a space-separated
     * prefix.
     */
    public static void error(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "ERROR: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            errorToTextArea(time, message);
            System.out.print(c);
        }
    }

    /**
     * Goes to the file and console but not the web view.
     */
    public static void discreetError(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "ERROR: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            System.out.print(c);
        }
    }

    /**
     * Same as info but without the web-view row. logThreads and killThreads use this.
     */
    public static void discreetInfo(String message) {
        if (message != null) {

            String time = logLine.toString();
            logLine++;
            String c = "INFO: "+time + " - " + message + "\n";
            logQueue.add(c);
            writeQueue();
            System.out.print(c);
        }
    }
    
    /**
     * A null message drops the entry even when an exception is given. A null exception gives an
     * empty trace section.
     */
    public static void error(String message, Exception e) {

        if (message != null) {

            String time = logLine.toString();
            logLine++;
            StringWriter sw = new StringWriter();

            PrintWriter pw = new PrintWriter(sw);
            if (e != null)
                e.printStackTrace(pw);

            sw.toString();

            // This form uses tabs between prefix, number and message, followed by the full stack
            // trace.
            String c = "ERROR:\t" + time + "\t" + message + "\n" + sw.toString() + "\n";
            logQueue.add(c);
            writeQueue();
            // Unlike the other levels, the view receives the whole formatted line, including the
            // "ERROR:" prefix and the stack trace. Its newlines become <br/> breaks.
            errorToTextArea(time, c);
            System.out.print(c);
        }
    }

    /**
     * Same formatting as error(String, Exception) but written only to the file and console.
     */
    public static void discreetError(String message, Exception e) {

        if (message != null) {

            String time = logLine.toString();
            logLine++;
            StringWriter sw = new StringWriter();

            PrintWriter pw = new PrintWriter(sw);
            if (e != null)
                e.printStackTrace(pw);

            sw.toString();

            String c = "ERROR:\t" + time + "\t" + message + "\n" + sw.toString() + "\n";
            logQueue.add(c);
            writeQueue();
            System.out.print(c);
        }
    }

}
