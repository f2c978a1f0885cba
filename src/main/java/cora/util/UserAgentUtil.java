/*
 * Keeps a fixed list of browser-name and User-Agent pairs and hands out one at random on each
 * call, so repeated requests vary their header.
 */
package cora.util;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * User agents of common desktop browsers, for requests that should look like a person's browser.
 */
public class UserAgentUtil {

	/**
	 * List.of and SimpleImmutableEntry make the pool read-only, so a caller cannot change it
	 * through a returned entry.
	 */
	private static final List<Map.Entry<String, String>> desktopAgents = List.of(
			new AbstractMap.SimpleImmutableEntry<String, String>("Chrome on Windows",
					"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"),
			new AbstractMap.SimpleImmutableEntry<String, String>("Chrome on macOS",
					"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"),
			new AbstractMap.SimpleImmutableEntry<String, String>("Firefox on Windows",
					"Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0"),
			new AbstractMap.SimpleImmutableEntry<String, String>("Edge on Windows",
					"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 Edg/120.0.0.0"));

	/**
	 * One of the desktop agents, picked at random: the key names the browser, the value is the
	 * User-Agent header.
	 */
	public static Map.Entry<String, String> getNaturalDesktopAgent() {
		// ThreadLocalRandom.current() gives each thread its own generator. nextInt(size) yields 0
		// to 3 for the four entries, each equally likely, and adding an entry needs no change
		// here.
		return desktopAgents.get(ThreadLocalRandom.current().nextInt(desktopAgents.size()));
	}
}
