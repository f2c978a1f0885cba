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
 * Counts, for each result page, the lines in its H2 tags that begin with one of the search's match
 * words, and stores the total under this plugin's key.
 */
public class OnPageH2LeadingVariations extends CoraBasePlugin
{

    /**
     * Class constructor
     */
    public OnPageH2LeadingVariations( )
    {

        // factor classification
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.LEADING_VARIATION );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.LEADING_MATCHES );

        // The factor dump preference is compared against this label, ignoring case, so renaming it
        // changes which dump setting selects this plugin.
        setNewDisplayName( "Leading Variations in H2 Tags" ); // new display label
        setStory( "Tune Headings" ); // presentation title
        setSupportsFactorDump( ); // enables the factor dump feature
        displayMatchTypes( ); // displays "friendly" match types
        setCode( "CP164" ); // plugin code

        // plugin-specific properties
        setBasic( ); // plugin is basic
        setDisplayName( "Leading Keywords in H2 Tags" ); // display name
        setZoneUrl( "https://www.w3schools.com/tags/tag_hn.asp" ); // link to explain H2 tags
        setOnPageFactor( ); // plugin is on-page
        setUnits( "variations" ); // defines units for data presentation
        setZone( "web page H2 tags" ); // defines zone in data presentation
        setUnitType( 2 ); // defines the unit type
        setDocumentation( "This factor correlates the presence of leading variations in H2 tags (in the HTML source) with rankings." ); // documentation text
        setBetterDescription( "The matches counted include any of the relevant hits highlighted by Google in the search results that appear at the beginning of the targeted zone." );// detailed description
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
            // Builds "^(?:w1|w2|...)". For example, the words "blue" and "widgets" give
            // "^(?:blue|widgets)", with each word quoted. The words are quoted, so regex characters
            // in them match literally.
            String pat = "^(?:"; // add a start of line location to these matches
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
            pat += ")"; // close the group of alternatives
            // 298 is CASE_INSENSITIVE | MULTILINE | DOTALL | UNICODE_CHARACTER_CLASS. With
            // MULTILINE, "^" matches at the start of every line inside a tag, so a tag spanning
            // two lines can add 2.
            Pattern p = Pattern.compile( pat, 298 );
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
                        // appended to the shared dump list with its URL.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches( tag, m ); // get the match words found from a detailed search
                        count += fdd.count;
                        fdd.URL = r.getWebPage( ).getRequestUrl( );
                        fdd.text = tag;
                        CoraData.factorDumpData.add( fdd );
                    }
                    else // matching normally
                    {
                        // Only a line start can match, so each line adds at most 1. "Blue widgets
                        // for sale" adds 1, and "Cheap blue widgets" adds 0. No word boundary
                        // follows the group, so "blueberry pie" also counts for "blue".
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
