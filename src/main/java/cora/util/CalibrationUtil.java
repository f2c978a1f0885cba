/*
 * When auto calibration is on, adjusts the Chrome rendering delay kept in preferences and mirrors
 * it into CoraContext.chromeSleepSecs. Slowing down adds 200 ms up to a cap of 5000, and speeding
 * up takes off 400 ms down to a floor of 1000.
 */
package cora.util;

import cora.CoraContext;

public class CalibrationUtil {

	public static void slowdown() {
		if (PrefsUtil.getAutocalibration()) {
			Long millis = PrefsUtil.getChromeSleepSeconds();
			millis += 200;
			// Example: 4900 plus 200 gives 5100, which is clamped to 5000.
			if (millis > 5000) {
				millis = 5000L;
			}
			PrefsUtil.setChromeSleepSeconds(millis);
			CoraContext.chromeSleepSecs = millis;
			LogUtil.info("------------> Slowing down chrome rendering to increase success rate. New Delay: " + PrefsUtil.getChromeSleepSeconds() + " ms");
		} else {
			LogUtil.info("Automatic calibration is disabled.");
		}
	}

	public static void speedup() {
		if (PrefsUtil.getAutocalibration()) {
			Long millis = PrefsUtil.getChromeSleepSeconds();
			millis -= 400;
			// Example: 1200 minus 400 gives 800, which is raised to 1000; one speedup undoes two
			// slowdowns.
			if (millis < 1000) {
				millis = 1000L;
			}
			PrefsUtil.setChromeSleepSeconds(millis);
			CoraContext.chromeSleepSecs = millis;
			LogUtil.info("------------> Speeding up chrome rendering to improve performance. New Delay: " + PrefsUtil.getChromeSleepSeconds() + " ms");
		} else {
			LogUtil.info("Automatic calibration is disabled.");
		}
	}

}
