/*
 * Each of the three values is set once by the constructor and never changed, and a null argument
 * is stored as it is.
 */
package cora.model;

/**
 * One form element of a page, as WebPageUtil.parseFormTags returns it: its action and method
 * attributes (null when absent) and its inner html.
 */
public class FormTag {

	private String action = null;
	private String method = null;
	private String content = null;

	public FormTag(String action, String method, String content) {
		this.action = action;
		this.method = method;
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public String getContent() {
		return content;
	}
}
