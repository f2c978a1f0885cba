/*
 * Collects numbered log entries from any thread and sends them to the SEOVolatility.log file in
 * the output directory, to standard output and, for most levels, to the JavaFX WebView held in
 * GlobalContext.logWebView. Each entry method takes the next number from logLine, adds a formatted
 * line to logQueue and flushes the queue to disk through writeQueue. The methods that show entries
 * on screen then post an HTML row through a *ToTextArea method. That row is added later on the FX
 * thread, and the page is rebuilt from the shared log buffer. writeQueue calls initLog itself
 * while logFile is still null, and reset restarts numbering, queue, page and file together.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

/**
 * Utility methods for writing log entries to the log file and the text area.
 */
public class LogUtil {

	/**
	 * Stays null until initLog runs. writeQueue checks for null so that the first entry creates
	 * the file.
	 */
	public static File logFile = null;

	/**
	 * Holds pending file lines in arrival order. CopyOnWriteArrayList lets several threads add and
	 * remove entries without extra locking, and also holds batches that writeQueue could not write
	 * yet.
	 */
	public static List<String> logQueue = new CopyOnWriteArrayList<String>();

	/**
	 * Sequence number given to the next entry, starting at 1. The entry methods store it in a
	 * local called time and show it in the place where a timestamp would appear.
	 */
	public static Integer logLine = 1;

	/**
	 * Clears the counter, queue and on-screen buffer before initLog. initLog deletes and recreates
	 * the file and then logs the launch line, which therefore becomes entry 1 again.
	 */
	public static void reset() {
		logLine = 1;
		logQueue.clear();
		log.delete(0, log.length());
		LogUtil.initLog();
	}
	
	/**
	 * Drains the whole queue into one string and appends it to the file with a single write. If
	 * the write fails, or the file cannot be written, the batch is put back on the tail of the
	 * queue, after any entries queued meanwhile, so that the next call retries it.
	 */
	public static void writeQueue() {
		if (LogUtil.logFile == null) {
			LogUtil.initLog();
		}
		if (!LogUtil.logQueue.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			while (!LogUtil.logQueue.isEmpty()) {
				try {
					// Another thread may empty the list between the isEmpty check and remove(0).
					// The resulting exception is swallowed, and the loop then ends on the next
					// isEmpty check.
					String line = LogUtil.logQueue.remove(0);
					sb.append(line);
				} catch (Exception e) {
				}
			}
			if (LogUtil.logFile.canWrite()) {
				try {
					FileUtil.appendTextFile(LogUtil.logFile, sb.toString());
				} catch (Exception e) {
					/**
					 * Log writes are falling behind
					 */
					if (LogUtil.logQueue.size() > 50) {
						// More than 50 entries still pending after a failed append means flushing
						// is not keeping up. The notice goes only to the text area, because
						// calling warn() would queue and flush again from inside this method.
						String time = GlobalContext.sdf.format(new Date());
			      LogUtil.errorToTextArea(time, "Writing to SEOVolatility.log is falling behind.");
					}
					LogUtil.logQueue.add(sb.toString());
				}
			} else {
				// As in the catch above, only the UI is told. The joined batch goes back as a
				// single queue element, and a later drain concatenates it with newer lines.
				String time = GlobalContext.sdf.format(new Date());
	      LogUtil.warnToTextArea(time, "Deferring log writes. SEOVolatility.log is in use by a parallel thread. Will try again.");
				LogUtil.logQueue.add(sb.toString());
			}
		}
	}

	/**
	 * Creates the output directory when it is missing and deletes any existing log, so each run
	 * starts with an empty file.
	 */
	public static void initLog() {
		File outDir = new File (PrefsUtil.getOutputDirectory());
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		// logFile must be assigned before the log call below, because log() reaches writeQueue,
		// and writeQueue would call initLog again while logFile is still null.
		LogUtil.logFile = new File (PrefsUtil.getOutputDirectory() + GlobalContext.fileSystemPathSeparator + "SEOVolatility.log");
		if (LogUtil.logFile.exists()) {
			LogUtil.logFile.delete();
		}
		try {
			LogUtil.logFile.createNewFile();
			LogUtil.log(GlobalContext.VERSION + " for " + GlobalContext.build + " launched.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * HTML rows for every entry shown on screen since the last reset. Each UI update reloads the
	 * whole document from this buffer, so the page reflects all rows in order.
	 */
	public static final StringBuilder log = new StringBuilder();
	/**
	 * CSS for the row classes (yellowrow, evenrow) and the span classes (debug, error, warn, log,
	 * info, time) that the *ToTextArea methods emit.
	 */
	public static final String styles = "<style>\n" +
      "body { overflow-x: hidden; }\n" +
      ".yellowrow{background-color:yellow;}\n" +
      ".evenrow{background-color:#EEFFEE;}\n" +
      ".debug{color:#888888;font-family:arial;font-size:12px;}\n" +
      ".error{color:#770000;font-family:arial;font-size:12px;}\n" +
      ".warn{color:#FF6600;font-family:arial;font-size:12px;}\n" +
      ".log{color:#000000;font-family:arial;font-size:12px;}\n" +
      ".info{color:#000099;font-family:arial;font-size:12px;}\n" +
      ".time{font-family:arial;font-size:12px;color:#777777;}\n" +
			"</style>";

	/**
	 * Escapes the five HTML-significant characters, so message text cannot add markup to the page;
	 * null becomes "". Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Does nothing when no WebView is registered. Otherwise the work is queued with
	 * Platform.runLater, because the WebView engine must be used on the FX application thread.
	 */
	public static void highlightToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        	// The counter advances even though this row is always yellow, so the even/odd shading
        	// of the rows that follow shifts by one.
        	rows++;
          // Any run of CR/LF characters collapses into one break: "a\r\n\nb" becomes a<br/>b.
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = " class='yellowrow' ";
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='log'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          // The page is reloaded in full, and its inline script scrolls to the bottom once loaded.
          // The executeScript call also scrolls whatever document the engine holds at that moment.
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/** Row counter used to alternate the row background. */
	public static int rows = 0;
	/**
	 * Same flow as highlightToTextArea, but the row is shaded by parity and the text uses the log
	 * class.
	 */
	public static void logToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        	rows++;
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = "";
          // rows is changed only inside runLater bodies, so it counts rows in FX-thread order.
          // When rows reaches 2, 4 and so on, the row gets the evenrow background.
          if (rows % 2 == 0) {
          	even = " class='evenrow' ";
          }
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='log'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/**
	 * Identical to logToTextArea except that the text span uses the info class.
	 */
	public static void infoToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        	rows++;
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = "";
          if (rows % 2 == 0) {
          	even = " class='evenrow' ";
          }
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='info'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/**
	 * Identical to logToTextArea except that the text span uses the debug class.
	 */
	public static void debugToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        rows++;
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = "";
          if (rows % 2 == 0) {
          	even = " class='evenrow' ";
          }
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='debug'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/**
	 * Identical to logToTextArea except that the text span uses the warn class.
	 */
	public static void warnToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        rows++;
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = "";
          if (rows % 2 == 0) {
          	even = " class='evenrow' ";
          }
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='warn'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/**
	 * Identical to logToTextArea except that the text span uses the error class.
	 */
	public static void errorToTextArea (final String time, final String message) {
    if (GlobalContext.logWebView != null) {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
        rows++;
          String text = escapeHtml(message).replaceAll("[\n\r]+", "<br/>");
          String even = "";
          if (rows % 2 == 0) {
          	even = " class='evenrow' ";
          }
          log.append("<div " + even + "><span class='time'>" + escapeHtml(time) + "</span> - <span class='error'>" + text + "</span></div>");
          String scrolling = "window.scrollTo(0, document.body.scrollHeight);";
          GlobalContext.logWebView.getEngine().loadContent("<html><head>" + styles + "</head><body>\n" + log.toString() + "\n<script>\n" + scrolling + "\n</script></body></html>");
          GlobalContext.logWebView.getEngine().executeScript(scrolling);
        }
      });
    }
	}

	/**
	 * Null messages are dropped without taking a number. Otherwise the order is: number, queue,
	 * flush, screen, stdout. The file tag is NOTICE, while the on-screen row is yellow.
	 */
	public static void highlight(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "NOTICE: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.highlightToTextArea(time, message);
			System.out.print(entry);
		}
	}

	public static void log(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "LOG: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.logToTextArea(time, message);
			System.out.print(entry);
		}
	}

	public static void info(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "INFO: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.infoToTextArea(time, message);
			System.out.print(entry);
		}
	}

	/**
	 * Writes a block framed by hash lines, with the number in the top rule, to the file and stdout
	 * only; nothing is shown in the WebView.
	 */
	public static void source(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "###################################### " + time + " #################\n" + message + "\n##############################################\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			System.out.print(entry);
		}
	}

	public static void debug(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "DEBUG: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.debugToTextArea(time, message);
			System.out.print(entry);
		}
	}

	public static void warn(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "WARN: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.warnToTextArea(time, message);
			System.out.print(entry);
		}
	}

	public static void error(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "ERROR: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.errorToTextArea(time, message);
			System.out.print(entry);
		}
	}

	/**
	 * Same entry and number sequence as error(String), but it is kept off the text area.
	 */
	public static void discreetError(String message) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			String entry = "ERROR: " + time + " - " + message + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			System.out.print(entry);
		}
	}

	/**
	 * Appends the exception's stack trace after the message; a null exception leaves the trace
	 * empty. The full tab-separated entry, trace included, is what the text area shows.
	 */
	public static void error(String message, Exception e) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			if (e != null) {
				e.printStackTrace(pw);
			}
			String sStackTrace = sw.toString(); // stack trace as a string
			String entry = "ERROR:\t" + time + "\t" + message + "\n" + sw.toString() + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			LogUtil.errorToTextArea(time, entry);
			System.out.print(entry);
		}
	}

	/**
	 * Same entry as error(String, Exception), written to the file and stdout but not shown on
	 * screen.
	 */
	public static void discreetError(String message, Exception e) {
		if (message != null) {
			String time = LogUtil.logLine.toString();
			LogUtil.logLine++;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			if (e != null) {
				e.printStackTrace(pw);
			}
			String sStackTrace = sw.toString(); // stack trace as a string
			String entry = "ERROR:\t" + time + "\t" + message + "\n" + sw.toString() + "\n";
			LogUtil.logQueue.add(entry);
			LogUtil.writeQueue();
			System.out.print(entry);
		}
	}

}
