/*
 * Holds one factor's correlation results for a search: averages over the first and second five
 * values, their minimum and maximum, the raw values, Spearman's and Pearson's correlations overall
 * and by page, and per-page averages. The full constructor derives firstFiveAverageGreater from
 * the plugin's inverse flag and stores everything else as given; other fields are filled later
 * through setters. compareTo sorts by getBestOfBoth, the lower of the two correlations, so the
 * most negative value comes first in ascending order.
 */
package cora.model;

import cora.CoraPlugin;

import java.io.Serializable;

public class Recommendation implements Serializable, Comparable<Recommendation> {

	/**
	 * Orders ascending by getBestOfBoth; for example, best values of -0.6 and -0.1 put the -0.6
	 * recommendation first. Both correlations must be set on both objects, since getBestOfBoth
	 * unboxes them.
	 */
	@Override
	public int compareTo(Recommendation that) {

		if (this.getBestOfBoth() < that.getBestOfBoth()) {
			return -1;
		} else if (this.getBestOfBoth() > that.getBestOfBoth()) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the smaller of the Pearson's and Spearman's correlations, because negating both
	 * flips the test: -P > -S means P < S. For example, P = -0.4 and S = -0.2 give 0.4 > 0.2,
	 * which returns -0.4. Ties and NaN comparisons fall through to Spearman's. A null in either
	 * field throws NullPointerException on unboxing.
	 */
	public Double getBestOfBoth() {
		if ((-getPearsonsCorrelation()) > (-getSpearmansCorrelation())) {
			return getPearsonsCorrelation();
		} else if ((-getPearsonsCorrelation()) < (-getSpearmansCorrelation())) {
			return getSpearmansCorrelation();
		} else {
			return getSpearmansCorrelation();
		}
	}

	/**
	 * Makes the same choice as getBestOfBoth over the by-page correlations: the lower value wins
	 * and ties go to Spearman's.
	 */
	public Double getBestOfBothByPage() {
		if ((-getPearsonsCorrelationByPage()) > (-getSpearmansCorrelationByPage())) {
			return getPearsonsCorrelationByPage();
		} else if ((-getPearsonsCorrelationByPage()) < (-getSpearmansCorrelationByPage())) {
			return getSpearmansCorrelationByPage();
		} else {
			return getSpearmansCorrelationByPage();
		}
	}

	/**
	 * The full constructor never sets confidence, factor, outliers, inverseCorrelation or
	 * resultCount, so these stay null until their setters are called.
	 */
	private Double weight = null;
	private Boolean firstFiveAverageGreater = null;
	private String factor = null;
	private String text = null;
	private Double spearmansCorrelation = null;
	private Double pearsonsCorrelation = null;
	private Double spearmansCorrelationByPage = null;
	private Double pearsonsCorrelationByPage = null;
	private Double inverseCorrelation = null;
	private Double outliers = null;
	private CoraPlugin plugin = null;
	private Double confidence = null;
	private Double resultCount = null;
	private Integer pageCount = null;
	/**
	 * Starts as an empty array, not null; setValues and the constructor store the caller's array
	 * reference without copying it.
	 */
	private Double[] values = new Double[0];
	private Double firstFiveAverage = null;
	private Double secondFiveAverage = null;
	private Double firstFiveMinimum = null;
	private Double firstFiveMaximum = null;
	/**
	 * Stays null until the full constructor or setPageAverages sets it; the no-argument
	 * constructor leaves it null.
	 */
	private double[] pageAverages;

	public String getFactor() {
		return factor;
	}

	public void setFactor(String input) {
		factor = input;
	}

	public Boolean getFirstFiveAverageGreater() {
		return firstFiveAverageGreater;
	}

	public void setFirstFiveAverageGreater(Boolean input) {
		firstFiveAverageGreater = input;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer input) {
		pageCount = input;
	}

	public Double getResultCount() {
		return resultCount;
	}

	public void setResultCount(Double input) {
		resultCount = input;
	}

	public Double[] getValues() {
		return values;
	}

	public void setValues(Double[] input) {
		values = input;
	}

	public Double getFirstFiveAverage() {
		return firstFiveAverage;
	}

	public void setFirstFiveAverage(Double input) {
		firstFiveAverage = input;
	}

	public Double getSecondFiveAverage() {
		return secondFiveAverage;
	}

	public void setSecondFiveAverage(Double input) {
		secondFiveAverage = input;
	}

	public Double getFirstFiveMinimum() {
		return firstFiveMinimum;
	}

	public void setFirstFiveMinimum(Double input) {
		firstFiveMinimum = input;
	}

	public Double getFirstFiveMaximum() {
		return firstFiveMaximum;
	}

	public void setFirstFiveMaximum(Double input) {
		firstFiveMaximum = input;
	}

	public double[] getPageAverages() {
		return pageAverages;
	}

	public void setPageAverages(double[] input) {
		pageAverages = input;
	}

	public Recommendation() {

	}

	/**
	 * plugin must be non-null because it is asked for the inverse flag. firstFiveAverage and
	 * secondFiveAverage must both be non-null, since comparing them unboxes each.
	 */
	public Recommendation(CoraPlugin plugin, Double weight, String text, Double firstFiveAverage,
			Double secondFiveAverage, Double firstFiveMinimum, Double firstFiveMaximum, Double[] values,
			Double spearmans, Double pearsons, int pages, Double spearmansByPage, Double pearsonsByPage,
			double[] pageAverages) {

		this.text = text;
		this.weight = weight;
		this.plugin = plugin;
		this.firstFiveAverage = firstFiveAverage;
		this.secondFiveAverage = secondFiveAverage;
		this.firstFiveMinimum = firstFiveMinimum;
		this.firstFiveMaximum = firstFiveMaximum;
		this.values = values;

		// handles whether to call inverse of first and second greater
		if (plugin.getInverselyProportional()) {
			// The inverse case flips the test: a first average of 3.0 and a second of 5.0 give
			// true here but false in the direct branch below, and equal averages give false in
			// both.
			firstFiveAverageGreater = secondFiveAverage > firstFiveAverage;
		} else {
			firstFiveAverageGreater = firstFiveAverage > secondFiveAverage;
		}

		this.spearmansCorrelation = spearmans;
		this.pearsonsCorrelation = pearsons;
		this.spearmansCorrelationByPage = spearmansByPage;
		this.pearsonsCorrelationByPage = pearsonsByPage;
		// The int pages argument is boxed into pageCount, so a recommendation built here starts
		// with a non-null page count.
		this.pageCount = pages;
		this.pageAverages = pageAverages;

	}

	// getters and setters

	public String getText() {
		return text;
	}

	public Double getWeight() {
		return weight;
	}

	public void setText(String input) {
		text = input;
	}

	public void setWeight(Double input) {
		weight = input;
	}

	public CoraPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(CoraPlugin input) {
		plugin = input;
	}

	public Double getSpearmansCorrelation() {
		return spearmansCorrelation;
	}

	public void setSpearmansCorrelation(Double input) {
		spearmansCorrelation = input;
	}

	public Double getPearsonsCorrelation() {
		return pearsonsCorrelation;
	}

	public void setPearsonsCorrelation(Double input) {
		pearsonsCorrelation = input;
	}

	public Double getSpearmansCorrelationByPage() {
		return spearmansCorrelationByPage;
	}

	public void setSpearmansCorrelationByPage(Double input) {
		spearmansCorrelationByPage = input;
	}

	public Double getPearsonsCorrelationByPage() {
		return pearsonsCorrelationByPage;
	}

	public void setPearsonsCorrelationByPage(Double input) {
		pearsonsCorrelationByPage = input;
	}

	public Double getOutliers() {
		return outliers;
	}

	public void setOutliers(Double input) {
		outliers = input;
	}

	public Double getInverseCorrelation() {
		return inverseCorrelation;
	}

	public void setInverseCorrelation(Double input) {
		inverseCorrelation = input;
	}

	public Double getConfidence() {
		return confidence;
	}

	public void setConfidence(Double input) {
		confidence = input;
	}
}
// end of class
