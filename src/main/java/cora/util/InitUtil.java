/*
 * Prepares the local working area and starts the long-running setup jobs. setupCoraHome creates
 * the home, plugin source, plugin and plugin resource directories named by PrefsUtil.
 * unpackDefaultPlugins copies plugin entries bundled in the running jar into the plugin directory,
 * and deletePlugins removes plugin source and compiled files from it. The three launch methods
 * each start a task on its own thread and point the shared CoraContext progress bar and action
 * label at that task, so the task launched last drives the display.
 */
package cora.util;

import cora.CoraContext;
import cora.model.ResourceFile;
import cora.tasks.CompilingTask;
import cora.tasks.DownloadPluginsTask;
import cora.tasks.DownloadResourcesTask;

import java.io.File;
import java.util.List;

import javafx.concurrent.Task;

public class InitUtil {

   /**
    * Missing parent directories are created as well, and directories that already exist are left
    * untouched.
    */
   public static void setupCoraHome() {

      File coraHome = new File(PrefsUtil.getCoraHome());
      makeDirs(coraHome);

      File coraPluginsSourceDirectory = new File(PrefsUtil.getCoraPluginsSourceDirectory());
      makeDirs(coraPluginsSourceDirectory);

      File coraPluginsDirectory = new File(PrefsUtil.getCoraPluginsDirectory());
      makeDirs(coraPluginsDirectory);

      File coraPluginsResourcesDirectory = new File(PrefsUtil.getCoraPluginsResourcesDirectory());
      makeDirs(coraPluginsResourcesDirectory);

   }

   public static void unpackDefaultPlugins() {

      // Each bundled entry is written as text. Its bytes are turned into a String with the
      // platform default charset and saved under the plugin directory, using only the entry's file
      // name.
      List<ResourceFile> files = JarUtil.getJarPlugins();
      String pluginDirPath = PrefsUtil.getCoraPluginsDirectory();
      File pluginDir = new File(pluginDirPath);

      for (ResourceFile file : files) {
         String fileName = file.getFileName();
         File newPluginFile = new File(pluginDirPath + CoraContext.fileSystemPathSeparator + fileName);
         LogUtil.info("Unpacking " + fileName);
         FileUtil.saveTextFile(newPluginFile, new String(file.getBytes()));
      }
   }

   public static void deletePlugins() {

      File dir = new File(PrefsUtil.getCoraPluginsDirectory());
      // listFiles returns null when the directory is missing or is not a directory, so nothing is
      // deleted in that case. Files with any other extension are kept.
      File[] files = dir.listFiles();
      if (files == null) {
         return;
      }
      for (File f : files) {
         if (f.getName().endsWith(".java")) {
            f.delete();
         } else if (f.getName().endsWith(".class")) {
            f.delete();
         }
      }
   }

   public static void downloadResources() {
      try {
         DownloadResourcesTask resourcesTask = new DownloadResourcesTask();
         Task worker = resourcesTask.createWorker();
         // Unbinding first detaches the bar and label from any earlier task, so they follow only
         // this worker. Either control may be null, and then it is skipped.
         if (CoraContext.progressBar != null) {
            CoraContext.progressBar.progressProperty().unbind();
            CoraContext.progressBar.progressProperty().bind(worker.progressProperty());
         }
         if (CoraContext.actionLabel != null) {
            CoraContext.actionLabel.textProperty().unbind();
            CoraContext.actionLabel.textProperty().bind(worker.messageProperty());
         }
         // The method returns as soon as the thread starts, so callers cannot assume the download
         // has finished. Errors thrown while setting up the task are only logged.
         new Thread(worker, "DownloadResourcesTask").start();
      } catch (Exception e) {
         LogUtil.error("InitUtil.downloadResources() Error: ", e);
      }
   }

   public static void downloadPlugins() {
      try {
         DownloadPluginsTask pluginsTask = new DownloadPluginsTask();
         Task worker = pluginsTask.createWorker();
         if (CoraContext.progressBar != null) {
            CoraContext.progressBar.progressProperty().unbind();
            CoraContext.progressBar.progressProperty().bind(worker.progressProperty());
         }
         if (CoraContext.actionLabel != null) {
            CoraContext.actionLabel.textProperty().unbind();
            CoraContext.actionLabel.textProperty().bind(worker.messageProperty());
         }
         new Thread(worker, "DownloadPluginsTask").start();
      } catch (Exception e) {
         LogUtil.error("InitUtil.downloadPlugins() Error: ", e);
      }
   }

   public static void compilePlugins() {
      try {
         CompilingTask compilingTask = new CompilingTask();
         Task worker = compilingTask.createWorker();
         if (CoraContext.progressBar != null) {
            CoraContext.progressBar.progressProperty().unbind();
            CoraContext.progressBar.progressProperty().bind(worker.progressProperty());
         }
         if (CoraContext.actionLabel != null) {
            CoraContext.actionLabel.textProperty().unbind();
            CoraContext.actionLabel.textProperty().bind(worker.messageProperty());
         }
         // Like the other launchers, this returns before compilation completes.
         new Thread(worker, "CompilePluginsTask").start();
      } catch (Exception e) {
         LogUtil.error("InitUtil.compilePlugins() Error: ", e);
      }
   }

   public static void makeDirs(File file) {
      // A null argument is ignored.
      if (file != null && !file.exists()) {
         file.mkdirs();
         LogUtil.info("make dirs: " + file.getAbsolutePath());
      }
   }

}
