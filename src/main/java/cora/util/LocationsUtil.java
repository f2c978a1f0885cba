/*
 * Parses the Locations preference into a name-to-coordinates map, then either lists the names in
 * the location menu or copies one entry's latitude and longitude into the preferences and the main
 * window's fields. The map is rebuilt from the preference on every call, and coordinates stay the
 * strings as typed.
 */
package cora.util;

import cora.CoraContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Named locations from the Locations setting, one a line: a name followed by its latitude and
 * longitude, e.g. "Portland, OR 45.52 -122.68" or "Portland|45.52|-122.68". Lines without two
 * trailing numbers are skipped.
 */
public class LocationsUtil {

	/**
	 * The name is the shortest text that still leaves a separator run and two plain decimals at
	 * the end: "Portland, OR 45.52 -122.68" gives "Portland, OR", "45.52" and "-122.68". Forms
	 * such as "+45" or "4.5e1" don't match.
	 */
	private static final Pattern linePat = Pattern.compile("^(.+?)[\\s,;|]+(-?\\d+(?:\\.\\d+)?)[\\s,;|]+(-?\\d+(?:\\.\\d+)?)\\s*$");

	/**
	 * Name to { latitude, longitude }, in the order of the setting.
	 */
	public static Map<String, String[]> getLocations() {
		Map<String, String[]> locations = new LinkedHashMap<String, String[]>();
		String text = PrefsUtil.getLocations();
		if (text != null) {
			for (String line : text.split("\\r?\\n")) {
				Matcher m = linePat.matcher(line.trim());
				if (m.matches()) {
					// A repeated name replaces the earlier coordinates but keeps the first entry's
					// place in the order.
					locations.put(m.group(1).trim(), new String[] { m.group(2), m.group(3) });
				}
			}
		}
		return locations;
	}

	/**
	 * Puts the location names into the main window's location menu.
	 */
	@SuppressWarnings("unchecked")
	public static void loadLocationsMenu() {
		if (CoraContext.locationChoiceBox != null) {
			CoraContext.locationChoiceBox.getItems().setAll(getLocations().keySet());
		}
	}

	/**
	 * Makes the named location's coordinates the current latitude and longitude.
	 */
	public static void setLocation(String name) {
		// The name must equal a trimmed name from the setting exactly, case included.
		String[] coordinates = getLocations().get(name);
		if (coordinates == null) {
			LogUtil.warn("Unknown location: " + name);
			return;
		}
		PrefsUtil.setLatitude(coordinates[0]);
		PrefsUtil.setLongitude(coordinates[1]);
		if (CoraContext.latitude != null) {
			CoraContext.latitude.setText(coordinates[0]);
		}
		if (CoraContext.longitude != null) {
			CoraContext.longitude.setText(coordinates[1]);
		}
		LogUtil.info("Location " + name + ": " + coordinates[0] + ", " + coordinates[1]);
	}
}
