/*
 * Posts the serial key as a form field to one of two license endpoints and turns the plain-text
 * reply into shared status on CoraContext. doCheckin and setCheckinStatus store a status string in
 * checkinStatus and set the LED. enforceCheckinResponse reads that field and sets the LED and
 * buttons through ButtonUtil, so it belongs after a check-in. setApiCheckinStatus records used and
 * quota counts and ends the process on limit, invalid, expired or error replies. Any exception
 * during the exchange is only logged, and the earlier status stays as it was.
 */
package cora.util;

import cora.CoraContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.binary.Hex;

public class CheckinUtil {

	public final static String checkinURL = "https://license-service.example/php/checkin.php";
	public final static String apiCheckinURL = "https://license-service.example/php/api-checkin.php";

	public final static String ACTIVE = "Active";
	public final static String INACTIVE = "Inactive";
	public final static String EXPIRED = "Expired";
	public final static String INVALID = "Invalid";

	// Check-in with the license service
	public static void doCheckin() {
		setCheckinStatus(PrefsUtil.getSerialKey());
	}

	/**
	 * The reply is tested first against "Limit Reached: used/quota", then "Proceed: used/quota",
	 * then the exact words. Example: "Proceed: 12/100" sets apiUsed 12 and apiQuota 100 and
	 * returns normally. A reply matching none of these leaves all three API fields unchanged.
	 */
	public static void setApiCheckinStatus(String serial) {
		Integer responseCode = null;
		String responseMessage = null;
		try {
			// serial key
			String query = "serial=" + URLEncoder.encode(serial, "UTF-8");
			URL obj = new URL(apiCheckinURL);
			HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
			// add request header
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", UserAgentUtil.getNaturalDesktopAgent().getValue());
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			// Send post request
			String urlParameters = query;
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			// Get response code
			responseCode = con.getResponseCode();
			// Get response message
			responseMessage = con.getResponseMessage();
			// read response
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuilder response = new StringBuilder();
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			// A non-200 code is only logged, and the body is still parsed. For codes of 400 and
			// above, getInputStream throws before this point, so those go to the catch instead.
			if (responseCode != 200) {
				LogUtil.error("CheckIn Error: " + responseCode + " : " + responseMessage);
			}
			// readLine drops line breaks, so a multi-line reply is joined into one string before
			// trimming and matching.
			String resp = response.toString().trim();
			Pattern limitPat = Pattern.compile("Limit Reached: (\\d+)\\/(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			Pattern proceedPat = Pattern.compile("Proceed: (\\d+)\\/(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			Matcher m1 = limitPat.matcher(resp);
			Matcher m2 = proceedPat.matcher(resp);
			if (m1.find()) {
				CoraContext.apiUsed = Integer.valueOf(m1.group(1));
				CoraContext.apiQuota = Integer.valueOf(m1.group(2));
				CoraContext.apiCheckinStatus = "Limit Reached";
				AutoLog.log("API Limit Reached: " + CoraContext.apiUsed + "/" + CoraContext.apiQuota);
				// Each terminal branch deletes auto.txt from the output directory, clears
				// AutoUtil.workflow and exits with status 0; System.exit does not return.
				File f = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
				if (f.exists()) {
					f.delete();
				}
				AutoUtil.workflow = ""; // interrupt AutoFlow
				System.exit(0);
			} else if (m2.find()) {
				CoraContext.apiUsed = Integer.valueOf(m2.group(1));
				CoraContext.apiQuota = Integer.valueOf(m2.group(2));
				CoraContext.apiCheckinStatus = "Proceed";
				AutoLog.log("API Proceed: " + CoraContext.apiUsed + "/" + CoraContext.apiQuota);
			} else if (INVALID.equalsIgnoreCase(resp)) {
				CoraContext.apiUsed = 0;
				CoraContext.apiQuota = 0;
				CoraContext.apiCheckinStatus = INVALID;
				AutoLog.log("API Invalid Serial Key");
				File f = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
				if (f.exists()) {
					f.delete();
				}
				AutoUtil.workflow = ""; // interrupt AutoFlow
				System.exit(0);
			} else if (EXPIRED.equalsIgnoreCase(resp)) {
				CoraContext.apiUsed = 0;
				CoraContext.apiQuota = 0;
				CoraContext.apiCheckinStatus = EXPIRED;
				AutoLog.log("API Expired Serial Key");
				File f = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
				if (f.exists()) {
					f.delete();
				}
				AutoUtil.workflow = ""; // interrupt AutoFlow
				System.exit(0);
			} else if ("Error".equalsIgnoreCase(resp)) {
				CoraContext.apiUsed = 0;
				CoraContext.apiQuota = 0;
				CoraContext.apiCheckinStatus = "Error";
				AutoLog.log("API Error");
				File f = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
				if (f.exists()) {
					f.delete();
				}
				AutoUtil.workflow = ""; // interrupt AutoFlow
				System.exit(0);
			}
		} catch (Exception e) {
			LogUtil.error("CheckIn Error: ", e);
		}
	}

	/**
	 * Same request as setApiCheckinStatus but sent to checkinURL. The trimmed reply is compared
	 * against the four constants, ignoring case, and anything else, including an empty reply,
	 * becomes "Error". Every outcome except ACTIVE turns the LED red, and this method never exits
	 * the process.
	 */
	public static void setCheckinStatus(String serial) {
		Integer responseCode = null;
		String responseMessage = null;
		try {
			// serial key
			String query = "serial=" + URLEncoder.encode(serial, "UTF-8");
			URL obj = new URL(checkinURL);
			HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
			// add request header
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", UserAgentUtil.getNaturalDesktopAgent().getValue());
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			// Send post request
			String urlParameters = query;
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			// Get response code
			responseCode = con.getResponseCode();
			// Get response message
			responseMessage = con.getResponseMessage();
			// read response
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuilder response = new StringBuilder();
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			if (responseCode != 200) {
				LogUtil.error("CheckIn Error: " + responseCode + " : " + responseMessage);
			}
			if (ACTIVE.equalsIgnoreCase(response.toString().trim())) {
				CoraContext.checkinStatus = ACTIVE;
				CoraContext.setLEDGreen();
				LogUtil.info("Checkin status: " + CoraContext.checkinStatus);
			} else if (INACTIVE.equalsIgnoreCase(response.toString().trim())) {
				CoraContext.checkinStatus = INACTIVE;
				CoraContext.setLEDRed();
				LogUtil.error("Serial Key Error: " + CoraContext.checkinStatus);
			} else if (EXPIRED.equalsIgnoreCase(response.toString().trim())) {
				CoraContext.checkinStatus = EXPIRED;
				CoraContext.setLEDRed();
				LogUtil.error("Serial Key Error: " + CoraContext.checkinStatus);
			} else if (INVALID.equalsIgnoreCase(response.toString().trim())) {
				CoraContext.checkinStatus = INVALID;
				CoraContext.setLEDRed();
				LogUtil.error("Serial Key Error: " + CoraContext.checkinStatus);
			} else {
				CoraContext.checkinStatus = "Error";
				CoraContext.setLEDRed();
				LogUtil.error("Serial Key Error: " + CoraContext.checkinStatus);
			}
		} catch (Exception e) {
			LogUtil.error("CheckIn Error: ", e);
		}
	}

	/**
	 * Only ACTIVE unlocks the controls through setReset. Every other value, including "Error",
	 * disables them through setDisabled with a red LED, and a null checkinStatus throws
	 * NullPointerException.
	 */
	public static void enforceCheckinResponse() {
		if (CoraContext.checkinStatus.equalsIgnoreCase(ACTIVE)) {
			// show green ACTIVE status
			CoraContext.setLEDGreen();
			// turn on all buttons
			ButtonUtil.setReset();
		} else if (CoraContext.checkinStatus.equalsIgnoreCase(INACTIVE)) {
			// show red INACTIVE status!
			CoraContext.setLEDRed();
			// turn off all buttons
			ButtonUtil.setDisabled();
		} else if (CoraContext.checkinStatus.equalsIgnoreCase(INVALID)) {
			// show red INACTIVE status!
			CoraContext.setLEDRed();
			// turn off all buttons
			ButtonUtil.setDisabled();
		} else if (CoraContext.checkinStatus.equalsIgnoreCase(EXPIRED)) {
			// show red INACTIVE status!
			CoraContext.setLEDRed();
			// turn off all buttons
			ButtonUtil.setDisabled();
		} else {
			// turn off all buttons
			ButtonUtil.setDisabled();
			CoraContext.setLEDRed();
		}
	}

	/**
	 * Digests the input's bytes in the platform default charset, wraps the 20 digest bytes in a
	 * String, and passes that String to toHexadecimal.
	 */
	public static String toSHA1(String convertme) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return toHexadecimal(new String(md.digest(convertme.getBytes())));
	}

	/**
	 * Returns lowercase hex of the text's UTF-8 bytes, two characters per byte; for example, "AB"
	 * gives "4142". If encoding fails, the input comes back unchanged.
	 */
	public static String toHexadecimal(String text) {
		String result = text;
		try {
			result = Hex.encodeHexString(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
