/*
 * For every search result, counts how many values already in its data map are positive numbers and
 * stores that count under this plugin's key. Because it reads what other plugins have stored, such
 * as the Integer counts the plugins in this document put under their own keys, the result depends
 * on which plugins ran before it on the same results. Entries added after this plugin runs are not
 * seen. The constructor only sets metadata and calls init.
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

public class OnPageNumberOfFactorsUsed extends CoraBasePlugin 
{
	public OnPageNumberOfFactorsUsed()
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
		
		setNewDisplayName("Number of Factors Used");
		setCode("CPZZZ");
		setDisplayName("Number of Factors Used");
		setOnPageFactor();
		setUnits("factors");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of non-zero factors" +
		" found for the URL.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// Called once all the properties above are set.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			return;
		}	

	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{					
				if (CoraContext.aborted)
				{
					return;
				}	
			
				// The count restarts at 0 for each result, so every result's value reflects only
				// its own map.
				Integer count = 0;
			
				// If this plugin's own key is already present, for example from an earlier run,
				// its value is examined like any other entry.
				for (String key : r.getData().keySet())
				{
					Object o = r.getData().get(key);
					
					if (o == null)
					{
						//////////////////////////////////////////////////////////////////////////
						// Null values are not counted.
						//////////////////////////////////////////////////////////////////////////							
					}
					else
					{
						// The type is chosen by whether the class name contains "Double" or
						// "Integer"; any other type, such as a String or a Long, is skipped. For
						// example, the values 3, 0, 1.5, -2.0, null and "x" give a count of 2.
						if (o.getClass().getName().contains("Double"))
						{	
							Double d = (Double)o;						
							// Only strictly positive values count, so zero and negative values are
							// left out.
							if (d > 0.0)
							{
								count++;
							}		
						}
						else if (o.getClass().getName().contains("Integer"))
						{	
							Integer i = (Integer)o;					
							if (i > 0)
							{
								count++;
							}		
						}	
					}
				}	
	
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// An exception from any entry ends the loop for all remaining results.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
