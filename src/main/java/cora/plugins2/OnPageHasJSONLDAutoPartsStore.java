/*
 * Sets a 0/1 flag on every search result for the presence of a JSON-LD AutoPartsStore, judged by a
 * check on the lowercased rendered HTML, and stores it in the result's data under this plugin's
 * key. The constructor only records metadata describing the factor. process iterates the shared
 * list in CoraData.serp and returns early whenever CoraContext.aborted is set.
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

/*
 * Has JSON-LD AutoPartsStore
 *
 */
public class OnPageHasJSONLDAutoPartsStore extends CoraBasePlugin {

	/**
	 * Declares a boolean on-page schema factor; all setters run before the closing init() call.
	 */
	public OnPageHasJSONLDAutoPartsStore() {
		super();
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName( "Has JSON-LD AutoPartsStore" );
		this.setStory( "Tune Meta Data" );
		this.setCode( "CPJLD023" );
		this.setBasic();
		this.setDisplayName( "Has JSON-LD AutoPartsStore" );
		this.setOnPageFactor();
		this.setUnits( "JSON-LD AutoPartsStore" );
		this.setZone( "web page" );
		this.setUnitType( 2 );
		this.setDocumentation( "This factor correlates the presence of a JSON-LD AutoPartsStore (in the HTML source) with rankings." );
		this.setBetterDescription( "This factor correlates the presence of the factor on page and not the amount of that factor." );
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache ) {
		if( CoraContext.aborted ) {
			return;
		}
		try {
			for ( SearchResult r : CoraData.serp.getSearchResults() ) {
				// Rechecking the abort flag per result means already-handled results keep their
				// flags while later ones get nothing this pass.
				if( CoraContext.aborted ) {
					return;
				}
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				// The helper receives lowercased HTML, so case in the page source cannot sway the
				// result. A null page HTML throws at this call.
				String lHtml = html.toLowerCase();
				if ( JSONLDUtil.hasJSONLDAutoPartsStore( lHtml ) ) {
					count = 1;
				}
				// Only presence counts: two AutoPartsStore objects still store 1, none stores 0.
				r.getData().put( this.getKey(), count );
			}
		} catch ( Exception e ) {
			// A single exception ends the loop after logging, leaving later results without a flag
			// from this pass.
			LogUtil.error( this.getClass().getName() + ".process() Error", e );
		}
	}
}
