/*
 * Flags every result in CoraData.serp with 1 if JSONLDUtil.hasJSONLDOtolaryngologic returns true
 * for the page's lowercased rendered HTML, otherwise 0. Each flag is stored in that result's data
 * map under this plugin's key. The constructor sets classification, labels and code CPJLD191
 * before calling init. process depends on the shared SERP being filled and honours
 * CoraContext.aborted.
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

public class OnPageHasJSONLDOtolaryngologic extends CoraBasePlugin
{
	/**
	 * Sets relevancy class, schema type and zone, and a boolean metric, then the labels. init runs
	 * only after all of them.
	 */
	public OnPageHasJSONLDOtolaryngologic()
	{
		super();
		this.getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
		this.getFactorClassifiction().setFactorType( FactorClassification.FactorType.SCHEMA );
		this.getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
		this.getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
		this.getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.SCHEMA );
		this.getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.NOT_APPLICABLE );
		this.getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.BOOLEAN );
		this.getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.OTHER );
		this.getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );
		this.setNewDisplayName( "Has JSON-LD Otolaryngologic" );
		this.setStory( "Tune Meta Data" );
		this.setCode( "CPJLD191" );
		this.setBasic();
		this.setDisplayName( "Has JSON-LD Otolaryngologic" );
		this.setOnPageFactor();
		this.setUnits( "JSON-LD Otolaryngologic" );
		this.setZone( "web page" );
		this.setUnitType( 2 );
		this.setDocumentation( "This factor correlates the presence of a JSON-LD Otolaryngologic (in the HTML source) with rankings." );
		this.setBetterDescription( "This factor correlates the presence of the factor on page and not the amount of that factor." );
		this.init();
	}
	public void process( Search pSearch, CoraPluginCache pCache )
	{
		if( CoraContext.aborted )
		{
			return;
		}
		try
		{
			// The abort flag is rechecked per result, so an abort partway through leaves the
			// earlier results flagged and the rest untouched.
			for( SearchResult r: CoraData.serp.getSearchResults() )
			{
				if( CoraContext.aborted )
				{
					return;
				}
				String html = r.getWebPage().getRenderedHtml();
				// count starts at 0, so pages the check rejects still get an explicit 0 rather
				// than no entry.
				Integer count = 0;
				String lHtml = html.toLowerCase();
				if ( JSONLDUtil.hasJSONLDOtolaryngologic(lHtml))
				{
					count = 1;
				}
				r.getData().put(this.getKey(), count);
			}
		}
		catch( Exception e )
		{
			// One exception anywhere in the loop is logged here and stops processing of every
			// later result.
			LogUtil.error( this.getClass().getName() + ".process() Error", e );
		}
	}
}
