package cora.model;

import cora.CoraPlugin;

/**
 * Aggregate recommendation statistics for a single ranking factor
 * measured by a Cora plugin.
 */
public class AggregateRecommendation implements Comparable<AggregateRecommendation> {
	
	// orders by the stronger (larger absolute value) of the Pearsons and Spearmans correlations
	@Override
	public int compareTo(AggregateRecommendation other) {
		// On equal absolute values the Spearman value is chosen, because the test is a strict
		// greater-than. A null correlation throws NullPointerException on unboxing.
		double bestOfThis = Math.abs(this.getPearsonsCorrelation()) > Math.abs(this.getSpearmansCorrelation())
				? this.getPearsonsCorrelation()
				: this.getSpearmansCorrelation();

		// Signed values are compared, not absolute ones. With Pearson -0.8 against Spearman 0.3,
		// the best value is -0.8, so this sorts before a recommendation whose best is 0.3.
		double bestOfThat = Math.abs(other.getPearsonsCorrelation()) > Math.abs(other.getSpearmansCorrelation())
				? other.getPearsonsCorrelation()
				: other.getSpearmansCorrelation();

	
		if (bestOfThat < bestOfThis) {
			return 1;
		}
		else if (bestOfThat > bestOfThis) {
			return -1;
		}
		else {
			return -1;
		}
	}	
	
	private CoraPlugin plugin;
	
	/**
	 * @return The Cora Measure Plugin of this Aggregate Recommendation.
	 */
	public CoraPlugin getPlugin() {
		return plugin;
	}
	
	private String text;
	
	/**
	 * @return The ranking factor text of this Aggregate Recommendation.
	 */
	public String getText() {
		return text;
	}		
	
	private String factor;
	
	/**
	 * @return The ranking factor key of this Aggregate Recommendation.
	 */
	public String getFactor() {
		return factor;
	}

	/**
	 * @return The correlation score.
	 */
	public Double getCorrelation() {
		// This is a separate score from the Spearman and Pearson values. compareTo never reads it.
		return correlation;
	}
	
	private Double correlation;

	/**
	 * @return The Spearmans Rank Correlation, a non-parametric measure of
	 * statistical dependence between two variables.
	 */
	public Double getSpearmansCorrelation() {
		return spearmansCorrelation;
	}

	private Double spearmansCorrelation;

	/**
	 * @return The topFiveMinimum score for the ranking factor.
	 */
	public Double getTopFiveMinimum() {
		return topFiveMinimum;
	}

	private Double topFiveMinimum;

	/**
	 * @return The topFiveAverageMinimum for the ranking factor.
	 */
	public Double getTopFiveAverageMinimum() {
		return topFiveAverageMinimum;
	}

	private Double topFiveAverageMinimum;

	/**
	 * @return The topFiveMaximum score for the ranking factor.
	 */
	public Double getTopFiveMaximum() {
		return topFiveMaximum;
	}

	private Double topFiveMaximum;

	/**
	 * @return The topFiveAverageMaximum for the ranking factor.
	 */
	public Double getTopFiveAverageMaximum() {
		return topFiveAverageMaximum;
	}

	private Double topFiveAverageMaximum;

	/**
	 * @return The topFiveAverageAverage for the ranking factor.
	 */
	public Double getTopFiveAverageAverage() {
		return topFiveAverageAverage;
	}

	private Double topFiveAverageAverage;
	
	/**
	 * @return The Sample Size.
	 */
	public Integer getSampleSize(){
		return sampleSize;
	}
	
	private Integer sampleSize;
	
	/**
	 * Starts as an empty array rather than null, so callers can read its length before any set.
	 */
	private Double[] averages = new Double[0];
	
	/**
	 * @return The averages array.
	 */	
	public Double[] getAverages() {
		// Returns the stored array itself, so changes by the caller show up here.
		return averages;
	}
	
	public void setAverages(Double[] input) {
		// Stores the given reference as is, and null is accepted.
		this.averages = input;
	}
	
	/**
	 * Both stay null until set. The constructors never assign them.
	 */
	private Double totalMeasures = null;
	private Double nonZeroMeasures = null;
	
	public Double getTotalMeasures() {
		return totalMeasures;
	}
	
	public Double getNonZeroMeasures() {
		return nonZeroMeasures;
	}
	
	public void setTotalMeasures(Double input) {
		this.totalMeasures = input;
	}
	
	public void setNonZeroMeasures(Double input) {
		this.nonZeroMeasures = input;
	}
	
	public void setPlugin(CoraPlugin input) {
		this.plugin = input;
	}
	
	public void setSampleSize(Integer input) {
		this.sampleSize = input;
	}
	
	public void setText(String input) {
		this.text = input;
	}
	
	public void setFactor(String input) {
		this.factor = input;
	}

	public void setCorrelation(Double input) {
		this.correlation = input;
	}

	public void setSpearmansCorrelation(Double input) {
		this.spearmansCorrelation = input;
	}
	
	public void setTopFiveMinimum(Double input) {
		this.topFiveMinimum = input;
	}
	
	public void setTopFiveAverageMinimum(Double input) {
		this.topFiveAverageMinimum = input;
	}
	
	public void setTopFiveMaximum(Double input) {
		this.topFiveMaximum = input;
	}
	
	public void setTopFiveAverageMaximum(Double input) {
		this.topFiveAverageMaximum = input;
	}
	
	public void setTopFiveAverageAverage(Double input) {
		this.topFiveAverageAverage = input;
	}
	
	/**
	 * @return The Pearsons Product Moment Correlation Coefficient,
	 * a parametric measure of statistical relationship between two
	 * continuous variables.
	 */	
	public Double getPearsonsCorrelation() {
		return pearsonsCorrelation;
	}
	
	private Double pearsonsCorrelation;
	
	public void setPearsonsCorrelation(Double input) {
		this.pearsonsCorrelation = input;
	}		
	
	/**
	 * Leaves every field except averages null until its setter is called.
	 */
	public AggregateRecommendation() {}
	
	/*
	 * Construct an Aggregate Recommendation
	 */
	public AggregateRecommendation(
			String factorKey, String plainText, Double cor, 
			Double topFiveMin, Double topFiveAverageMin,
			Double topFiveAverageAvg, Double topFiveAverageMax, Double topFiveMax,
			Double spearCorr, Double pearCorr
	) {
		// The arguments run average min, average, average max, max, which is not the order the
		// fields are declared. Plugin, sample size, averages and measure counts are not set here.
		this.factor = factorKey;
		this.text = plainText;
		this.correlation = cor;
		this.topFiveMinimum = topFiveMin;
		this.topFiveAverageMinimum = topFiveAverageMin;
		this.topFiveAverageAverage = topFiveAverageAvg;
		this.topFiveAverageMaximum = topFiveAverageMax;
		this.topFiveMaximum = topFiveMax;
		this.spearmansCorrelation = spearCorr;
		this.pearsonsCorrelation = pearCorr;
	}
}
