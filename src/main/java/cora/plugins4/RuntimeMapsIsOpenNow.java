/*
 * Decides for each search result whether the business behind its URL is open right now in its own
 * time zone, and stores 1.0 or 0.0 under this plugin's key. process reads the business's
 * "timezone" field and finds today's weekday there. It looks up that day's "Business Hours -
 * <day>" text and splits it into opening and closing pairs, which are parsed on today's date and
 * compared with now. The try sits inside the loop, so a failure on one result is logged and only
 * that result goes without a value.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class RuntimeMapsIsOpenNow extends CoraBasePlugin {

	public Map<String, Map<String, String>> runtimeURLData = null;
	public String trigger = "X7634876rieuyt7dfghdfghgfdh";

	public RuntimeMapsIsOpenNow(String code, String displayName, FactorClassification fc, String unit,
			String zoneLabel, String description, String betterDesc, Map<String, Map<String, String>> dataMap,
			String facUrlStr) {

		setRuntimeFactor(true);
		this.runtimeURLData = dataMap;

		setFactorClassification(fc);
		this.displayMatchTypes();
		this.setCode(code);
		this.setNewDisplayName(displayName);
		this.setDisplayName(displayName);
		this.setZoneUrl(facUrlStr);
		this.setUnits(unit);
		this.setZoneLabel(zoneLabel);
		this.setMatchType("");
		this.useInZones(false);
		this.setZone(zoneLabel);
		this.setUnitType(2);
		this.setDescription(description);
		this.setBetterDescription(betterDesc);
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cCache) {
		if (CoraContext.aborted) {
			return;
		}

		for (SearchResult sr : CoraData.serp.getSearchResults()) {
			try {
				if (!CoraContext.aborted) {

					String url = sr.getUrl();

					Double count = 0.0;

					if (runtimeURLData.containsKey(url)) {

						Map<String, String> businessData = runtimeURLData.get(url);

						String timezoneString = businessData.get("timezone");

						if (timezoneString == null) {
							LogUtil.debug("Open Now: null timezone");
						}

						// A missing or unknown timezone makes ZoneId.of throw; the catch below
						// logs it and stores nothing for this result.
						ZoneId zoneId = ZoneId.of(timezoneString);
						ZonedDateTime now = ZonedDateTime.now(zoneId);

						DayOfWeek dow = now.getDayOfWeek();

						String dayName = "";

						// ISO day numbers: Monday is 1, Sunday is 7
						if (dow.getValue() == 7) {
							dayName = "Sunday";
						} else if (dow.getValue() == 1) {
							dayName = "Monday";
						} else if (dow.getValue() == 2) {
							dayName = "Tuesday";
						} else if (dow.getValue() == 3) {
							dayName = "Wednesday";
						} else if (dow.getValue() == 4) {
							dayName = "Thursday";
						} else if (dow.getValue() == 5) {
							dayName = "Friday";
						} else if (dow.getValue() == 6) {
							dayName = "Saturday";
						}

						// Keys use the English day name, so a Wednesday reads "Business Hours -
						// Wednesday"; a missing entry leaves count at 0.0.
						String dayBusinessHours = businessData.get("Business Hours - " + dayName);

						LogUtil.info("Business Hours - " + dayName + " -> "
								+ (dayBusinessHours == null ? "null" : dayBusinessHours) + " ::: " + url);

						if (dayBusinessHours != null && "closed".equalsIgnoreCase(dayBusinessHours.trim())) {
							count = 0.0;
						} else if (dayBusinessHours != null && "Open 24 hours".equalsIgnoreCase(dayBusinessHours.trim())) {
							count = 1.0;
						} else if (dayBusinessHours != null && !"Closed".equalsIgnoreCase(dayBusinessHours.trim())) {

							// Splits at each run of characters outside digits, A, M, P and
							// colon, so "9AM-5PM" gives ["9AM", "5PM"] and "9AM-12PM, 1PM-5PM"
							// gives two such pairs. Text with fewer than two times scores 0.
							String[] hoursAll = dayBusinessHours.trim().split("[^0-9AMP:]+");

							if (hoursAll.length < 2) {
								LogUtil.info("Open Now: text had no -.");
							}

							// Tokens are taken two at a time and an odd last token is ignored.
							// count becomes 1.0 if now falls inside any pair and is never set back
							// to 0.0.
							for (int i = 0; i + 1 < hoursAll.length; i += 2) {
								String[] hoursA = { hoursAll[i], hoursAll[i + 1] };

								DateTimeFormatter f2 = DateTimeFormatter.ofPattern("yyyy-MM-dd");
								String dateString = now.format(f2);

								DateTimeFormatter f3 = DateTimeFormatter.ofPattern("z");
								String currentTimeZoneString = now.format(f3);

								// An opening time without AM or PM takes the closing time's
								// suffix, so "10-11AM" yields "10AM" and "11AM".
								String meridianDefaultStr = "AM";

								if (hoursA[1].endsWith("PM")) {
									meridianDefaultStr = "PM";
								}

								if (!hoursA[0].endsWith("AM") && !hoursA[0].endsWith("PM")) {
									hoursA[0] = hoursA[0] + meridianDefaultStr;
								}

								// Both times are placed on today's date in now's zone, with the
								// zone text appended so the formatter can resolve the zone.
								String openString = dateString + " " + hoursA[0] + " " + currentTimeZoneString;
								String closeString = dateString + " " + hoursA[1] + " " + currentTimeZoneString;

								// "ha" parses whole hours such as "9AM", and "h:mma" parses times
								// with minutes such as "9:30AM". Each string picks its formatter
								// by whether it contains a colon.
								DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd ha z");
								DateTimeFormatter f1 = DateTimeFormatter.ofPattern("yyyy-MM-dd h:mma z");

								ZonedDateTime openDT = null;
								ZonedDateTime closeDT = null;

								if (openString.contains(":")) {
									openDT = ZonedDateTime.parse(openString, f1);
								} else {
									openDT = ZonedDateTime.parse(openString, f);
								}
								if (closeString.contains(":")) {
									closeDT = ZonedDateTime.parse(closeString, f1);
								} else {
									closeDT = ZonedDateTime.parse(closeString, f);
								}

								// A closing time at or before the opening time falls on the next day.
								if (!closeDT.isAfter(openDT)) {
									closeDT = closeDT.plusDays(1);
								}

								LogUtil.info("Time Check: " + openDT + " < " + now.toString() + " < " + closeDT);

								// Both bounds are strict, so the exact opening or closing instant
								// does not count as open.
								if (now.isAfter(openDT) && now.isBefore(closeDT)) {
									count = 1.0;
								}

							}
						}
					} else {
						LogUtil.debug("Open Now: Url not found in runtimeURLData.");
					}

					sr.getData().put(this.getKey(), count);

				} else {
					return;
				}
			} catch (Exception e) {
				LogUtil.error(this.getClass().getName() + ".process() Error", e);
			}
		}

	}
}
