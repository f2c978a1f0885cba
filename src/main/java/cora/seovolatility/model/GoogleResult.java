/*
 * Goog reads four values per result: the URL as the grouping key, the title and description as
 * tally keys, and the ordinal as the rank stored with them.
 */
package cora.seovolatility.model;

/**
 * One organic result of a sampled search page. The strings start empty, since the report reads
 * them without null checks.
 */
public class GoogleResult {

	/**
	 * If the ordinal is never set, Goog stores null in its rank lists.
	 */
	private Integer ordinal = null;
	private String url = "";
	private String text = "";
	private String description = "";

	public Integer getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(Integer ordinal) {
		this.ordinal = ordinal;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
