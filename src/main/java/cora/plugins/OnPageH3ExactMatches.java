package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts, for each search result page, the occurrences of the search phrase in the page's H3 tags
 * and stores the total under this plugin's key.
 */
public class OnPageH3ExactMatches extends CoraBasePlugin
{

    /**
     * Class constructor
     */
    public OnPageH3ExactMatches( )
    {

        // factor classification
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.EXACT_MATCH );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.EXACT_MATCHES );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );

        // The factor dump preference is compared against this label, ignoring case, so changing it
        // changes which dump setting selects this plugin.
        setNewDisplayName( "Exact Matches in H3 Tags" ); // new display label
        setStory( "Tune Headings" ); // presentation title
        setSupportsFactorDump( ); // enables the factor dump feature
        displayMatchTypes( ); // displays "friendly" match types
        setCode( "CP150a3" ); // plugin code

        // plugin-specific properties
        setBasic( ); // plugin is basic
        setDisplayName( "Search Terms in H3 Tags" ); // display name
        setZoneUrl( "https://www.w3schools.com/tags/tag_hn.asp" ); // link to explain H3 tags
        setOnPageFactor( ); // plugin is on-page
        setZoneLabel( "H3 Tag" ); // zone label for presentation
        setMatchType( "Exact Match" ); // match type label for presentation
        useInZones( true ); // matches are used in zones
        setUnits( "exact matches" ); // defines units for data presentation
        setZone( "web page H3 tags" ); // defines zone in data presentation
        setUnitType( 1 ); // defines the unit type
        setDocumentation( "This factor correlates the number of exact matches in H3 tags (in the HTML source) with rankings." ); // documentation text
        setBetterDescription( "The matches include only those that exactly match the target search terms." );// detailed description
        init( ); // initialize global plugin attributes

    }

    /**
     * Executes plugin instance
     * @param search the search being analyzed
     * @param cache the plugin cache
     */
    @Override
    public void process( Search search, CoraPluginCache cache )
    {
        // initialize
        CoraContext.zoneDetails = "";
        // An abort here leaves every result without a stored count.
        if ( CoraContext.aborted ) // exit on abort
        {
            return;
        }

        // process
        try
        {
            // Each whitespace character becomes ".?", so "blue widgets" gives "(?:\Qblue\E.?\Qwidgets\E)".
            // That matches "blue widgets", "blue-widgets" and "bluewidgets", but not "blue
            // widgets" with two spaces. The search text is quoted, so characters such as "."
            // or "+" match literally.
            String pat = "(?:" + Pattern.quote( search.getSearch( ) ).replaceAll( "\\s", "\\\\E.?\\\\Q" ) + ")"; // replace white spaces in the search string with an optional wildcard
            // 298 is CASE_INSENSITIVE | MULTILINE | DOTALL | UNICODE_CHARACTER_CLASS, so case is
            // ignored and ".?" can match a line break. A search that does not compile ends in the
            // catch below with no counts stored.
            Pattern p = Pattern.compile( pat, 298 );
            int idx = 0;
            for ( SearchResult r : CoraData.serp.getSearchResults( ) )
            { // loop through each search result
                // Returning here keeps the counts already stored for earlier results, and later
                // results get none.
                if ( CoraContext.aborted ) // exit on abort
                {
                    return;
                }
                String html = r.getWebPage( ).getBodyNoScripts( ); // get the web page HTML
                String webpageUrl = r.getWebPage( ).getRequestUrl( );
                List<String> tags = WebPageUtil.parseH3Tags( html ); // get the H3 tags as a List
                Integer count = 0;
                for ( String tag : tags )
                { // loop through Tags
                    // zoneDetails is cleared only at the start of the run, so it ends up holding
                    // the tags of all result pages in order.
                    if ( CoraContext.isDiagnosticRun )
                    {
                        // save the whole tag for diagnostics
                        CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher( tag );
                    // All three must hold: dump enabled, the chosen factor equals this plugin's
                    // new display name, and the configured URL is a substring of this page's
                    // request URL.
                    if ( PrefsUtil.getEnableFactorDump( )
                            && PrefsUtil.getFactorDumpFactor( ).equalsIgnoreCase( getNewDisplayName( ) )
                            && webpageUrl.contains( PrefsUtil.getFactorDumpUrl( ) ) ) // if we need to do a factor dump
                    {
                        // In dump mode the helper's count replaces the find loop for this tag, and
                        // the tag is added to the shared dump list with its URL.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches( tag, m ); // get the match words found from a detailed search
                        count += fdd.count;
                        fdd.URL = r.getWebPage( ).getRequestUrl( );
                        fdd.text = tag;
                        CoraData.factorDumpData.add( fdd );
                    }
                    else // matching normally
                    {
                        // find() counts non-overlapping occurrences, so "blue widgets and blue
                        // widgets" adds 2.
                        while ( m.find( ) ) // count the matches in this tag
                        {
                            count++;
                        }

                    }
                }
                // Stored even when zero, so a page with no H3 tags still gets 0.
                r.getData( ).put( getKey( ), count ); // save the count
                idx++;
            }
        }
        catch ( Exception e )
        {
            // handle exception
            LogUtil.error( this.getClass( ).getName( ) + ".process() Error", e );
        }

    }

}
