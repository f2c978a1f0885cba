/*
 * Talks to one shared-data service through HTTPS form posts, and every request is built by form,
 * which adds the serial key from PrefsUtil. Reads through getShared always go out. Writes through
 * post go out only when the Sharing preference is true. shareNames and share take their engine
 * from the search-engine selector in CoraContext at call time, while reads name their engine.
 * getSharedData and getSharedBingData also refill the CoraData top-factor lists, so those lists
 * hold stale or empty data until one of them has run.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.model.SharedFactor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends this program's factor statistics to the shared-data service and reads back what all users
 * shared. The service takes a form POST with serial, action, engine (google, bing or maps) and
 * params; action=get answers one line per factor code, strongest first:
 * code#ord#pcent#bestOfBoth#bestOfBothByPage#pageOneAverage#numberOneMax#significant#significantByPage.
 * When the service cannot be reached every map is empty and the error is logged.
 */
public class ShareUtil {

	public static final String shareServiceURL = "https://license-service.example/services/share-service.php";

	/**
	 * This also replaces the contents of the Google top lists. With an empty reply those lists end
	 * up empty too.
	 */
	public static Map<String, SharedFactor> getSharedData() {
		Map<String, SharedFactor> map = getShared("google");
		fillTop(map, CoraData.top50sharedFactorIDs, CoraData.top100sharedFactorIDs, CoraData.top200sharedFactorIDs);
		return map;
	}

	public static Map<String, SharedFactor> getSharedBingData() {
		Map<String, SharedFactor> map = getShared("bing");
		fillTop(map, CoraData.top50sharedBingFactorIDs, CoraData.top100sharedBingFactorIDs, CoraData.top200sharedBingFactorIDs);
		return map;
	}

	/**
	 * Maps data gets no top lists.
	 */
	public static Map<String, SharedFactor> getSharedMapsData() {
		return getShared("maps");
	}

	/**
	 * Sends each factor's code and display name, when sharing is on.
	 */
	public static void shareNames() {
		// The body is one code#name line per plugin, in CoraData.plugins order. With no plugins an
		// empty body is still posted when sharing is on.
		StringBuilder sb = new StringBuilder();
		for (CoraPlugin plugin : CoraData.plugins) {
			sb.append(plugin.getCode()).append("#").append(plugin.getNewDisplayName()).append("\n");
		}
		post("names", engine(), sb.toString());
	}

	/**
	 * Sends the lines RecommendationUtil gathered in CoraData.share for this run, when sharing is
	 * on.
	 */
	public static void share() {
		// Nothing is sent for an empty list, even with sharing on.
		if (!CoraData.share.isEmpty()) {
			post("share", engine(), String.join("\n", CoraData.share));
		}
	}

	/**
	 * Sends the documentation records, each starting with its factor code, when sharing is on.
	 */
	public static void shareDocs(Map<String, String> codeToDocData) {
		if (codeToDocData != null && !codeToDocData.isEmpty()) {
			// Documentation is always posted under google, whatever engine the run uses. Only the
			// map values are sent, so each value must carry its own code.
			post("docs", "google", String.join("\n", codeToDocData.values()));
		}
	}

	private static void post(String action, String engine, String params) {
		// Boolean.TRUE.equals treats a null preference as off.
		if (Boolean.TRUE.equals(PrefsUtil.getSharing())) {
			String reply = HttpUtil.simpleSSLPost(shareServiceURL, form(action, engine, params));
			// Any reply that does not start with OK, an empty one included, is logged. Nothing is
			// retried and nothing is thrown.
			if (!reply.trim().startsWith("OK")) {
				LogUtil.error("ShareUtil " + action + ": no answer from the shared data service. " + reply.trim());
			}
		}
	}

	private static Map<String, String> form(String action, String engine, String params) {
		Map<String, String> form = new ConcurrentHashMap<String, String>();
		// The serial key must not be null here, because it is trimmed.
		form.put("serial", PrefsUtil.getSerialKey().trim());
		form.put("action", action);
		form.put("engine", engine);
		form.put("params", params);
		return form;
	}

	/**
	 * The engine of this run as the service names it.
	 */
	private static String engine() {
		// With no selector, or with nothing selected, the name is empty and the engine falls back
		// to google.
		Object se = CoraContext.searchEngine == null ? null : CoraContext.searchEngine.getSelectionModel().getSelectedItem();
		String name = se == null ? "" : se.toString();
		if (name.equalsIgnoreCase("Bing")) {
			return "bing";
		}
		// Any other selection, such as Google or an unknown name, also maps to google.
		return name.equalsIgnoreCase("Google Maps") ? "maps" : "google";
	}

	private static Map<String, SharedFactor> getShared(String engine) {
		Map<String, SharedFactor> map = new ConcurrentHashMap<String, SharedFactor>();
		String reply = HttpUtil.simpleSSLPost(shareServiceURL, form("get", engine, ""));
		// The reply is split on \n only. Trimming each line removes a trailing \r, so CRLF replies
		// parse as well.
		for (String line : reply.split("\n")) {
			String[] f = line.trim().split("#");
			// Lines with fewer than nine # fields, including blank lines, are skipped silently.
			// Extra fields are ignored.
			if (f.length < 9) {
				continue;
			}
			// A field that is not a number drops only its own line. Boolean.valueOf never fails
			// and reads anything other than true as false.
			try {
				SharedFactor sf = new SharedFactor();
				sf.setFactorId(f[0]);
				sf.setOrd(Integer.valueOf(f[1]));
				sf.setPcent(Double.valueOf(f[2]));
				sf.setBestOfBoth(Double.valueOf(f[3]));
				sf.setBestOfBothByPage(Double.valueOf(f[4]));
				sf.setPageOneAverage(Double.valueOf(f[5]));
				sf.setNumberOneMax(Double.valueOf(f[6]));
				sf.setSignificant(Boolean.valueOf(f[7]));
				sf.setSignificantByPage(Boolean.valueOf(f[8]));
				// When a code appears twice, the later line wins.
				map.put(sf.getFactorId(), sf);
			} catch (Exception e) {
				LogUtil.discreetError("ShareUtil: bad shared data line: " + line);
			}
		}
		if (map.isEmpty()) {
			LogUtil.error("ShareUtil: no shared " + engine + " data could be loaded.");
		}
		return map;
	}

	/**
	 * Puts the codes of the 50, 100 and 200 strongest shared factors into the lists.
	 */
	private static void fillTop(Map<String, SharedFactor> map, List<String> top50, List<String> top100, List<String> top200) {
		// The lists are cleared first, so a failed load leaves them empty rather than stale.
		top50.clear();
		top100.clear();
		top200.clear();
		// Factors are sorted by ord ascending, so ord 1 comes first. limit(200) caps top200, and
		// the size checks fill top50 and top100 from the start of the same order. With 120 factors
		// ranked 1 to 120, top50 gets ranks 1–50, top100 gets 1–100 and top200 gets all 120.
		map.values().stream().sorted((a, b) -> a.getOrd().compareTo(b.getOrd())).limit(200).forEach(sf -> {
			if (top50.size() < 50) {
				top50.add(sf.getFactorId());
			}
			if (top100.size() < 100) {
				top100.add(sf.getFactorId());
			}
			top200.add(sf.getFactorId());
		});
	}
}
