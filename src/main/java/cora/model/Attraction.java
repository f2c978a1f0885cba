/*
 * Serializable holder for one place: name, address, district, rating, review count, links, photo
 * URLs, summary, coordinates and distances. Every field starts with a non-null default, so getters
 * return empty strings or zeros until a setter runs. Both distances start at 9999.0. Setters store
 * the given value as is, and nothing here validates or converts it.
 */
package cora.model;

import java.io.Serializable;

public class Attraction implements Serializable {

	/**
	 * Miles and kilometers are two separate fields and nothing here converts one to the other, so
	 * a caller must set both to keep them in agreement.
	 */
	private Double distanceInMiles = 9999.0;
	private Double distanceInKilometers = 9999.0;
	
	private String name = "";
	/**
	 * Zero reviews and a 0.0 rating are the defaults, so an unrated place and one explicitly set
	 * to zero look the same.
	 */
	private Integer reviewCount  = 0;
	private Double rating  = 0.0;
	private String placeUrl  = "";
	private String types  = "";
	private String photoUrl  = "";
	private String photoUrlLarge  = "";
	private String reviewsUrl = "";
	private String summary  = "";
	private String address  = "";
	private String district  = "";
	/**
	 * Latitude and longitude both default to 0.0, which is itself a valid coordinate, so a stored
	 * 0.0 does not show whether a position was ever set.
	 */
	private Double latitude  = 0.0;
	private Double longitude  = 0.0;

	public Double getRating() {
		return rating;
	}

	public Integer getReviewCount() {
		return reviewCount;
	}

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public String getPlaceUrl() {
		return placeUrl;
	}
	
	public String getSummary() {
		return summary;
	}

	public String getTypes() {
		return types;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPlaceUrl(String placeUrl) {
		this.placeUrl = placeUrl;
	}

	/**
	 * Passing null replaces the non-null default, and later readers then get null back.
	 */
	public void setRating(Double rating) {
		this.rating = rating;
	}

	public void setReviewCount(Integer reviewCount) {
		this.reviewCount = reviewCount;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getDistanceInKilometers() {
		return distanceInKilometers;
	}

	public Double getDistanceInMiles() {
		return distanceInMiles;
	}

	public void setDistanceInKilometers(Double distanceInKilometers) {
		this.distanceInKilometers = distanceInKilometers;
	}

	public void setDistanceInMiles(Double distanceInMiles) {
		this.distanceInMiles = distanceInMiles;
	}

	public String getPhotoUrlLarge() {
		return photoUrlLarge;
	}

	public void setPhotoUrlLarge(String photoUrlLarge) {
		this.photoUrlLarge = photoUrlLarge;
	}

	public String getReviewsUrl() {
		return reviewsUrl;
	}

	public void setReviewsUrl(String reviewsUrl) {
		this.reviewsUrl = reviewsUrl;
	}
}
