/*
 * Collects runtime, memory, file-system root and selected system property information into four
 * public concurrent maps when the class is first loaded. The static block fills them once and
 * nothing refreshes them, so memory and disk figures reflect the moment of class initialisation.
 * Keys are labels or property names meant for display, and values are already formatted strings.
 */
package cora.util;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class SystemUtil {
    /**
     * Maps each system property name to a readable description; its key set decides which
     * properties systemProperties captures.
     */
    public static final Map<String, String> systemPropertyKeys  = new ConcurrentHashMap();
    public static final Map<String, String> systemProperties    = new ConcurrentHashMap();
    /**
     * Keys carry their own trailing ": " so a caller can print key and value side by side.
     */
    public static final Map<String, String> otherProperties     = new ConcurrentHashMap();
    /**
     * Keys are Root 1, Root 2 and so on, numbered from 1 in the order File.listRoots returns the
     * roots.
     */
    public static final Map<String, String> rootDevices = new ConcurrentHashMap();
    static {
        String availableProcessors = "" + Runtime.getRuntime().availableProcessors();
        otherProperties.put("Available processors (cores): ",   "" + availableProcessors);
        long freeMemory = Runtime.getRuntime().freeMemory();
        otherProperties.put("Free memory (bytes): ",            "" + freeMemory);
        // maxMemory returns Long.MAX_VALUE when the JVM has no limit, which is stored as the text
        // no limit instead of the number.
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Maximum amount of memory the JVM will attempt to use
        otherProperties.put("Maximum memory (bytes): ",         "" + (maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory));
        long totalMemory = Runtime.getRuntime().totalMemory();
        // Total memory currently available to the JVM
        otherProperties.put("Total memory available to JVM (bytes): ", "" + totalMemory);
        // Space figures are read per root at this moment; File reports 0 for a root it cannot
        // query.
        File[] roots = File.listRoots();
        int i = 1;
        for (File root : roots) {
            rootDevices.put("Root " + i, "File system root: "+root.getAbsolutePath() + ", Total space (bytes): "
                            + root.getTotalSpace() + ", Free space (bytes): " + root.getFreeSpace() + ", Usable space (bytes): "
                            + root.getUsableSpace());
            i++;
        }
        systemPropertyKeys.put("java.version", "The version of Java Runtime Environment.");
        systemPropertyKeys.put("java.vendor", "The name of Java Runtime Environment vendor");
        systemPropertyKeys.put("java.vendor.url", "The URL of Java vendor");
        systemPropertyKeys.put("java.home", "The directory of Java installation");
        systemPropertyKeys.put("java.vm.specification.version", "The specification version of Java Virtual Machine");
        systemPropertyKeys.put("java.vm.specification.vendor", "The name of specification vendor of Java Virtual Machine");
        systemPropertyKeys.put("java.vm.specification.name", "Java Virtual Machine specification name");
        systemPropertyKeys.put("java.vm.version", "JVM implementation version");
        systemPropertyKeys.put("java.vm.vendor", "JVM implementation vendor");
        systemPropertyKeys.put("java.vm.name", "JVM  implementation name");
        systemPropertyKeys.put("java.specification.version", "The name of specification version Java Runtime Environment");
        systemPropertyKeys.put("java.specification.vendor", "JRE specification vendor");
        systemPropertyKeys.put("java.specification.name", "JREspecification name");
        systemPropertyKeys.put("java.class.version", "Java class format version number");
        systemPropertyKeys.put("java.class.path", "Path of java class");
        systemPropertyKeys.put("java.library.path", "List of paths to search when loading libraries");
        systemPropertyKeys.put("java.io.tmpdir", "The path of temp file");
        systemPropertyKeys.put("java.compiler", "The Name of JIT compiler to use");
        systemPropertyKeys.put("java.ext.dirs", "The path of extension directory or directories");
        systemPropertyKeys.put("os.name", "The name of OS name");
        systemPropertyKeys.put("os.arch", "The OS architecture");
        systemPropertyKeys.put("os.version", "The version of OS");
        systemPropertyKeys.put("file.separator", "The File separator");
        systemPropertyKeys.put("path.separator", "The path separator");
        systemPropertyKeys.put("line.separator", "The line separator");
        systemPropertyKeys.put("user.name", "The name of account name user");
        systemPropertyKeys.put("user.home", "The home directory of user");
        systemPropertyKeys.put("user.dir", "The current working directory of the user");
        // Runs after every key has been added; systemProperties gets the current value of each
        // listed property, and like all these maps its iteration order is not insertion order.
        for (String key : systemPropertyKeys.keySet()) {
            systemProperties.put(key, System.getProperty(key));
        }
    }
}
