/*
 * Keeps the automation log: initLog recreates auto.log in the output directory and writes a start
 * line, and log sends each message to LogUtil, the file and standard output.
 */
package cora.util;

import cora.CoraContext;

import java.io.File;

public class AutoLog {
	
		public static File logFile = null;
		
		public static void reset() {
			initLog();
		}
		
		public static void initLog() {
			File outDir = new File(PrefsUtil.getOutputDirectory());
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			logFile = new File(PrefsUtil.getOutputDirectory(),"auto.log");
			// Deleting and recreating an existing file makes each initLog start from an empty log.
			if (logFile.exists()) {
				logFile.delete();
				try {
					// CREATE NEW FILE
					logFile.createNewFile();
	
				} catch (Exception e) {
					LogUtil.error("AutoLog Error", e);
				}
			}
			log("Automation Log for CoraScript in " + CoraContext.VERSION + " for " + CoraContext.build + " started.");
		}
		
		
		public static void log(String message) {
			LogUtil.info(message);

			if (message != null) {
				String c = message.trim() + "\n";
				try {
					FileUtil.appendTextFile(logFile, c);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.print(c);
			}
		}
}
