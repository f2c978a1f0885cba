/*
 * Gives each result in the shared CoraData.serp list a flag of 1 when
 * SchemaUtil.hasSchemaOrgOrganization matches its page text and 0 otherwise. The constructor
 * assigns the inherited classification and labels, then calls init(). process() walks the results
 * in order, tests the getBodyNoScripts() text of each page, and stores the flag in the result's
 * data map under getKey(). The static CoraContext.aborted flag allows stopping before the loop or
 * between any two results.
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
import cora.util.SchemaUtil;

public class OnPageHasSchemaOrgOrganization
    extends
        CoraBasePlugin {

    /**
     * BOOLEAN metric type, matching process(), which writes only 0 or 1.
     */
    public OnPageHasSchemaOrgOrganization() {
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.SCHEMA );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.DIFFICULT );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.SCHEMA );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.NOT_APPLICABLE );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.BOOLEAN );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.OTHER );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );

        setNewDisplayName( "Has Schema Organization" );
        setCode( "CP332" );
        setStory( "Tune Schema" );
        setDisplayName( "Has Schema Organization" );
        setZoneUrl( "http://schema.org/Organization" );
        setOnPageFactor();
        setUnits( "schema.org organization" );
        setZone( "web page HTML source" );
        setUnitType( 2 );
        setDocumentation( "This factor correlates the presence of a schema.org organization (in the HTML source) with rankings." );
        setBetterDescription( "This factor correlates the presence of the factor on page and not the amount of that factor." );
        // Called once all the setters above have run, as the final step.
        init();
    }

    @Override
    @SuppressWarnings("UseSpecificCatch")
    public void process( Search search,
                         CoraPluginCache cache) {
        if ( CoraContext.aborted ) {
            return;
        }

        try {
            for ( SearchResult r : CoraData.serp.getSearchResults() ) {
                // Rechecked for every result, so a cancel mid-loop keeps flags already written and
                // skips the rest.
                if ( CoraContext.aborted ) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                // Stays 0 unless the check matches. Multiple organizations on a page still give 1,
                // not a count.
                Integer count = 0;

                if ( SchemaUtil.hasSchemaOrgOrganization( html )) {
                    count = 1;
                }

                r.getData().put( getKey(), count );
            }
        } catch ( Exception e ) {
            // An exception anywhere in the loop ends it, so results after the failing one get no
            // value. The error is only logged.
            LogUtil.error( getClass().getName() + ".process() Error", e );
        }
    }
}
