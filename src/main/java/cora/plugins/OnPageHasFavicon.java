/*
 * Scores each search result 1 or 0 depending on whether the text from getHeadNoScripts declares an
 * icon link, checked with two static regexes. The constructor sets the factor's classification,
 * story and display metadata and marks it basic, then calls init(). process loops over the shared
 * CoraData.serp results, stops early when CoraContext.aborted is set, and stores an Integer per
 * result under getKey(). Unlike the body-based plugins, it searches only the head text and does
 * not lowercase it, because both patterns are case-insensitive.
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

public class OnPageHasFavicon extends CoraBasePlugin {

    public OnPageHasFavicon() {

        // classify factor
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has FavIcon");
         
         setStory("Tune Meta Data");

        setCode("CP213");
        
        setBasic();
        
        setDisplayName("Has FavIcon");
        setZoneUrl("https://en.wikipedia.org/wiki/Favicon");
        setOnPageFactor();
        setUnits("favicon");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an favicon (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() runs after every setter above.
        init();
        
    }
    
    /**
     * ".?" allows at most one character between "rel=" and "icon", so rel=icon, rel="icon" and
     * REL='Icon' all match, but rel="shortcut icon" does not, because "shortcut " sits in between.
     * The patterns are compiled once and shared by all instances, and each call makes its own
     * Matcher.
     */
    private static Pattern favPat1 = Pattern.compile("rel=.?icon", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    /**
     * This covers rel="shortcut icon" and similar values that favPat1 misses. Spaces around "="
     * defeat both patterns, so rel = "icon" scores 0.
     */
    private static Pattern favPat2 = Pattern.compile("rel=.?shortcut", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // Cleared before the abort check, so even a cancelled run leaves zoneDetails empty.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                if (CoraContext.aborted)
                    return;
                
                String html = r.getWebPage().getHeadNoScripts();

                Integer count = 0;

                Matcher m1 = favPat1.matcher(html);
                if (m1.find()) {
                    count = 1;
                } else {
                    Matcher m2 = favPat2.matcher(html);
                    if (m2.find()) {
                        count = 1;
                    }
                }

                // Presence only: a head with several icon links still stores 1.
                r.getData().put(getKey(), count);

            } 

        } catch (Exception e) {
            // Any exception stops the loop; results after the failing one get no entry.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }
    
}
