/*
 * Holds one page's Open Graph metadata together with its rank, domain and tracked flag, and
 * renders it as HTML in four forms. toHTMLTableRow wraps the output of toHTMLTile in a table row,
 * toHTMLTile and toBasicHTMLTile build div tiles, and toBasicJSTile builds a tile whose quotes are
 * backslash-escaped for a JavaScript string. Each renderer reads PrefsUtil.getEnableHyperlinks()
 * on every call to choose between linked and plain markup. Every string field it prints passes
 * through escapeHtml.
 */
package cora.model.content;

import cora.util.PrefsUtil;

public class OpenGraph {
    public OpenGraph() {
    }
    
    /**
     * Three cells: the rank, then the domain, which is a nofollow link to url when hyperlinks are
     * on, then the whole toHTMLTile output. The row gets class tracked when the flag is set.
     */
    public String toHTMLTableRow() {
        StringBuilder sb = new StringBuilder();
        
        String extra = "";
        
        // Unboxes tracked, so a null passed to setTracked throws NullPointerException here and in
        // the other renderers that read it.
        if(tracked) {
            extra = "tracked";
        }
        
        sb.append("<tr class=\"" + extra + "\">\n");
         // Rank prints through Double.toString, so a rank of 3 shows as 3.0.
         sb.append("<td>" + rank + "</td>\n");
         if(PrefsUtil.getEnableHyperlinks()) {
             sb.append("<td><a rel=\"nofollow\" href=\"" + escapeHtml(url) + "\">" + escapeHtml(domain) + "</a></td>\n");
         } else {
             sb.append("<td>" + escapeHtml(domain) + "</td>\n");
         }
            sb.append("<td>\n");
              sb.append(toHTMLTile());
            sb.append("</td>\n");
        sb.append("</tr>\n");
        
        return sb.toString();
    }
    
    /**
     * Fuller than toBasicHTMLTile: adds a result class built from rank, searchable classes on
     * title and description, and a source line. With rank 2.0 and tracked true the opening tag is
     * <div class="ogtile result2.0 tracked">; with tracked false the class ends in a trailing
     * space.
     */
    public String toHTMLTile() {
        StringBuilder sb = new StringBuilder();
        
        String extra = "";
        
        if(tracked) {
            extra = "tracked";
        }
        sb.append("<div class=\"ogtile result" + rank + " " + extra + "\">\n");
            if(PrefsUtil.getEnableHyperlinks()) {
                // The image block appears only when image is neither null nor blank after trim;
                // the title heading is written either way.
                if(!(image == null || image.trim().isEmpty())) {
                    sb.append("<center><a rel=\"nofollow\" href=\"" + escapeHtml(url) + "\" title=\"" + escapeHtml(title) + "\"><img src=\"" + escapeHtml(image) + "\" alt=\"" + escapeHtml(title) + "\" /></a></center>\n");
                }
                sb.append("<h2 class=\"ogtitle searchable\"><a rel=\"nofollow\" href=\"" + escapeHtml(url) + "\">" + escapeHtml(title)  + "</a></h2>\n");
            } else {
                if(!(image == null || image.trim().isEmpty())) {
                    sb.append("<center><img src=\"" + escapeHtml(image) + "\" alt=\"" + escapeHtml(title) + "\" /></center>\n");
                }
                sb.append("<h2 class=\"ogtitle searchable\">" + escapeHtml(title)  + "</h2>\n");
            }
             sb.append("<p class=\"ogdescription searchable\">" + escapeHtml(description) + "</p>\n");
             // The source line is "# ", then the rank, two spaces and the escaped domain, e.g. "#
             // 2.0  " followed by the domain.
             sb.append("<p class=\"ogsource\"># " + rank + "  " + escapeHtml(domain)  + "</p>\n");
        sb.append("</div>\n");
        
        return sb.toString();
    }
    
    /**
     * Builds a tile for embedding in a JavaScript string: quotes are escaped and
     * quotes and whitespace in the title and description are collapsed to single spaces.
     */
    public String toBasicJSTile() {
        // Attribute quotes come out as backslash-quote, and the closing \n is a backslash and an n
        // rather than a newline. For example, a title made of Say "hi", a newline and " there"
        // becomes Say hi there. No rank, domain or tracked class is written. A null title or
        // description throws NullPointerException at replaceAll.
        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\\\"ogtile\\\">");
        if (PrefsUtil.getEnableHyperlinks()) {
            if(!(image == null || image.trim().isEmpty())) {
                sb.append("<center><a rel=\\\"nofollow\\\" href=\\\"" + escapeHtml(url) + "\\\" title=\\\"" + escapeHtml(title.replaceAll("[\"'\\s]+", " ").trim()) + "\\\"><img src=\\\"" + escapeHtml(image) + "\\\" alt=\\\"" + escapeHtml(title.replaceAll("[\"'\\s]+", " ").trim()) + "\\\" /></a></center>");
            }
            sb.append("<h2 class=\\\"ogtitle\\\"><a rel=\\\"nofollow\\\" href=\\\"" + escapeHtml(url) + "\\\">" + escapeHtml(title.replaceAll("[\"'\\s]+", " ").trim()) + "</a></h2>");
            sb.append("<p class=\\\"ogdescription\\\">" + escapeHtml(description.replaceAll("[\"'\\s]+", " ").trim()) + "</p>");
            sb.append("</div>\\n");
        } else {
            if(!(image == null || image.trim().isEmpty())) {
                sb.append("<center><img src=\\\"" + escapeHtml(image) + "\\\" alt=\\\"" + escapeHtml(title.replaceAll("[\"'\\s]+", " ").trim()) + "\\\" /></center>");
            }
            sb.append("<h2 class=\\\"ogtitle\\\">" + escapeHtml(title.replaceAll("[\"'\\s]+", " ").trim()) + "</h2>");
            sb.append("<p class=\\\"ogdescription\\\">" + escapeHtml(description.replaceAll("[\"'\\s]+", " ").trim()) + "</p>");
            sb.append("</div>\\n");
        }

        return sb.toString();
    }
    
    /**
     * Same linked or plain layout as toHTMLTile, but without the rank class, the searchable
     * classes or the source line; the tracked class is kept.
     */
    public String toBasicHTMLTile() {
        StringBuilder sb = new StringBuilder();
        
        String extra = "";
        
        if(tracked) {
            extra = "tracked";
        }
        sb.append("<div class=\"ogtile " + extra + "\">\n");
            if(PrefsUtil.getEnableHyperlinks()) {
                if(!(image == null || image.trim().isEmpty())) {
                    sb.append("<center><a href=\"" + escapeHtml(url) + "\" rel=\"nofollow\" title=\"" + escapeHtml(title) + "\"><img src=\"" + escapeHtml(image) + "\" alt=\"" + escapeHtml(title) + "\" /></a></center>\n");
                }
                sb.append("<h2 class=\"ogtitle\"><a rel=\"nofollow\" href=\"" + escapeHtml(url) + "\">" + escapeHtml(title)  + "</a></h2>\n");
            } else {
                if(!(image == null || image.trim().isEmpty())) {
                    sb.append("<center><img src=\"" + escapeHtml(image) + "\" alt=\"" + escapeHtml(title) + "\" /></center>\n");
                }
                sb.append("<h2 class=\"ogtitle\">" + escapeHtml(title)  + "</h2>\n");
            }
             sb.append("<p class=\"ogdescription\">" + escapeHtml(description) + "</p>\n");
        sb.append("</div>\n");
        
        return sb.toString();
    }
    
    /**
     * Escapes &, <, >, both quotes and backslash, so values can sit inside quoted attributes. For
     * example, a<b"c becomes a&lt;b&quot;c. Null is returned as null, and concatenation then
     * prints it as "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // Capacity starts at the input length and grows as entities expand characters; each &
        // becomes the five characters &amp;.
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                case '\\': out.append("&#92;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Defaults to 0, so tiles rendered before setRank show 0.0. Like every field, it is
     * initialised before the constructor body runs, even though it is declared after the methods.
     */
    private Double rank = 0d;
    
    
    private String domain = "";
    private String url = "";
    private String type = "";
    private String siteName = "";
    /**
     * toBasicJSTile calls replaceAll on title and description directly, so both must stay non-null
     * for that renderer.
     */
    private String title = "";
    private String description = "";
    private String image = "";
    /**
     * Defaults to FALSE, so the renderers can unbox it before setTracked is called.
     */
    private Boolean tracked = Boolean.FALSE;

    
    public void setTracked(Boolean tracked) {
        this.tracked = tracked;
    }

    public Boolean getTracked() {
        return tracked;
    }
    
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
    
    public Double getRank() {
        return rank;
    }

    public void setRank(Double rank) {
        this.rank = rank;
    }
    
    
    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }
    

}
