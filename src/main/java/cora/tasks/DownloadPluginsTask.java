/*
 * Builds a JavaFX Task. Its call() calls CoraContext.setLEDYellow, schedules plugin compilation on
 * the FX application thread, logs the elapsed seconds and returns true.
 */
package cora.tasks;

import cora.CoraContext;
import cora.util.InitUtil;
import cora.util.LogUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Compiles the plugins.
 */
public class DownloadPluginsTask {

    public Task createWorker() {
        return new Task() {
            @Override
            protected Object call() throws Exception {
               
                 long bench1 = System.currentTimeMillis();
                  
                 CoraContext.setLEDYellow();
            
                 try {
                  // Only the scheduling is inside the try. compilePlugins runs later on the FX
                  // thread, so anything it throws escapes this catch, and the benchmark below
                  // times the scheduling rather than the compilation.
                  Platform.runLater(new Runnable() {
                       public void run() {
                            updateMessage("");
                            updateProgress(0, 10);
                            InitUtil.compilePlugins();
                        }
                    });

                }  catch (Exception ex) {
                    LogUtil.error("DownloadPluginsTask Exception: ", ex);
                    CoraContext.handleExceptionState();
                }

                 long bench2 = System.currentTimeMillis();
                 LogUtil.debug("BENCHMARK: Download Plugins Task: " + ((bench2 - bench1) / 1000.0));
                 return true;
             }
       };
    }


}
