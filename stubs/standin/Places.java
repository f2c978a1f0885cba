/*
 * Part of the stand-in (see StandIn): the local places of places.tsv (businesses, landmarks, tourist
 * sites and cities with coordinates). Answers the maps services with the places that match the
 * request, nearest first from the given latitude and longitude; ratings and review counts are
 * computed from each place's reviews per star.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class Places {

	static final String[] DAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	static final double MAX_KM = 100;

	/** One row of places.tsv; the columns are named in its header line. */
	static class Place {
		String kind, name, website, type, subtypes, street, city, state, stateCode, zipcode, country, phone, weekday, weekend, price,
				attributes, summary, timezone, photos;
		double lat, lon;
		int[] reviews = new int[5];
		long population;
		double km;
	}

	private final List<Place> places = new ArrayList<>();

	public Places(Path file) throws IOException {
		if (!Files.isRegularFile(file)) return;
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#") || line.startsWith("kind\t")) continue;
			String[] c = line.split("\t", -1);
			Place p = new Place();
			p.kind = c[0];
			p.name = c[1];
			p.website = c[2];
			p.type = c[3];
			p.subtypes = c[4];
			p.street = c[5];
			p.city = c[6];
			p.state = c[7];
			p.stateCode = c[8];
			p.zipcode = c[9];
			p.country = c[10];
			p.lat = Double.parseDouble(c[11]);
			p.lon = Double.parseDouble(c[12]);
			if (!c[13].isBlank()) {
				String[] r = c[13].split("/");
				for (int i = 0; i < 5; i++) p.reviews[i] = Integer.parseInt(r[i].trim());
			}
			p.phone = c[14];
			p.weekday = c[15];
			p.weekend = c[16];
			p.price = c[17];
			p.attributes = c[18];
			p.population = c[19].isBlank() ? 0 : Long.parseLong(c[19]);
			p.summary = c[20];
			p.timezone = c[21];
			p.photos = c[22];
			places.add(p);
		}
	}

	/** Great-circle distance in kilometres. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private List<Place> nearest(List<Place> found, double lat, double lon, double maxKm, int limit) {
		List<Place> out = new ArrayList<>();
		for (Place p : found) {
			p.km = km(lat, lon, p.lat, p.lon);
			if (p.km <= maxKm) out.add(p);
		}
		out.sort(Comparator.comparingDouble((Place p) -> p.km).thenComparing(p -> p.name));
		return out.size() > limit ? out.subList(0, limit) : out;
	}

	/** Local search: businesses whose name, type or subtypes hold a word of the query, nearest first. */
	public synchronized String localReply(String search, String lat, String lon) {
		double[] at = coords(lat, lon);
		if (search == null || search.isBlank()) return error("missing search");
		if (at == null) return error("bad coordinates");
		Set<String> q = new HashSet<>(SampleWeb.stems(search));
		q.removeIf(w -> Set.of("near", "me", "in", "the", "best", "a", "of", "for").contains(w));
		List<Place> found = new ArrayList<>();
		for (Place p : places) {
			if (!p.kind.equals("business")) continue;
			List<String> ws = SampleWeb.stems(p.name + " " + p.type + " " + p.subtypes);
			if (ws.stream().anyMatch(q::contains)) found.add(p);
		}
		return json(search, at, nearest(found, at[0], at[1], Double.MAX_VALUE, 100));
	}

	/** Landmarks or tourist sites within MAX_KM of the point, nearest first. */
	public synchronized String nearbyReply(String kind, String lat, String lon) {
		double[] at = coords(lat, lon);
		if (at == null) return error("bad coordinates");
		List<Place> found = places.stream().filter(p -> p.kind.equals(kind)).collect(Collectors.toList());
		return json(kind, at, nearest(found, at[0], at[1], MAX_KM, 20));
	}

	/** Cities of the country within MAX_KM, nearest first, one per line: cc###country###regionCode###region###city###pop###lat###lon. */
	public synchronized String serviceAreaReply(String country, String lat, String lon) {
		double[] at = coords(lat, lon);
		if (at == null) return "";
		List<Place> found = places.stream()
				.filter(p -> p.kind.equals("city") && (country == null || country.isBlank() || p.country.equalsIgnoreCase(country.trim())))
				.collect(Collectors.toList());
		StringBuilder sb = new StringBuilder();
		for (Place p : nearest(found, at[0], at[1], MAX_KM, 25)) {
			sb.append(p.country).append("###").append(new Locale("", p.country).getDisplayCountry(Locale.ENGLISH)).append("###")
					.append(p.stateCode).append("###").append(p.state).append("###").append(p.name).append("###").append(p.population)
					.append("###").append(p.lat).append("###").append(p.lon).append('\n');
		}
		return sb.toString();
	}

	private static double[] coords(String lat, String lon) {
		try {
			double a = Double.parseDouble(lat.trim()), o = Double.parseDouble(lon.trim());
			return Math.abs(a) <= 90 && Math.abs(o) <= 180 ? new double[] { a, o } : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String error(String why) {
		return "{\"status\":\"ERROR\",\"error\":\"" + why + "\"}";
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The places as the JSON records the maps client reads; records are joined with no space between them. */
	static String json(String query, double[] at, List<Place> found) {
		StringBuilder sb = new StringBuilder("{\"status\":\"OK\",\"parameters\":{\"query\":").append(q(query)).append(",\"lat\":")
				.append(at[0]).append(",\"lon\":").append(at[1]).append("},\"data\":[");
		for (int i = 0; i < found.size(); i++) {
			Place p = found.get(i);
			if (i > 0) sb.append(',');
			int count = 0, stars = 0;
			for (int s = 0; s < 5; s++) {
				count += p.reviews[s];
				stars += (s + 1) * p.reviews[s];
			}
			String full = p.street.isBlank() ? p.city + ", " + p.stateCode : p.street + ", " + p.city + ", " + p.stateCode + " " + p.zipcode;
			sb.append("{\"business_id\":").append(q(Integer.toHexString((p.name + p.lat + p.lon).hashCode())));
			sb.append(",\"name\":").append(q(p.name));
			if (!p.phone.isBlank()) sb.append(",\"phone_number\":").append(q(p.phone));
			sb.append(",\"full_address\":").append(q(full)).append(",\"address\":").append(q(full));
			if (!p.street.isBlank()) sb.append(",\"street_address\":").append(q(p.street));
			sb.append(",\"city\":").append(q(p.city)).append(",\"district\":").append(q(p.city)).append(",\"state\":").append(q(p.state));
			if (!p.zipcode.isBlank()) sb.append(",\"zipcode\":").append(q(p.zipcode));
			sb.append(",\"country\":").append(q(p.country)).append(",\"latitude\":").append(p.lat).append(",\"longitude\":").append(p.lon);
			sb.append(",\"review_count\":").append(count);
			if (count > 0) sb.append(",\"rating\":").append(Math.round(10.0 * stars / count) / 10.0);
			sb.append(",\"reviews_per_rating\":{\"1\":").append(p.reviews[0]).append(",\"2\":").append(p.reviews[1]).append(",\"3\":")
					.append(p.reviews[2]).append(",\"4\":").append(p.reviews[3]).append(",\"5\":").append(p.reviews[4]).append('}');
			if (!p.website.isBlank()) sb.append(",\"website\":").append(q(p.website));
			sb.append(",\"type\":").append(q(p.type)).append(",\"subtypes\":[");
			String[] subs = p.subtypes.split(";");
			for (int s = 0; s < subs.length; s++) sb.append(s > 0 ? "," : "").append(q(subs[s].trim()));
			sb.append(']');
			if (!p.price.isBlank()) sb.append(",\"price_level\":").append(q(p.price));
			sb.append(",\"business_status\":\"OPERATIONAL\"");
			if (!p.weekday.isBlank()) {
				sb.append(",\"working_hours\":{");
				for (int d = 0; d < 7; d++) sb.append(d > 0 ? "," : "").append(q(DAYS[d])).append(":[").append(q(d < 5 ? p.weekday : p.weekend)).append(']');
				sb.append('}');
			}
			if (!p.attributes.isBlank()) {
				sb.append(",\"about\":{");
				String[] as = p.attributes.split(";");
				for (int a = 0; a < as.length; a++) {
					String[] kv = as[a].split("=");
					sb.append(a > 0 ? "," : "").append(q(kv[0].trim())).append(':').append(Boolean.parseBoolean(kv[1].trim()));
				}
				sb.append('}');
			}
			if (!p.summary.isBlank()) sb.append(",\"summary\":").append(q(p.summary));
			sb.append(",\"timezone\":").append(q(p.timezone)).append(",\"photo_count\":").append(p.photos);
			sb.append(",\"distance_km\":").append(Math.round(p.km * 100) / 100.0).append('}');
		}
		return sb.append("]}").toString();
	}
}
