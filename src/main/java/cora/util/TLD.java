/*
 * Lower-cases and trims the host, drops trailing dots, and rejects hosts with no dot or that look
 * like IP addresses. It then checks the last two labels against a fixed set before falling back to
 * the last label.
 */
package cora.util;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * The public suffix of a host name, with its leading dot: ".com", ".co.uk". A known two-label
 * suffix wins over the last label. Null, a single label and an IP address give "".
 */
public class TLD {

	/**
	 * The first alternative matches a dotted IPv4 address. The bare colon alternative catches any
	 * IPv6 form or a host with a port, so example.com:8080 also gives "".
	 */
	private static final Pattern ipPat = Pattern.compile("^\\d{1,3}(?:\\.\\d{1,3}){3}$|:");

	private static final Set<String> secondLevel = Set.of(
			"co.uk", "org.uk", "ac.uk", "gov.uk", "me.uk", "ltd.uk", "plc.uk", "net.uk", "nhs.uk", "sch.uk",
			"com.au", "net.au", "org.au", "edu.au", "gov.au", "asn.au", "id.au",
			"co.nz", "org.nz", "net.nz", "govt.nz", "ac.nz", "co.za", "org.za", "gov.za",
			"co.jp", "ne.jp", "or.jp", "ac.jp", "go.jp", "co.kr", "or.kr", "co.in", "net.in", "org.in", "gov.in",
			"co.il", "org.il", "co.id", "co.th", "com.br", "net.br", "org.br", "gov.br", "com.mx", "org.mx",
			"com.ar", "com.co", "com.pe", "com.ve", "com.cn", "net.cn", "org.cn", "gov.cn", "com.hk", "com.tw",
			"com.sg", "com.my", "com.ph", "com.pk", "com.vn", "com.tr", "com.ua", "com.sa", "com.eg", "com.ng",
			"com.es", "com.pl", "com.gr", "co.at", "or.at");

	public static String matchTLD(String host) {
		if (host == null) {
			return "";
		}
		String h = host.trim().toLowerCase();
		while (h.endsWith(".")) h = h.substring(0, h.length() - 1);
		if (h.indexOf('.') < 0 || ipPat.matcher(h).find()) {
			return "";
		}
		String[] labels = h.split("\\.");
		if (labels.length > 2 && secondLevel.contains(labels[labels.length - 2] + "." + labels[labels.length - 1])) {
			return "." + labels[labels.length - 2] + "." + labels[labels.length - 1];
		}
		// Pairs that are not in the set fall back to the last label, so shop.example.com.de gives
		// .de.
		return "." + labels[labels.length - 1];
	}
}
