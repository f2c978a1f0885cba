/*
 * Counts links to other sites declared in each page's JSON-LD "sameAs" arrays. The rendered HTML
 * is lowercased and scanned for sameAs blocks, each block is split into quoted strings, and a host
 * is pulled from each URL. Every quoted string is tallied in the shared CoraData.sameAsData map.
 * Each host that differs from the page's own host is tallied in CoraData.claimedBrandsData and
 * adds 1 to the page's count, which is stored under getKey(). Both maps build up across all
 * results and nothing here clears them.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageNumberOfClaimedBrands extends CoraBasePlugin {

    /**
     * Matches "sameAs", an optional quote, a colon and a bracketed array. The lazy group stops at
     * the first "]", so group 1 holds only the array body.
     */
    private final static Pattern sameAsBlockPat = Pattern.compile("sameAs[\"']?\\s*:\\s*\\[(.*?)\\]", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Captures the text between two quote characters. The opening and closing quote may be of
     * different kinds, and the lazy match ends at the next quote of either kind.
     */
    private final static Pattern quotedStringPat = Pattern.compile("[\"'](.*?)[\"']", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Takes the host after "http:" or "https:" followed by any run of slashes or backslashes, so
     * an escaped JSON URL such as https:\/\/shop.example.net still gives shop.example.net. The
     * host ends at the first character that is not a word character, hyphen or dot, so the path
     * and any port are left out.
     */
    private final static Pattern hostPat = Pattern.compile("https?:[\\/\\\\]+([\\w\\d\\-\\.]+)", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    
    public OnPageNumberOfClaimedBrands() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Number Of Claimed Brands");
        setStory("Tune Meta Data");
        setCode("CPJLDxCB");
        setBasic();
        setDisplayName("Number Of Claimed Brands");
        setOnPageFactor();
        setUnits("Claimed Brands");
        setZone("web page");
        setUnitType(1);
        setDocumentation("This factor correlates the number of a Claimed Brand citations in JSON+LD (in the HTML source) with rankings.");
        setBetterDescription("");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cpc) {
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                
                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;

                // Matching runs on lowercased HTML, so "sameAs" is found whatever its case.
                String lHtml = html.toLowerCase();
                String host = "";
                try {
                    host = r.getWebPage().getHostName().replaceFirst("www\\.", "").trim();
                } catch (Exception e) {}
                
                Matcher m = sameAsBlockPat.matcher(lHtml);
                while (m.find()) {
                    String block = m.group(1);
                    // Empty arrays such as "sameAs": [] contribute nothing.
                    if (block == null  || block.trim().isEmpty() ) {
                        continue;
                    }                    
                    
                    block = block.trim().toLowerCase();

                    Matcher m2 = quotedStringPat.matcher(block);
                    while (m2.find()) {
                                                
                        String temp = m2.group(1);
                        
                        // Every non-blank quoted string is tallied, links to the page's own host
                        // included.
                        if (!temp.trim().isEmpty()) {
                            if (CoraData.sameAsData.containsKey(temp)) {
                                CoraData.sameAsData.put(temp, CoraData.sameAsData.get(temp)+1);
                            } else {
                                CoraData.sameAsData.put(temp, 1);
                            }
                        }
                        
                        Matcher m3 = hostPat.matcher(temp);
                        // Only the first host found in each quoted string is used.
                        if (m3.find()) {
                            String temp2 = m3.group(1);
                            if (temp2 != null && !temp2.trim().isEmpty()) {
                                temp2 = temp2.replaceAll("www\\.", "").trim().toLowerCase();

                                // Links to the page's own host are not counted as claimed brands.
                                if (!temp2.equalsIgnoreCase(host)) {

                                    if (CoraData.claimedBrandsData.containsKey(temp2)) {
                                        CoraData.claimedBrandsData.put(temp2, CoraData.claimedBrandsData.get(temp2)+1);
                                    } else {
                                        CoraData.claimedBrandsData.put(temp2, 1);
                                    }

                                    count += 1;
                                }
                            }
                        }
                    }
                }
                // 0 is stored when no block or off-host link is found.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends the loop for every remaining result, and it is only logged; map
            // updates already made for the failing page stay in place.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
    
}
