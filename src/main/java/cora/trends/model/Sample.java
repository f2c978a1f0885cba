/*
 * Holds one factor's figures: id, name, page-one average and maximum, overall and practical
 * maxima, and a correlation, all null until set.
 */
package cora.trends.model;

public class Sample {
    private String factorId = null;
    private String factorName = null;
    /**
     * These are boxed Doubles, so reading an unset one into a double throws NullPointerException;
     * check for null before doing arithmetic.
     */
    private Double page1avg = null;
    private Double overallMax = null;
    private Double practicalMax = null;
    private Double page1max = null;
    /**
     * Stored beside the maxima but independent of them, since the class computes nothing itself.
     */
    private Double correlation = null;

    public String getFactorId(){ return factorId; }
    public String getFactorName(){ return factorName; }
    public Double getPage1avg(){ return this.page1avg; }
    public Double getOverallMax(){ return this.overallMax; }
    public Double getPracticalMax(){ return this.practicalMax; }
    public Double getPage1max(){ return this.page1max; }
    public Double getCorrelation(){ return correlation; }
    
    public void setFactorId(String input){ this.factorId = input; }
    public void setFactorName(String input){ this.factorName = input; }
    public void setPage1avg(Double input){ this.page1avg = input; }
    public void setOverallMax(Double input){ this.overallMax = input; }
    public void setPracticalMax(Double input){ this.practicalMax = input; }
    public void setPage1max(Double input){ this.page1max = input; }
    public void setCorrelation(Double input){ this.correlation = input; }
}
