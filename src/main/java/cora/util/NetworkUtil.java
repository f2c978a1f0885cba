/*
 * Checks only the local interface list, so it can report no network but never confirms that a host
 * is reachable, and it never turns the light back.
 */
package cora.util;

import cora.CoraContext;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

	/**
	 * Looks for a network interface that is up and not the loopback, without sending anything.
	 * When there is none the network light turns red and a warning is logged. Never throws.
	 */
	public static void doNetworkCheck() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					// The first interface that is up and not loopback ends the check, with nothing
					// logged or changed.
					return;
				}
			}
			LogUtil.warn("No network connection found.");
			CoraContext.setLEDRed();
		} catch (Exception e) {
			LogUtil.discreetError("NetworkUtil.doNetworkCheck() Error:", e);
		}
	}
}
