/*
 * Serializable holder of backlink figures for one URL: a url string that starts empty and eight
 * Integer counts that start at zero, each with a plain getter and setter.
 */
package cora.model;

import java.io.Serializable;

public class OffPage implements Serializable {

	/**
	 * url starts as an empty String, not null. Nothing checks it on the way in or out, so
	 * setUrl(null) makes getUrl return null.
	 */
	private String url = "";
	private Integer backlinks = 0;
	private Integer refdomains = 0;
	private Integer subnets = 0;
	private Integer ips = 0;
	private Integer nofollows = 0;
	private Integer dofollows = 0;
	private Integer edu = 0;
	private Integer gov = 0;

	public String getUrl() {
		return url;
	}

	public Integer getBacklinks() {
		return backlinks;
	}

	public Integer getDofollows() {
		return dofollows;
	}

	public Integer getEdu() {
		return edu;
	}

	public Integer getGov() {
		return gov;
	}

	public Integer getIps() {
		return ips;
	}

	public Integer getNofollows() {
		return nofollows;
	}

	public Integer getRefdomains() {
		return refdomains;
	}

	public Integer getSubnets() {
		return subnets;
	}

	/**
	 * No setter checks its argument, and nothing keeps dofollows plus nofollows equal to backlinks
	 * or keeps refdomains within backlinks; each count is stored as given.
	 */
	public void setBacklinks(Integer backlinks) {
		this.backlinks = backlinks;
	}

	public void setDofollows(Integer dofollows) {
		this.dofollows = dofollows;
	}

	public void setEdu(Integer edu) {
		this.edu = edu;
	}

	public void setGov(Integer gov) {
		this.gov = gov;
	}

	public void setIps(Integer ips) {
		this.ips = ips;
	}

	public void setNofollows(Integer nofollows) {
		this.nofollows = nofollows;
	}

	public void setRefdomains(Integer refdomains) {
		this.refdomains = refdomains;
	}

	public void setSubnets(Integer subnets) {
		this.subnets = subnets;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
