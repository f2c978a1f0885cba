/*
 * Tags every search result in CoraData.serp with 1 if JSONLDUtil finds a JSON-LD AnimalShelter in
 * the page's rendered HTML, or with 0 if it does not. The constructor does the configuration and
 * ends with init(). process writes the flag into each result's data map under getKey(), and it
 * returns at once when CoraContext.aborted is set.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDAnimalShelter extends CoraBasePlugin {

	public OnPageHasJSONLDAnimalShelter() {
		super();
		
		// Set Factor Types
		this.getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
		this.getFactorClassifiction().setFactorType( FactorClassification.FactorType.SCHEMA );
		this.getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
		this.getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
		this.getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.SCHEMA );
		this.getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.NOT_APPLICABLE );
		// Metric type BOOLEAN matches unit type 2: the value written per result is 0 or 1.
		this.getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.BOOLEAN );
		this.getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.OTHER );
		this.getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );
		
		// Set Display Names
		setNewDisplayName( "Has JSON-LD AnimalShelter" );
		
		setStory( "Tune Meta Data" );
		
		setCode( "CPJLD010" );
		setBasic();
		
		setDisplayName( "Has JSON-LD AnimalShelter" );
		setOnPageFactor();
		setUnits( "JSON-LD AnimalShelter" );
		
		// unit type 2: boolean presence
		setZone( "web page" );
		setUnitType( 2 );
		setDocumentation( "This factor correlates the presence of a JSON-LD AnimalShelter (in the HTML source) with rankings." );
		setBetterDescription( "This factor correlates the presence of the factor on page and not the amount of that factor." );
		
		init();
	}

	@Override
	public void process( final Search search, final CoraPluginCache mPluginCache ) {
		if ( CoraContext.aborted ) { return;
		}
		try {	
			for ( SearchResult r : CoraData.serp.getSearchResults() ) {
				// Checked again for each result, so an abort midway leaves every result after that
				// point without this key.
				if ( CoraContext.aborted ) { return; }
				
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;

				// The helper sees only this lowercased copy, so pages that differ only in letter
				// case give it the same input.
				String lHtml = html.toLowerCase();
				
				if ( JSONLDUtil.hasJSONLDAnimalShelter( lHtml ) ) {
					count = 1;
				}
				
				r.getData().put( getKey(), count );
			}		
		}
		catch ( Exception e ) {
			// An exception on one result, such as null rendered HTML, escapes the loop and ends
			// it, so the later results stay unmarked.
			LogUtil.error( this.getClass().getName()+ ".process() Error" , e );
		}
	}
	
}
