/*
 * Marks each search result with 1 when the lowercased text from getBodyNoScripts contains an
 * opening form tag, else 0. The constructor sets the factor's classification, story and display
 * metadata, marks it basic under code CP213z, and calls init() last. process reads the shared
 * CoraData.serp results, runs the static formPat regex over each page, and stores the Integer in
 * the result's data map under getKey(). CoraContext.aborted is checked before the loop and before
 * every result, so cancelling stops the scan and leaves the remaining results without an entry.
 */
package cora.plugins;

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

/**
 * Boolean factor. A result gets 1 when its body holds an opening form tag followed by whitespace or '>',
 * otherwise 0.
 */
public class OnPageHasForm extends CoraBasePlugin {

    public OnPageHasForm() {
        
        // classify factor
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has Form");

         setStory("Tune Meta Data");

        setCode("CP213z");
        
        setBasic();
        
        setDisplayName("Has Form");
        setZoneUrl("https://www.w3schools.com/tags/tag_form.asp");
        setOnPageFactor();
        setUnits("form");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an HTML form (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() comes after all the setters, so everything above is in place when it runs.
        init();
        
    }
    
    /**
     * The tag name must be followed by whitespace or '>'. "<form action=...", a bare "<form>",
     * and "<form" followed by a newline or tab all match.
     */
    private static final Pattern formPat  = Pattern.compile("<form[\\s>]", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // zoneDetails is emptied first, even if the run turns out to be aborted on the next line.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                // An abort here returns mid-list; earlier results keep their values and later ones
                // have none.
                if (CoraContext.aborted)
                    return;

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                
                // Lowercasing is followed by a case-insensitive pattern, so upper- or mixed-case
                // tags such as <FORM> match either way.
                String lHtml = html.toLowerCase();

                // find() stops at the first match. Example: "<p><formset>" gives no match because
                // 's' follows "<form", while "<div><form method=post>" matches at the space and
                // stores 1.
                Matcher m = formPat.matcher(lHtml);
                if (m.find()) {
                    count = 1;
                }

                // Only presence is stored: three forms on a page still give 1.
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // An exception anywhere in the loop skips every result after it; the error is logged
            // with this class's name and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
