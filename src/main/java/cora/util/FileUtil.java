/*
 * Extends the inherited text-file helpers with a pair of static methods that store one
 * Serializable object per file and load it again. The two belong together, since deserialize
 * expects exactly the stream format that serialize writes.
 */
package cora.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The main program's file helpers. saveTextFile, appendTextFile and readTextFile are those of
 * cora.seovolatility.util.FileUtil, inherited unchanged; this class adds saving and loading of
 * serialized objects such as a saved run.
 */
public class FileUtil extends cora.seovolatility.util.FileUtil {

	/**
	 * Writes the object with Java serialization, replacing the file. Errors are logged, not
	 * thrown.
	 */
	public static void serialize(Serializable object, File file) {
		// try-with-resources closes the stream, and with it the file, even when writeObject fails
		// partway.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (Exception e) {
			LogUtil.error("FileUtil.serialize() Error: " + file, e);
		}
	}

	/**
	 * Reads back an object written by serialize. Returns null when the file is missing, unreadable
	 * or holds a class that no longer matches.
	 */
	public static Object deserialize(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtil.error("FileUtil.deserialize() Error: " + file, e);
			// Callers must test for null before casting the result.
			return null;
		}
	}
}
