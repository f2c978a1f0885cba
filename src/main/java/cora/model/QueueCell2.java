/*
 * Plain serializable record of the same queue values that QueueCell keeps in JavaFX properties,
 * except searchEngine. It is built empty by the no-arg constructor and filled through setters.
 * Every field starts null, and each getter returns whatever was last set, with no defaults or
 * checks.
 */
package cora.model;

import java.io.Serializable;

public class QueueCell2 implements Serializable {

	public void setTrackedUrl(String trackedUrl) {
		this.trackedUrl = trackedUrl;
	}

	public String getTrackedUrl() {
		return trackedUrl;
	}

	/**
	 * Returns null when never set. Passing that null into QueueCell's constructor as p1a or sa
	 * throws NullPointerException when it is unboxed.
	 */
	public  Boolean getIncludeP1A() {
		return includeP1A;
	}


	public  Boolean getIncludeShared() {
		return  includeShared;
	}

	public  String getCompetitors() {
		return competitors;
	}

	public  String getCountry() {
		return country;
	}

	public  String getDeficit() { return deficit; }

	public  String getMode() {
		return mode;
	}

	public  String getKeyword() {
		return keyword;
	}

	public  String getLanguage() {
		return language;
	}

	public  String getNear() {
		return near;
	}

	public String getProfile() { return profile; }

	public String getVariations() { return variations; }

	public void setCompetitors(String competitors) {
		this.competitors = competitors;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDeficit(String deficit) {this.deficit = deficit;	}

	public void setIncludeP1A(Boolean includeP1A) {this.includeP1A = includeP1A;}

	public void setIncludeShared(Boolean includeShared) {this.includeShared = includeShared;}

	public void setMode(String mode) {this.mode = mode;}

	public void setKeyword(String keyword) {this.keyword = keyword;}

	public void setLanguage(String language) {this.language = language;	}

	public void setNear(String near) {this.near = near;}

	public void setProfile(String profile) {this.profile = profile;}

	public void setVariations(String variations) {this.variations = variations;}

	/**
	 * Leaves every field null. Nothing has to happen before the getters are called, but each
	 * returns null until its setter runs.
	 */
	public QueueCell2() {

	}

	/**
	 * Unlike QueueCell, whose JavaFX property objects do not implement Serializable, this class
	 * holds only Strings and Booleans, which lets default Java serialization write it.
	 */
	private String trackedUrl = null;

	private String competitors = null;

	private String variations = null;

	private String country = null;

	private String language = null;

	private String near = null;

	private String keyword = null;

	private String mode = null;

	private String deficit = null;

	private Boolean includeP1A = null;

	private Boolean includeShared = null;

	private String profile = null;

}
