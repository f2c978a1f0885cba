/*
 * Builds the background Task that ends start-up: it prepares the Cora home folders, fills
 * CoraData.plugins from PluginUtil and turns the LED green. On any failure it logs the exception
 * and hands over to CoraContext.handleExceptionState().
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.util.InitUtil;
import cora.util.LogUtil;
import cora.util.PluginUtil;

import javafx.concurrent.Task;

/**
 * Last step of the start-up chain (DownloadResourcesTask, DownloadPluginsTask, CompilingTask): the
 * factor plugins are built into the program, so it creates the Cora home folders, loads the
 * plugin list and turns the LED green.
 */
public class CompilingTask {

    public Task createWorker() {
        return new Task() {
            @Override
            protected Object call() throws Exception {
                long bench1 = System.currentTimeMillis();
                try {
                    updateMessage("Loading Plugins");
                    InitUtil.setupCoraHome();
                    CoraData.plugins = PluginUtil.getPlugins();
                    LogUtil.info("Plugins loaded: " + CoraData.plugins.size());
                    CoraContext.setLEDGreen();
                } catch (Exception ex) {
                    LogUtil.error("CompilingTask Exception: ", ex);
                    CoraContext.handleExceptionState();
                }
                updateMessage("");
                updateProgress(0, 10);
                // Elapsed milliseconds over 1000.0 give seconds, so 2500 ms logs as 2.5.
                LogUtil.debug("BENCHMARK: Compiling Task: " + ((System.currentTimeMillis() - bench1) / 1000.0));
                // Always true, even after a failure; a failure shows only through the log and
                // CoraContext.handleExceptionState().
                return true;
            }
        };
    }
}
