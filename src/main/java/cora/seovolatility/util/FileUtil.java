/*
 * Small helpers to write, append to and read whole text files, each logging failures instead of
 * throwing.
 */
package cora.seovolatility.util;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
	
	/**
	 * A null file or null content does nothing; an existing file is truncated, unlike in
	 * appendTextFile.
	 */
	public static void saveTextFile(File p, String content){
		if(p != null && content != null){
			FileWriter fw = null;
			try{
				fw = new FileWriter(p);
				fw.write(content);
				fw.flush();
			} catch (Exception e) {LogUtil.error("",e);}finally{try {fw.close();} catch (Exception e2) {}}
		}
	}
	
	public static void appendTextFile(File p, String content){
		if(p != null && content != null){
			FileWriter fw = null;
			try{
				fw = new FileWriter(p, true);
				fw.write(content);
				fw.flush();
			} catch (Exception e) {LogUtil.error("",e);}finally{try {fw.close();} catch (Exception e2) {}}
		}
	}
	
	/**
	 * Decodes with the platform default charset and returns null on any failure, including a null
	 * file.
	 */
	public static String readTextFile(File p){
		String orig = null;
		try {
			orig = new String(Files.readAllBytes(Paths.get(p.getAbsolutePath())));
		} catch (Exception e) {LogUtil.error("",e);}
		return orig;
	}
	
	
}
