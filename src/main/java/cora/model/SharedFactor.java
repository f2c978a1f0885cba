/*
 * Plain holder for one factor's shared statistics. Every field is boxed and starts null, so a
 * caller can tell an absent value from zero or false, and each setter stores its input unchanged.
 */
package cora.model;

import java.io.Serializable;

/**
 * What all users' shared runs say about one factor: its shared rank (1 = strongest), the percent
 * of measurements that were not zero, the mean correlations, the fitted page-one average and
 * number-one value, and whether the correlations are significant.
 */
public class SharedFactor implements Serializable {

	private String factorId = null;
	/**
	 * ord and pcent are stored as given, with no range checks; any ordering or bounds come from
	 * whoever fills them.
	 */
	private Integer ord = null;
	private Double pcent = null;
	/**
	 * bestOfBoth and bestOfBothByPage form a pair, as do significant and significantByPage. Within
	 * each pair the plain field and its ByPage partner are set and read independently.
	 */
	private Double bestOfBoth = null;
	private Double bestOfBothByPage = null;
	private Double pageOneAverage = null;
	private Double numberOneMax = null;
	private Boolean significant = null;
	private Boolean significantByPage = null;

	public String getFactorId() {
		return factorId;
	}

	public void setFactorId(String input) {
		factorId = input;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer input) {
		ord = input;
	}

	public Double getPcent() {
		return pcent;
	}

	public void setPcent(Double input) {
		pcent = input;
	}

	public Double getBestOfBoth() {
		return bestOfBoth;
	}

	public void setBestOfBoth(Double input) {
		bestOfBoth = input;
	}

	public Double getBestOfBothByPage() {
		return bestOfBothByPage;
	}

	public void setBestOfBothByPage(Double input) {
		bestOfBothByPage = input;
	}

	public Double getPageOneAverage() {
		return pageOneAverage;
	}

	public void setPageOneAverage(Double input) {
		pageOneAverage = input;
	}

	public Double getNumberOneMax() {
		return numberOneMax;
	}

	public void setNumberOneMax(Double input) {
		numberOneMax = input;
	}

	public Boolean getSignificant() {
		return significant;
	}

	public void setSignificant(Boolean input) {
		significant = input;
	}

	public Boolean getSignificantByPage() {
		return significantByPage;
	}

	public void setSignificantByPage(Boolean input) {
		significantByPage = input;
	}
}
