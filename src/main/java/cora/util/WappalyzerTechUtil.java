/*
 * Loads the category lookup once, in the static initializer that runs when the class is first
 * used, into the public categoryMap that other code reads.
 */
package cora.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which category each technology that Wappalyzer names belongs to, read from
 * wappalyzer-categories.txt beside this class. A technology in several categories has one entry
 * for each.
 */
public class WappalyzerTechUtil {

	/**
	 * "<Category> - <Technology>" to "<Category>", e.g. "CMS - WordPress" to "CMS".
	 */
	public static Map<String, String> categoryMap = new ConcurrentHashMap<String, String>();

	static {
		// The resource name is resolved beside this class. A missing resource gives a null stream,
		// building the reader then fails, the catch logs it, and categoryMap stays empty.
		try (InputStream in = WappalyzerTechUtil.class.getResourceAsStream("wappalyzer-categories.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf(" - ");
				// Lines starting with # are skipped, and a line needs " - " after at least one
				// character. Only the text before the first " - " becomes the category, so a
				// technology name that itself holds " - " stays whole in the key.
				if (!line.startsWith("#") && i > 0) {
					categoryMap.put(line.trim(), line.substring(0, i).trim());
				}
			}
		} catch (Exception e) {
			LogUtil.error("WappalyzerTechUtil: the technology categories can't be read.", e);
		}
	}
}
