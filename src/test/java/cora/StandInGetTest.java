/*
 * Runs cora.Get as a separate java process using this JVM's class path, while StandIn is up on
 * ports 80 and 443. It then checks the printed status line against the size of the sample page's
 * file on disk.
 */
package cora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandIn;

/**
 * cora.Get run as a user runs it, in its own JVM with this JVM's host and trust settings, against
 * the stand-in started here on ports 80 and 443: it prints the sample page's status and size.
 */
class StandInGetTest {

	@Test
	void getPrintsTheSamplePagesStatusAndSize() throws Exception {
		StandIn standIn = StandIn.start(80, 443);
		try {
			List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path")));
			// Only the host-file and trust-store properties that are set in this JVM are passed
			// on, so the child process resolves the same hosts and trusts the same certificates.
			for (String p : List.of("jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword")) {
				if (System.getProperty(p) != null) cmd.add("-D" + p + "=" + System.getProperty(p));
			}
			cmd.add("cora.Get");
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// Reads all output, stderr merged in, before waitFor, so the child cannot block on a
			// full pipe.
			String out = new String(p.getInputStream().readAllBytes());
			p.waitFor();
			// The size is the character count of the file as read, which the printed byte count
			// has to equal.
			int size = Files.readString(Path.of("stubs/standin/web/www.testsite.example/sample-page/index.html")).length();
			assertTrue(out.contains("200: 1.0. https://www.testsite.example/sample-page/[ " + size + " bytes ]"), out);
		} finally {
			standIn.stop();
		}
	}
}
