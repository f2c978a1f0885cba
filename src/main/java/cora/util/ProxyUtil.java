package cora.util;

import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;

import cora.CoraContext;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class supports using HTTP proxies in the application. It can set an HTTP proxy globally for
 * the Java application and also set one for the Chrome browser. These are not changes to system
 * resources, and only apply internally for the current instance of CORA.
 */

public class ProxyUtil {

	/**
	 * Loads a list of proxy servers from the preferences into
	 * a central place within the CoraContext.
	 */

	public static void loadMyProxies() {
		// entries are separated by ; and look like ipaddress:port:login:password or ipaddress:port
		String[] vals = PrefsUtil.getMyProxies().split(";");
		// Replaces the list rather than adding to it. Entries keep their stored order. Exact
		// duplicates are skipped, but entries are not trimmed, so " a:80" and "a:80" both stay.
		CoraContext.myProxies = new CopyOnWriteArrayList<String>();
		if(vals != null && vals.length > 0)
			for(String val : vals) {
				if(val != null && !val.trim().isEmpty()) {
					if(!CoraContext.myProxies.contains(val))
						CoraContext.myProxies.add(val);
				}
			}
	}
	
	/**
	 * Given a list of proxy server, saves them via the preferences so it can be accessed later or
	 * between application restarts.
	 * @param input - The list of proxy servers
	 */

	public static void saveMyProxies(List<String> input) {
		// Null and blank entries are dropped. For example ["a:80", "", "b:81:u:p"] is stored as
		// "a:80;b:81:u:p". A null or empty list stores "".
		if(input != null && input.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for(String temp : input) {
				if(temp != null && !temp.trim().isEmpty()) {
					if(sb.length() > 0)
						sb.append(";");
					sb.append(temp);
				}
			}
			PrefsUtil.setMyProxies(sb.toString());
		}else{
			PrefsUtil.setMyProxies("");
		}
	}

	private final static SecureRandom sr = new SecureRandom();
	static { sr.setSeed(System.currentTimeMillis()); }

	/**
	 * Randomly sets a proxy server per call for use in making HTTP connections.  This is
	 * a network wide proxy for the Java application.
	 */
	
	public static void setRandomProxy() {
		// Preferences are reloaded only when the list is missing or empty, so a list already held
		// in memory is kept.
		if(CoraContext.myProxies == null || CoraContext.myProxies.isEmpty())
			loadMyProxies();
		if(!CoraContext.myProxies.isEmpty()) {
			// choose one at random
		    Integer len = CoraContext.myProxies.size();
		    // nextInt(len) returns 0..len-1. The isEmpty check above ensures len > 0.
		    Integer idx = sr.nextInt(len);
		    String line = CoraContext.myProxies.get(idx);
			// Splits on runs of whitespace or colons. "h:8080:u:p" gives 4 parts and "h:8080"
			// gives 2. Any other count, such as a password that contains a colon, clears the
			// proxy.
			String[] parts = line.split("(?:[\\s\\:])+");
			if(parts.length == 4) {
				LogUtil.info("Authenticated Proxy Chosen: " + parts[0] + ":" + parts[1]);
				setSystemProxy(parts[0], parts[1], parts[2], parts[3]);
			}else if(parts.length == 2){
				LogUtil.info("Public Proxy Chosen: " + parts[0] + ":" + parts[1]);
				unsetSystemProxy();
				setSystemProxy(parts[0], parts[1], null, null);
			}else {
				LogUtil.info("Bad Proxy Chosen.");
				unsetSystemProxy();
			}
		}else {
			LogUtil.info("No Proxies Set.");
			unsetSystemProxy();
		}
	}

	/**
	 * Randomly sets a proxy server per call for use in making HTTP connections.  This is
	 * specifically a proxy for the Chrome browser.
	 */
	
	public static void setRandomChromeProxy() {
		if(CoraContext.myProxies == null || CoraContext.myProxies.isEmpty())
			loadMyProxies();
		if(!CoraContext.myProxies.isEmpty()) {
			// choose one at random
		    Integer len = CoraContext.myProxies.size();
		    Integer idx = sr.nextInt(len);
		    String line = CoraContext.myProxies.get(idx);
			String[] parts = line.split("(?:[\\s\\:])+");
			// The same split is used as for the system proxy, but only host and port reach the
			// browser rules. For "h:80" the rules are "http=h:80;https=h:80;ftp=h:80;socks=h:80",
			// and local hosts bypass the proxy.
			if(parts.length == 4) {
				LogUtil.info("Authenticated Proxy Chosen for Chrome: " + parts[0] + ":" + parts[1]);
				// http=host[:port];https=host[:port]
				String prox = parts[0] + ":" + parts[1];
				
				// create a proxy for all types
				String proxyRules = "http=" + prox + ";https=" + prox + ";ftp=" + prox + ";socks=" + prox;
				// bypass the proxy for local hosts
				String exceptions = "<local>";
				CustomProxyConfig.newInstance(proxyRules, exceptions);
			}else if(parts.length == 2){
				LogUtil.info("Public Proxy Chosen for Chrome: " + parts[0] + ":" + parts[1]);
				// http=host[:port];https=host[:port]
				String prox = parts[0] + ":" + parts[1];
				
				// create a proxy for all types
				String proxyRules = "http=" + prox + ";https=" + prox + ";ftp=" + prox + ";socks=" + prox;
				// bypass the proxy for local hosts
				String exceptions = "<local>";
				CustomProxyConfig.newInstance(proxyRules, exceptions);
			}else {
				LogUtil.info("Bad Proxy Chosen for Chrome.");
				unsetChromeProxy();
			}
		}else {
			LogUtil.info("No Proxies Set for Chrome.");
			unsetChromeProxy();
		}
	}

	public static void unsetChromeProxy() {
	}
	
	/**
	 * Clears host, port, user and password for both HTTP and HTTPS, and removes the default
	 * Authenticator, so later connections go direct.
	 */
	public static void unsetSystemProxy() {
	    System.clearProperty("http.proxyHost");
	    System.clearProperty("http.proxyPort");
	    System.clearProperty("https.proxyHost");
	    System.clearProperty("https.proxyPort");
	    System.clearProperty("http.proxyUser");
	    System.clearProperty("http.proxyPassword");
	    System.clearProperty("https.proxyUser");
	    System.clearProperty("https.proxyPassword");
	    Authenticator.setDefault(null);
		ProxySelector.setDefault(ProxySelector.getDefault());
	}

	public static void setSystemProxy(String host, String port, String login, String password) {
		// A null or blank host or port changes nothing, and any proxy set earlier stays in effect.
		if(host != null && port != null && !host.trim().isEmpty() && !port.trim().isEmpty()) {
			// HTTP
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", port);
			// HTTPS
			System.setProperty("https.proxyHost", host);
			System.setProperty("https.proxyPort", port);
			// Credentials are applied only when both are non-blank. Otherwise the Authenticator
			// and the user and password properties from an earlier call are left as they were.
			if(login != null && password != null && !login.trim().isEmpty() && !password.trim().isEmpty()) {
				// Replaces any earlier default Authenticator for the whole JVM.
				Authenticator.setDefault(new Authenticator() {   
					@Override   
					public PasswordAuthentication getPasswordAuthentication() {        
						return new PasswordAuthentication(login, password.toCharArray());  
					}  
				});			
				System.setProperty("http.proxyUser", login);
				System.setProperty("http.proxyPassword", password);
				System.setProperty("https.proxyUser", login);
				System.setProperty("https.proxyPassword", password);
			}
			ProxySelector.setDefault(ProxySelector.getDefault());
		}
	}

}
