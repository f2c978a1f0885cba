package cora.diff.model;

/**
 * Pairs a factor name with its deficit value. Both start null, and the boxed Double lets an unset
 * deficit be told apart from zero.
 */
public class Deficit {
    private String factorName = null;
    private Double deficit = null;

    /**
     * @return the factorName
     */
    public String getFactorName() {
        return factorName;
    }

    /**
     * @param factorName the factorName to set
     */
    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    /**
     * @return the deficit
     */
    public Double getDeficit() {
        return deficit;
    }

    /**
     * @param deficit the deficit to set
     */
    public void setDeficit(Double deficit) {
        this.deficit = deficit;
    }

}
