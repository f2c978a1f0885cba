/*
 * Mutable holder for one word's figures: the word itself plus pages, total, average and tracked
 * values, each exposed through a getter and setter with no checks.
 */
package cora.model.content;

public class LsaWord {
    private String word = null;
    /**
     * Numbers start at zero rather than null, so their getters can be unboxed before any setter
     * runs; only word starts null, and tracked is an Integer here, not a flag.
     */
    private Integer pages = 0;
    private Integer total = 0;
    private Double average = 0.d;
    private Integer tracked = 0;
    
    
    public LsaWord() {
    }
    
    public String toHTMLString() {
        return null;
    }


    public Double getAverage() {
        return average;
    }

    public void setTracked(Integer tracked) {
        this.tracked = tracked;
    }

    public Integer getPages() {
        return pages;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getTracked() {
        return tracked;
    }

    public String getWord() {
        return word;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
