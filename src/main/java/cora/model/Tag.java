/*
 * Mutable holder filled through setters. Both fields start null and are returned exactly as
 * stored, and no lower-casing is done here.
 */
package cora.model;

/**
 * One element found by TagParserUtil.parseTags: its lower-case type and its inner content.
 */
public class Tag {

	private String type = null;
	private String content = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
