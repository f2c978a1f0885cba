/*
 * Mutable bean for one image entry: a count, a rank, the image address, the page address, its
 * domain, a tracked flag and alt text, each read and written through a plain getter and setter
 * with no checks.
 */
package cora.model.content;

public class Image {
    /**
     * Only count starts non-null, at 0; every other field stays null until its setter runs, so a
     * caller unboxing rank or tracked before then gets a NullPointerException.
     */
    private Integer count = 0;
    private Double rank = null;
    private String imageUrl = null;
    private String url = null;
    private String domain = null;
    private Boolean tracked = null;
    private String alt = null;
    
    public Image() {
        
    }
    
    public String toHTMLString() {
        return null;
    }


    public void setCount(Integer count) {
        this.count = count;
    }
    
    public Integer getCount() {
        return count;
    }
    
    
    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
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

    public void setImageUrl(String input) {
        this.imageUrl = input;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean getTracked() {
        return tracked;
    }

    public void setTracked(Boolean tracked) {
        this.tracked = tracked;
    }
}
