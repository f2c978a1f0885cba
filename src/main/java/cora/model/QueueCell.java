/*
 * Holds the values of one queued run in JavaFX observable properties, so anything bound to them or
 * listening on them sees later changes. The constructor fills all thirteen properties from its
 * arguments, and each xxxProperty accessor hands out the live property object rather than its
 * value.
 */
package cora.model;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model class for a queue row, backed by JavaFX properties.
 */
public class QueueCell {

	private final StringProperty trackedUrl = new SimpleStringProperty();
	private final StringProperty competitors = new SimpleStringProperty();
	private final StringProperty variations = new SimpleStringProperty();
	private final StringProperty country = new SimpleStringProperty();
	private final StringProperty language = new SimpleStringProperty();
	private final StringProperty near = new SimpleStringProperty();
	private final StringProperty keyword = new SimpleStringProperty();
	private final BooleanProperty includeP1A = new SimpleBooleanProperty();
	private final BooleanProperty includeShared = new SimpleBooleanProperty();

	/**
	 * Parameters arrive in a different order from the fields: lang goes to language, tracked to
	 * trackedUrl, p1a to includeP1A and sa to includeShared. String arguments may be null, and the
	 * string properties store null as given.
	 */
	public QueueCell(String searchEngine, String mode, String country, String near, String lang, String keyword, String tracked, String competitors, String deficit, Boolean p1a, Boolean sa, String variations, String profile) {
		this.searchEngine.set(searchEngine);
		this.trackedUrl.set(tracked);
		this.near.set(near);
		this.language.set(lang);
		this.country.set(country);
		this.mode.set(mode);
		this.keyword.set(keyword);
		this.competitors.set(competitors);
		this.deficit.set(deficit);
		// BooleanProperty.set takes a primitive boolean, so the Boolean arguments p1a and sa are
		// unboxed, and a null for either throws NullPointerException.
		this.includeP1A.set(p1a);
		this.includeShared.set(sa);
		this.variations.set(variations);
		this.profile.set(profile);
	}

	/**
	 * Returns the property itself, so callers read it with get, write it with set, or bind to it;
	 * there are no plain value getters or setters.
	 */
	public StringProperty trackedUrlProperty() {
		return trackedUrl;
	}

	public StringProperty competitorsProperty() {
		return competitors;
	}

	public StringProperty countryProperty() {
		return country;
	}

	public StringProperty languageProperty() {
		return language;
	}

	public StringProperty nearProperty() {
		return near;
	}

	public StringProperty keywordProperty() {
		return keyword;
	}

	public StringProperty modeProperty() {
		return mode;
	}

	public StringProperty searchEngineProperty() {
		return searchEngine;
	}

	public StringProperty deficitProperty() {
		return deficit;
	}

	public BooleanProperty includeP1AProperty() {
		return includeP1A;
	}

	public BooleanProperty includeSharedProperty() {
		return includeShared;
	}

	public StringProperty variationsProperty() {
		return variations;
	}

	public StringProperty profileProperty() {
		return profile;
	}


	/**
	 * These fields are declared after the constructor, but field initializers run before the
	 * constructor body, so these properties already exist when the constructor calls set on them.
	 */
	private final StringProperty mode = new SimpleStringProperty();
	private final StringProperty searchEngine = new SimpleStringProperty();
	private final StringProperty profile = new SimpleStringProperty();
	private final StringProperty deficit = new SimpleStringProperty();

}
