/*
 * Mutable holder filled field by field through setters. token and type are stored exactly as
 * given, so any lower-casing has to happen before setType.
 */
package cora.model;

/**
 * One piece read by HtmlTagletStream: either a run of text (content) or one tag, with its
 * lower-case type and whether it is a closing or a self-closing tag. Flags start false.
 */
public class Taglet {

	private String token = null;
	private String type = null;
	/**
	 * The three flags default to false, and each reads false until a setter marks the piece as
	 * content, closing or self-closing.
	 */
	private boolean content = false;
	private boolean close = false;
	private boolean selfClose = false;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isContent() {
		return content;
	}

	public void setContent(boolean content) {
		this.content = content;
	}

	public boolean isClose() {
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public void setSelfClose(boolean selfClose) {
		this.selfClose = selfClose;
	}
}
