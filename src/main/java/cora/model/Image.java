/*
 * Mutable holder for an image's alt, src and title strings, all null until set.
 */
package cora.model;

public class Image {

	private String alt = null;
	private String src = null;
	private String title = null;

	public String getAlt() {
		return alt;
	}

	public String getSrc() {
		return src;
	}

	public String getTitle() {
		return title;
	}

	public void setAlt(String input) {
		alt = input;
	}

	public void setSrc(String input) {
		src = input;
	}

	public void setTitle(String input) {
		title = input;
	}

	public Image() {
	}

	/**
	 * The argument order is src, then alt; title stays null.
	 */
	public Image(String src, String alt) {
		this.src = src;
		this.alt = alt;
	}
}
