/*
 * Gives one https connection a socket factory whose trust manager accepts any server certificate
 * chain and reports no accepted issuers, plus a host name verifier that accepts every name. Only
 * the connection passed in changes; the default factory is left as it is.
 */
package cora.econobot;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off certificate and host name checks on one https connection, for LowLevelGet, which
 * fetches result pages whatever their certificate.
 */
public class TrustModifier {

	private static SSLSocketFactory factory = null;

	public static void relaxHostChecking(HttpsURLConnection con) throws Exception {
		con.setSSLSocketFactory(getFactory());
		con.setHostnameVerifier((host, session) -> true);
	}

	/**
	 * Built once and shared by all connections; synchronized so that concurrent first calls create
	 * only one SSLContext.
	 */
	private static synchronized SSLSocketFactory getFactory() throws Exception {
		if (factory == null) {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new X509TrustManager() {
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

				public void checkClientTrusted(X509Certificate[] certs, String type) {
				}

				public void checkServerTrusted(X509Certificate[] certs, String type) {
				}
			} }, new SecureRandom());
			factory = ctx.getSocketFactory();
		}
		return factory;
	}
}
