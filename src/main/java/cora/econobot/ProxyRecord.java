/*
 * The fields are set only in the constructor, so a record never changes after it is built; any
 * part may be null, as passed in.
 */
package cora.econobot;

/**
 * One proxy server as the low level fetchers use it: host, port and optional login. The port is
 * kept as text because it is handed to System.setProperty.
 */
public class ProxyRecord {
	private String host = null;
	private String port = null;
	private String login = null;
	private String password = null;

	public ProxyRecord(String host, String port, String login, String password) {
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
