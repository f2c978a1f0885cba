/*
 * Plain data holder for one place near the searched location. Every field starts null, and each
 * getter returns exactly what its setter last stored, with no checks or conversion.
 */
package cora.model;

import java.io.Serializable;

/**
 * One place inside the service area around the searched location: where it is and how many live
 * there.
 */
public class ServiceArea implements Serializable {

	/**
	 * The coded and the named forms of the country and of the region are kept side by side, and
	 * nothing here keeps each pair consistent.
	 */
	private String countryCode = null;
	private String country = null;
	private String regionCode = null;
	private String region = null;
	private String city = null;
	/**
	 * The population is a Long and the coordinates are Doubles, all boxed so that an unknown value
	 * can stay null.
	 */
	private Long population = null;
	private Double latitude = null;
	private Double longitude = null;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String input) {
		countryCode = input;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String input) {
		country = input;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String input) {
		regionCode = input;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String input) {
		region = input;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String input) {
		city = input;
	}

	public Long getPopulation() {
		return population;
	}

	public void setPopulation(Long input) {
		population = input;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double input) {
		latitude = input;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double input) {
		longitude = input;
	}
}
