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
 * Counts, for each result page, the lines of its H2 tags that equal one of the search's match
 * words, and stores the total under this plugin's key.
 */
public class OnPageH2WholeMatches extends CoraBasePlugin
{

    /**
     * Class constructor
     */
    public OnPageH2WholeMatches( )
    {

        // factor classification
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.MAKING_WHOLE_TAGS );

        // The factor dump preference is compared against this label, ignoring case, so renaming it
        // changes which dump setting selects this plugin.
        setNewDisplayName( "Variations making whole H2 Tags" ); // new display label
        displayMatchTypes( ); // displays "friendly" match types
        setCode( "CP162" ); // plugin code
        setStory( "Tune Headings" ); // presentation title
        setSupportsFactorDump( ); // enables the factor dump feature

        // plugin-specific properties
        setBasic( ); // plugin is basic
        setDisplayName( "Keywords making whole H2 Tags" ); // display name
        setZoneUrl( "https://www.w3schools.com/tags/tag_hn.asp" ); // link to explain H2 tags
        setOnPageFactor( ); // plugin is on-page
        setUnits( "whole matches" ); // defines units for data presentation
        setZone( "web page H2 tags" ); // defines zone in data presentation
        setUnitType( 1 ); // defines the unit type
        setDocumentation( "This factor correlates the number of whole matches in H2 tags (in the HTML source) with rankings." ); // documentation text
        setBetterDescription( "The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone." );// detailed description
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
            // Builds "^(?:w1|w2|...)$". For example, the words "blue" and "widgets" give
            // "^(?:blue|widgets)$", so a line counts only when it is exactly one word. The words
            // are quoted, so regex characters in them match literally.
            String pat = "^(?:"; // add a start of line location to these matches and a end of line location too (they have to be exact matches)
            int x = 0;
            for ( String word : search.getMatchWords( ) )
            {
                // The separator goes only between words, never before the first.
                if ( x > 0 )
                {
                    pat += "|";
                }
                pat += Pattern.quote( word );
                x++;
            }
            pat += ")$";
            // 298 is CASE_INSENSITIVE | MULTILINE | DOTALL | UNICODE_CHARACTER_CLASS. Since "$"
            // follows the group, the engine backtracks into later alternatives. If "blue" is
            // listed before "blue widgets", the line "blue widgets" still matches.
            Pattern p = Pattern.compile( pat, 298 );
            for ( SearchResult r : CoraData.serp.getSearchResults( ) )
            { // loop through each search result
                // Returning here keeps the counts stored for earlier results, and later results
                // get none.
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
                    // zoneDetails is cleared only at the start of the run, so it accumulates the
                    // tags of all pages.
                    if ( CoraContext.isDiagnosticRun )
                    {
                        // save the whole tag for diagnostics
                        CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + tag + "\n";
                    }
                    Matcher m = p.matcher( tag );
                    // All three must hold: dump enabled, the chosen factor equals the new display
                    // name ignoring case, and the configured URL is a substring of this page's
                    // request URL.
                    if ( PrefsUtil.getEnableFactorDump( )
                            && PrefsUtil.getFactorDumpFactor( ).equalsIgnoreCase( getNewDisplayName( ) )
                            && webpageUrl.contains( PrefsUtil.getFactorDumpUrl( ) ) ) // if we need to do a factor dump
                    {
                        // In dump mode the helper's count replaces the find loop for this tag, and
                        // the tag is appended to the shared dump list with its URL.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches( tag, m ); // get the match words found from a detailed search
                        count += fdd.count;
                        fdd.URL = r.getWebPage( ).getRequestUrl( );
                        fdd.text = tag;
                        CoraData.factorDumpData.add( fdd );
                    }
                    else // matching normally
                    {
                        // With MULTILINE anchors each line can match at most once, so a tag adds
                        // no more than its number of lines.
                        while ( m.find( ) ) // count the matches in this tag
                        {
                            count++;
                        }

                    }
                }
                // Stored even when zero, so a page with no H2 tags still gets 0.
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
