/*
 * Checks that HttpUtil's GET and SSL POST both come back as an empty string when nothing answers
 * on the port.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.Map;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class HttpUtilTest {

	@Test
	void unreachableHostGivesEmptyText() throws Exception {
		// The requests log through the SEO Volatility log, whose context loads images.
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
		}
		// Binding port 0 lets the system pick a free port. Closing the socket leaves nothing
		// listening there, so both requests are refused.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Callers trim and split the result straight away, so a failure must be "" and not null.
		assertEquals("", HttpUtil.simpleGet("http://127.0.0.1:" + port + "/version.txt"));
		assertEquals("", HttpUtil.simpleSSLPost("https://127.0.0.1:" + port + "/service.php", Map.of("serial", "x")));
	}
}
