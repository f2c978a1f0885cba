/*
 * Builds a JavaFX Task. Its call() calls CoraContext.setLEDYellow, schedules
 * InitUtil.downloadPlugins on the FX application thread, logs the elapsed seconds and returns
 * true.
 */
package cora.tasks;

import cora.CoraContext;
import cora.util.InitUtil;
import cora.util.LogUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Downloads the plugins.
 */
public class DownloadResourcesTask {

    public Task createWorker() {
        return new Task() {
        @Override
        protected Object call() throws Exception {
            Long bench1 = System.currentTimeMillis();

            // This call has its own try, so a failure here is only logged and the download is
            // still scheduled below.
            try {
                CoraContext.setLEDYellow();
            } catch (Exception ex) {
                LogUtil.error("DownloadResourcesTask", ex);
            }

            try {
                // The download runs later on the FX thread, so this catch covers the scheduling
                // only and the benchmark below times only that.
                Platform.runLater(new Runnable() {
                    public void run() {
                        updateMessage("");
                        updateProgress(0, 10);
                        InitUtil.downloadPlugins();
                    }
                });
                
            }  catch (Exception ex) {
               LogUtil.error("DownloadResourcesTask Exception", ex);
               CoraContext.handleExceptionState();
            }

            long bench2 = System.currentTimeMillis();
            LogUtil.debug("BENCHMARK: Download Resources Task: " + ((bench2 - bench1) / 1000.0));
            return true;
        }
     };
    }

}
