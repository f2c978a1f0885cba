package cora.util;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

	/**
	 * Stops only at whitespace, quotes and angle brackets, so a trailing ')' or ',' stays in the
	 * URL.
	 */
	public static final Pattern absolutePat = Pattern.compile("(https?:\\/\\/[^\\s\"'<>]+)", 
    		(java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL) );


	/**
	 * @param html HTML to search for absolute URLs
	 * @return List of absolute URL Strings
	 */
	public static List<String> getAbsoluteURLs(String html) {

		// Duplicates are kept, in document order.
		List<String> result = new CopyOnWriteArrayList<String>();

		if (html != null) {
			Matcher m = absolutePat.matcher(html);
			while (m.find()) {
				result.add(m.group(1));
			}			
		}

		return result;

	}


	/**
	 * @param html  HTML to parse for host names 
	 * @return List of the host names of all absolute URLs
	 */
	public static List<String> getAllHostnames(String html) {

		List<String> result = new CopyOnWriteArrayList<String>();

		if (html != null) {
			Matcher m = absolutePat.matcher(html);
			while (m.find()) {
				// URLs that java.net.URL rejects, or that have an empty host, are skipped
				// silently. Duplicate hosts are kept.
				try {
					String url = m.group(1);
					URL u = new URL(url);
					if (u != null && u.getHost() != null && u.getHost().length() > 0)
						result.add(u.getHost()); 
				} catch (Exception e) {
				}
			}			
		}

		return result;

	}

}
