/*
 * Launches a PluginDocsTask worker on a new thread and points the shared progress bar and action
 * label at its progress and message.
 */
package cora;

import cora.tasks.PluginDocsTask;
import cora.util.LogUtil;

import javafx.concurrent.Task;

public class PluginDocs {

    public static void export() {
        try {
            PluginDocsTask pluginDocsTask = new PluginDocsTask();
            final Task worker = pluginDocsTask.createWorker();
            // Unbinding first drops any earlier worker's binding, so the bar shows only this run.
            CoraContext.progressBar.progressProperty().unbind();
            CoraContext.progressBar.progressProperty().bind(worker.progressProperty());

            CoraContext.actionLabel.textProperty().unbind();
            CoraContext.actionLabel.textProperty().bind(worker.messageProperty());

            new Thread(worker, "PluginDocs").start();
        } catch (Exception e) {
          LogUtil.error("PluginDocs() Error: ",e);
        }

    }
}
