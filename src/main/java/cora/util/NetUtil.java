/*
 * Resolves a host name to an IP address string, turning any lookup failure into an empty result.
 */
package cora.util;

import java.net.InetAddress;

public class NetUtil {

	/**
	 * The IP address the host name resolves to, or "" when it does not resolve.
	 */
	public static String ipLookup(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			LogUtil.discreetError("NetUtil.ipLookup(): " + host + " " + e);
			return "";
		}
	}
}
