/*
 * Counts, for each search result, how many entries in its data map belong to the top 100 shared
 * factor list and hold a positive number, and stores that count under this plugin's key. process
 * picks the list of factor IDs for the selected search engine, then scans each result's keys,
 * tests each one with isTop, and counts Double or Integer values above zero. Only entries already
 * in a result's data at the time process runs are counted.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.List;

/*
<p>This factor correlates the number of non-zero Top 100 Shared factors that appear in the dataset for the URL.</p>
*/
public class NumberOfTop100FactorsUsed extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.DIVERSITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);	
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
    }	
	
    {
        setNewDisplayName("Number of Top 100 Shared Factors Used");
        setCode("CPZZZ100");
    }
    
	{
   		setDisplayName("Number of Top 100 Shared Factors Used");
   		setOnPageFactor();
   		setUnits("factors");
   		setZone("web page");
   		setUnitType(1);
   		setDocumentation("This factor correlates the number of non-zero Top 100 Shared factors found for the URL.");
   		setBetterDescription ( "This factor does not involve any match counts." );
		init();
	}

	/**
	 * True when the key starts with some listed ID followed by a colon: with ID "A7", the key
	 * "A7:x" matches but "A70:x" does not, because the colon is required. A null, empty or blank
	 * key, or a null list, gives false.
	 */
	private static Boolean isTop ( String key, List<String> top ) {
		Boolean result = Boolean.FALSE;
		if ( key == null   ||   key.trim().isEmpty() ) return result;
		if ( top == null  ) return result;
		for ( String temp : top ) {
			if ( key.startsWith ( temp + ":" ) ) 
				return Boolean.TRUE;
		}
		return result;
	}

	
	@Override
	public void process ( Search search, CoraPluginCache cache ) {
		
		CoraContext.zoneDetails = ""; 

		if ( CoraContext.aborted ) return;
		
		// The Google list is the default and is replaced when the selector reads "Bing". These
		// lines sit outside the try, so a failure here goes to the caller instead of being logged.
		List<String> top = CoraData.top100sharedFactorIDs;
		if (CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString().equals("Bing")) {
			top = CoraData.top100sharedBingFactorIDs;
		}

		try {
			
			for ( SearchResult r : CoraData.serp.getSearchResults() ) {
				
				// If the run is aborted partway, results later in the list get no value for this
				// factor.
				if ( CoraContext.aborted ) return;
				
				Integer count = 0;
				for ( String key : r.getData().keySet() ) {
					if ( isTop ( key, top ) ) {
						Object o = r.getData().get ( key );
						if ( o != null ) {
							// Values are chosen by class name: 2.5 or 3 adds one, while 0, 0.0,
							// negatives and non-numeric values such as strings add nothing.
							if ( o.getClass().getName().contains ("Double") ) {
								Double d = (Double) o;
								if (d > 0.0 )
									count++;
							}
							else if ( o.getClass().getName().contains ("Integer") ) {
								Integer i = (Integer) o;
								if (i > 0 )
									count++;
							}
						}
					}
				}
				// The put comes after the key loop ends, so the map is not changed while its key
				// set is being iterated.
				r.getData().put(getKey(), count);
			}			
			
		} catch ( Exception e ) {
			// An exception stops the remaining results, but counts already stored are kept.
			LogUtil.error ( getClass().getName() + ".process() Error",  e );
		}
	}
}
