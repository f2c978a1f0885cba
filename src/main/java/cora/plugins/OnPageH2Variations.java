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

/**
 * Counts, for each result page, the match-word hits in its H2 tags and stores the total under this
 * plugin's key. Counting is left to MatchUtil, so no pattern is built in this class.
 */
public class OnPageH2Variations extends CoraBasePlugin
{

    /**
     * Class constructor
     */
    public OnPageH2Variations( )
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
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );

        // The factor dump preference is compared against this label, ignoring case, so renaming it
        // changes which dump setting selects this plugin.
        setNewDisplayName( "Variations in H2 Tags" ); // new display label
        setStory( "Tune Headings" ); // presentation title
        setSupportsFactorDump( ); // enables the factor dump feature
        displayMatchTypes( ); // displays "friendly" match types
        setCode( "CP165" ); // plugin code

        // plugin-specific properties
        setBasic( ); // plugin is basic
        setDisplayName( "Keywords in H2 Tags" ); // display name
        setZoneUrl( "https://www.w3schools.com/tags/tag_hn.asp" ); // link to explain H2 tags
        setOnPageFactor( ); // plugin is on-page
        setUnits( "variations" ); // defines units for data presentation
        setZone( "web page H2 tags" ); // defines zone in data presentation
        setUnitType( 1 ); // defines the unit type
        setDocumentation( "This factor correlates the number of keyword variations in H2 tags (in the HTML source) with rankings." ); // documentation text
        setBetterDescription( "The matches counted include any of the relevant hits highlighted by Google in the search results." );// detailed description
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
            for ( SearchResult r : CoraData.serp.getSearchResults( ) )
            { // loop through each search result
                // Returning here keeps the counts stored for earlier results, and the remaining
                // results get none.
                if ( CoraContext.aborted ) // exit on abort
                {
                    return;
                }
                String html = r.getWebPage( ).getBodyNoScripts( ); // get the web page HTML
                String webpageUrl = r.getWebPage( ).getRequestUrl( );
                List<String> texts = WebPageUtil.parseH2Tags( html ); // get the H2 tags as a List
                Integer count = 0;
                for ( String text : texts )
                { // loop through Tags
                    // zoneDetails is cleared only at the start of the run, so it accumulates the
                    // tags of all pages in order.
                    if ( CoraContext.isDiagnosticRun )
                    {
                        // save the whole tag for diagnostics
                        CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + text + "\n";
                    }
                    // All three must hold: dump enabled, the chosen factor equals the new display
                    // name ignoring case, and the configured URL is a substring of this page's
                    // request URL.
                    if ( PrefsUtil.getEnableFactorDump( )
                            && PrefsUtil.getFactorDumpFactor( ).equalsIgnoreCase( getNewDisplayName( ) )
                            && webpageUrl.contains( PrefsUtil.getFactorDumpUrl( ) ) ) // if we need to do a factor dump
                    {
                        // Dump mode passes the match word list rather than a matcher. Its count
                        // replaces the normal count for this tag, and the tag is appended to the
                        // shared dump list with its page URL.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches( text, search.getMatchWords( ) ); // get the match words found from a detailed search
                        count += fdd.count;
                        fdd.URL = r.getWebPage( ).getRequestUrl( );
                        fdd.text = text;
                        CoraData.factorDumpData.add( fdd );
                    }
                    else // matching normally
                    {
                        // Tags are counted one by one and summed, so the page total is the sum
                        // over all its H2 tags.
                        count += MatchUtil.countMatches( text, search.getMatchWords( ) ); // add matches from the tag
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
