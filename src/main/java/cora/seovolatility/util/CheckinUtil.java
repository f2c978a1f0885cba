/*
 * doCheckin sends the stored serial key, records the reply in GlobalContext.checkinStatus and
 * switches the LED green or red. enforceCheckinResponse later reads that status to turn the run
 * controls on or off. The two share state only through GlobalContext, so enforceCheckinResponse
 * sees whatever the last completed doCheckin set.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * This program's own licence check: POSTs its serial key to the licence service and maps the
 * plain-text reply onto GlobalContext.checkinStatus. Only "Active" enables the run controls.
 */
public class CheckinUtil {

	public final static String checkinURL = "https://license-service.example/php/checkin.php";

	public final static String ACTIVE = "Active";
	public final static String INACTIVE = "Inactive";
	public final static String EXPIRED = "Expired";
	public final static String INVALID = "Invalid";

	/**
	 * Any reply other than the four known words becomes "Error". An exception (no answer) leaves
	 * checkinStatus as it was, "Unchecked" at startup.
	 */
	public static void doCheckin() {
		try {
			// The key is URL-encoded as a form field and written as the whole POST body.
			String query = "serial=" + URLEncoder.encode(PrefsUtil.getSerialKey(), "UTF-8");
			HttpsURLConnection con = (HttpsURLConnection) new URL(checkinURL).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(query);
			wr.flush();
			wr.close();
			int responseCode = con.getResponseCode();
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder response = new StringBuilder();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			// A non-200 code is only logged; the body read above is still interpreted below.
			if (responseCode != 200) {
				LogUtil.error("CheckIn Error: " + responseCode + " : " + con.getResponseMessage());
			}
			// Lines are joined and trimmed, and comparisons ignore case, so a reply of " active"
			// followed by a newline counts as Active.
			String resp = response.toString().trim();
			if (ACTIVE.equalsIgnoreCase(resp)) {
				// doCheckin itself sets only the LED; turning the buttons on is left to
				// enforceCheckinResponse.
				GlobalContext.checkinStatus = ACTIVE;
				GlobalContext.setLEDGreen();
				LogUtil.info("Checkin status: " + GlobalContext.checkinStatus);
			} else {
				if (INACTIVE.equalsIgnoreCase(resp)) {
					GlobalContext.checkinStatus = INACTIVE;
				} else if (EXPIRED.equalsIgnoreCase(resp)) {
					GlobalContext.checkinStatus = EXPIRED;
				} else if (INVALID.equalsIgnoreCase(resp)) {
					GlobalContext.checkinStatus = INVALID;
				} else {
					// Any other reply, including an empty one, is recorded as Error.
					GlobalContext.checkinStatus = "Error";
				}
				GlobalContext.setLEDRed();
				LogUtil.error("Serial Key Error: " + GlobalContext.checkinStatus);
			}
		} catch (Exception e) {
			LogUtil.error("CheckIn Error: ", e);
		}
	}

	/**
	 * Only Active turns the run controls on. Any other status, including "Unchecked" when the
	 * service did not answer, turns them off and the LED red.
	 */
	public static void enforceCheckinResponse() {
		if (ACTIVE.equalsIgnoreCase(GlobalContext.checkinStatus)) {
			GlobalContext.setLEDGreen();
			ButtonUtil.allOn();
		} else {
			GlobalContext.setLEDRed();
			ButtonUtil.allOff();
		}
	}
}
