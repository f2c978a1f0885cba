/*
 * Holds href, hreflang, rel and type strings, all null by default. The three constructors fill
 * none, two or all three of href, rel and hreflang, and type is set only through setType.
 */
package cora.model;

public class LinkTag {

	private String href = null;
	private String hreflang = null;
	private String rel = null;
	private String type = null;

	public String getType() {
		return type;
	}

	public String getHref() {
		return href;
	}

	/**
	 * The accessors for hreflang are named getHrefLang and setHrefLang, with a capital L.
	 */
	public String getHrefLang() {
		return hreflang;
	}

	public String getRel() {
		return rel;
	}

	public void setType(String input) {
		type = input;
	}

	public void setHrefLang(String input) {
		hreflang = input;
	}

	public void setHref(String input) {
		href = input;
	}

	public void setRel(String input) {
		rel = input;
	}

	public LinkTag() {
	}

	public LinkTag(String href, String rel) {
		this.href = href;
		this.rel = rel;
	}

	public LinkTag(String href, String rel, String hreflang) {
		this.href = href;
		this.rel = rel;
		this.hreflang = hreflang;
	}
}
