/*
 * Reads files packed inside the jar that holds this class. The path methods open the jar at the
 * class's code source location, scan its entries in order and keep names under core/plugins/ or
 * pluginDocs/. The list methods then load each listed path through the class loader into a
 * ResourceFile tagged as a plugin or a resource. Nothing is cached, so every call rescans the jar.
 */
package cora.util;

import cora.model.ResourceFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarUtil {

   public static List<ResourceFile> getJarResources() {
      List<ResourceFile> files = new CopyOnWriteArrayList<>();
      List<String> paths = getResourcePathsFromJar();
      for (String path : paths) {
         ResourceFile file = getResourceFileFromJar(path);
         files.add(file);
      }
      return files;
   }

   public static List<ResourceFile> getJarPlugins() {
      List<ResourceFile> files = new CopyOnWriteArrayList<>();
      List<String> paths = getPluginPathsFromJar();
      for (String path : paths) {
         ResourceFile file = getPluginFileFromJar(path);
         files.add(file);
      }
      return files;
   }

   public static ResourceFile getResourceFileFromJar(String path) {
      ResourceFile file = null;
      InputStream is = null;
      // A null or blank path yields null instead of a ResourceFile.
      if (path != null && !path.trim().isEmpty()) {
         file = new ResourceFile();
         file.setPath(path);

         ByteArrayOutputStream baos = null;
         try {
            is = file.getClass().getResourceAsStream(path.startsWith("/") ? path : "/" + path);
            baos = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
               baos.write(b);
            }
            file.setBytes(baos.toByteArray());
            file.setResourceType();
         } catch (Exception e) {
            LogUtil.error("JarUtil.getResourceFile();");
         } finally {
            try {
               if (is != null) {
                  is.close();
               }
            } catch (Exception e) {
               // ignore secondary errors
            }
         }
      }
      return file;
   }

   public static ResourceFile getPluginFileFromJar(String path) {
      ResourceFile file = null;
      InputStream is = null;
      // Mirrors getResourceFileFromJar, except that the result is tagged as a plugin.
      if (path != null && !path.trim().isEmpty()) {
         file = new ResourceFile();
         file.setPath(path);

         ByteArrayOutputStream baos = null;
         try {
            is = file.getClass().getResourceAsStream(path.startsWith("/") ? path : "/" + path);
            baos = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
               baos.write(b);
            }
            file.setBytes(baos.toByteArray());
            file.setPluginType();
         } catch (Exception e) {
            LogUtil.error("JarUtil.getResourceFile();");
         } finally {
            try {
               if (is != null) {
                  is.close();
               }
            } catch (Exception e) {
               // ignore secondary errors
            }
         }
      }
      return file;
   }

   public static List<String> getPluginPathsFromJar() {
      List<String> list = new CopyOnWriteArrayList<>();

      try {
         // The code source can be null; then no jar location is known and the list comes back
         // empty.
         CodeSource src = JarUtil.class.getProtectionDomain().getCodeSource();
         if (src != null) {
            URL jar = src.getLocation();
            ZipInputStream zip = new ZipInputStream(jar.openStream());
            while (true) {
               ZipEntry e = zip.getNextEntry();
               if (e == null) {
                  break;
               }
               String name = e.getName();
               // A directory entry named exactly with the prefix also passes this test.
               if (name.startsWith("core/plugins/")) {
                  list.add(name);
               }
            }
         } else {
            LogUtil.error("JarUtil.getPluginPathsFromJar(): Failed to read Jar contents.");
         }
      } catch (Exception e) {
         // Any read error is logged, and the entries found before it are still returned.
         LogUtil.error("JarUtil.getPluginPathsFromJar()", e);
      }
      return list;
   }

   public static List<String> getResourcePathsFromJar() {
      List<String> list = new CopyOnWriteArrayList<>();

      try {
         CodeSource src = JarUtil.class.getProtectionDomain().getCodeSource();
         if (src != null) {
            URL jar = src.getLocation();
            ZipInputStream zip = new ZipInputStream(jar.openStream());
            while (true) {
               ZipEntry e = zip.getNextEntry();
               if (e == null) {
                  break;
               }
               String name = e.getName();
               // Same scan as getPluginPathsFromJar, with a different prefix.
               if (name.startsWith("pluginDocs/")) {
                  list.add(name);
               }
            }
         } else {
            LogUtil.error("JarUtil.getPluginPathsFromJar(): Failed to read Jar contents.");
         }
      } catch (Exception e) {
         LogUtil.error("JarUtil.getPluginPathsFromJar()", e);
      }
      return list;
   }

}
