/*
 * Plain holder that is created either empty or with every field except count. The five-argument
 * constructor leaves count at 1 and stores tracked as passed, so passing null replaces the false
 * default with null.
 */
package cora.model.content;

import java.io.Serializable;

/**
 * Holder for one piece of page text (title, heading, meta tag, link text or video embed) found on
 * a ranked page. count starts at 1 and tracked at false; the other fields stay null until set.
 */
public class Content implements Serializable {
    /**
     * count changes only through setCount and nothing here increments it, so merging repeated text
     * is left to the caller.
     */
    private Integer count = 1;
    /**
     * rank is a Double; ContentReportUtil fills it with the ordinal of the result the text came
     * from.
     */
    private Double rank = null;
    private String url = null;
    private String domain = null;
    private Boolean tracked = Boolean.FALSE;
    private String content = null;

    public Content() {

    }

    public Content(String content, String url, String domain, Double rank, Boolean tracked) {
        this.content = content;
        this.url = url;
        this.domain = domain;
        this.rank = rank;
        this.tracked = tracked;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setRank(Double rank) {
        this.rank = rank;
    }

    public Double getRank() {
        return rank;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getTracked() {
        return tracked;
    }

    public void setTracked(Boolean tracked) {
        this.tracked = tracked;
    }
}
