/*
 * Pairs a factor name with one deficit value; DeficitReportTask counts, sums and takes the maximum
 * of these per factor.
 */
package cora.trends.model;

public class Deficit {
    private String factorName = null;
    private Double deficit = null;

    public String getFactorName(){ return factorName; }
    public void setFactorName(String input){ this.factorName = input; }
    public Double getDeficit(){ return deficit; }
    public void setDeficit(Double input){ this.deficit = input; }
}
