/*
 * Turns two positions into one distance: distanceMetres does the spherical and height work,
 * distanceKM divides its result by 1000, and distanceMiles divides that again by KM_PER_MILE.
 */
package cora.util;

/**
 * Great-circle (haversine) distance between two points, with the height difference added as a
 * straight line. Arguments are both latitudes, then both longitudes (degrees), then both
 * elevations (metres).
 */
public class ProximityUtil {

	private static final double EARTH_RADIUS_METRES = 6371000.0;
	private static final double KM_PER_MILE = 1.609344;

	public static double distanceKM(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
		return distanceMetres(lat1, lat2, lon1, lon2, el1, el2) / 1000.0;
	}

	public static double distanceMiles(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
		return distanceKM(lat1, lat2, lon1, lon2, el1, el2) / KM_PER_MILE;
	}

	private static double distanceMetres(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Two points one degree of latitude apart on the same meridian give a = sin²(0.5°), and d
		// comes out near 111195 m.
		double d = EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double h = el1 - el2;
		// The horizontal distance and the height difference are the legs of a right triangle: 3000
		// m apart and 4000 m higher gives 5000 m.
		return Math.sqrt(d * d + h * h);
	}
}
