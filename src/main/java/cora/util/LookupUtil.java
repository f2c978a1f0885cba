package cora.util;

import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.SearchResult;

public class LookupUtil {

    /**
     * Finds the SearchResult for gr in the current SERP; a direct hit needs both URL and ordinal
     * to match. Returns null for null input or when no URL matches.
     */
    public static SearchResult lookupSearchResult(GoogleResult gr) {
        if (gr == null)
            return null;

        SearchResult firstUrlMatch = null;
        for (SearchResult sr : CoraData.serp.getSearchResults()) {

            if (gr.getUrl().equals(sr.getUrl()) && gr.getOrdinal().equals(sr.getOrdinal())) // Match
                                                                                            // URL
                                                                                            // and
                                                                                            // Ordinal....
                return sr;

            if (gr.getUrl().equals(sr.getUrl())) {
                firstUrlMatch = sr; // ...But if not found then try to match
                                    // URL only....
            }
        }

        return firstUrlMatch; // ...And if no ordinal match found then return
                              // the last URL-only match.

    }

    /**
     * Mirror of lookupSearchResult over the GoogleResult list, with the same exact-then-URL-only
     * fallback and the same null handling.
     */
    public static GoogleResult lookupGoogleResult(SearchResult sr) {
        if (sr == null)
            return null;
        GoogleResult firstUrlMatch = null;
        for (GoogleResult gr : CoraData.serp.getResults()) {
            if (sr.getUrl().equals(gr.getUrl()) && sr.getOrdinal().equals(gr.getOrdinal())) // Match
                                                                                            // URL
                                                                                            // and
                                                                                            // Ordinal
                return gr;

            if (gr.getUrl().equals(sr.getUrl())) {
                firstUrlMatch = gr; // But if not found then try to match
                                    // URL only
            }
        }

        return firstUrlMatch; // ... And if no ordinal match found then return
                              // the last URL-only match.

    }

}
