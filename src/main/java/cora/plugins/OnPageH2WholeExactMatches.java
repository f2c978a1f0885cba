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
 * Counts, for each result page, the lines of its H2 tags that consist of the search phrase and
 * nothing else, and stores the total under this plugin's key.
 */
public class OnPageH2WholeExactMatches extends CoraBasePlugin
{

    /**
     * Class constructor
     */
    public OnPageH2WholeExactMatches( )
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
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.MAKING_WHOLE_TAGS );

        // The factor dump preference is compared against this label, ignoring case, so renaming it
        // changes which dump setting selects this plugin.
        setNewDisplayName( "Exact Matches making whole H2 Tags" ); // new display label
        setStory( "Tune Headings" ); // presentation title
        setSupportsFactorDump( ); // enables the factor dump feature
        displayMatchTypes( ); // displays "friendly" match types
        setCode( "CP163" ); // plugin code

        // plugin-specific properties
        setBasic( ); // plugin is basic
        setDisplayName( "Search Terms making whole H2 Tags" ); // display name
        setZoneUrl( "https://www.w3schools.com/tags/tag_hn.asp" ); // link to explain H2 tags
        setOnPageFactor( ); // plugin is on-page
        setUnits( "whole exact matches" ); // defines units for data presentation
        setZone( "web page H2 tags" ); // defines zone in data presentation
        setUnitType( 1 ); // defines the unit type
        setDocumentation( "This factor correlates the number of whole exact matches in H2 tags (in the HTML source) with rankings." ); // documentation text
        setBetterDescription( "The matches include only those that exactly match the target search terms as well as the whole content of the zone." );// detailed description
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
            // add a start of line location to these matches and a end of line location too (they have to be exact matches)
            String pat = "^(?:" + Pattern.quote( search.getSearch( ) ).replaceAll( "\\s", "\\\\E.?\\\\Q" ) + ")$"; // replace white spaces in the search string with an optional wildcard
            // For "blue widgets" the pattern is "^(?:blue.?widgets)$". 298 is CASE_INSENSITIVE |
            // MULTILINE | DOTALL | UNICODE_CHARACTER_CLASS, so "Blue Widgets" matches and "Blue
            // Widgets Sale" does not. With MULTILINE, "^" and "$" apply per line, so one matching
            // line counts even if other lines of the tag differ. Leading or trailing spaces kept
            // in the tag text prevent a match.
            Pattern p = Pattern.compile( pat, 298 );
            for ( SearchResult r : CoraData.serp.getSearchResults( ) )
            { // loop through each search result
                // Returning here keeps the counts stored for earlier results.
                if ( CoraContext.aborted ) // exit on abort
                {
                    return;
                }
                String html = r.getWebPage( ).getBodyNoScripts( ); // get the web page HTML
                String webpageUrl = r.getWebPage( ).getRequestUrl( );
                List<String> tags = WebPageUtil.parseH2Tags( html ); // get the H2 tags as a List
                Integer count = 0;
                for ( String tag : tags )
                { // loop through Tags
                    // zoneDetails is cleared only at the start of the run, so it collects the tags
                    // of every page.
                    if ( CoraContext.isDiagnosticRun )
                    {
                        // save the whole tag for diagnostics
                        CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher( tag );
                    // All three must hold: dump enabled, the chosen factor equals the new display
                    // name ignoring case, and the configured URL is a substring of this page's
                    // URL.
                    if ( PrefsUtil.getEnableFactorDump( )
                            && PrefsUtil.getFactorDumpFactor( ).equalsIgnoreCase( getNewDisplayName( ) )
                            && webpageUrl.contains( PrefsUtil.getFactorDumpUrl( ) ) ) // if we need to do a factor dump
                    {
                        // In dump mode the helper's count replaces the find loop, and the tag is
                        // appended to the shared dump list.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches( tag, m ); // get the match words found from a detailed search
                        count += fdd.count;
                        fdd.URL = r.getWebPage( ).getRequestUrl( );
                        fdd.text = tag;
                        CoraData.factorDumpData.add( fdd );
                    }
                    else // matching normally
                    {
                        // Each line matches at most once. Because DOTALL lets ".?" match a line
                        // break, "blue" and "widgets" on two consecutive lines also form one
                        // match.
                        while ( m.find( ) ) // count the matches in this tag
                        {
                            count++;
                        }

                    }
                }
                // Stored even when zero, so a page without H2 tags gets 0.
                r.getData( ).put( getKey( ), count ); // save the count
            }
        }
        catch ( Exception e )
        {
            // handle exception
            LogUtil.error( this.getClass( ).getName( ) + ".process() Error", e );
        }

    }

}
