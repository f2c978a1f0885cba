/*
 * Puts the average time on site that Data For SEOs reports for each result's domain onto that
 * result as a factor in seconds. It is classified PPC, off-page and domain-level, with code
 * DFS002. The constructor configures the factor and calls init(). process() then iterates
 * CoraData.serp, reads CoraData.dataForSEOsAPIData by domain and saves an Integer under getKey(),
 * or 0 when the domain is unknown.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.DFSCompetitorData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class DataForSEOsAverageTimeOnSite extends CoraBasePlugin
{
	public DataForSEOsAverageTimeOnSite()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Data For SEOs Average Time On Site");
		
		displayMatchTypes();

		this.setCode("DFS002");
		// This label lacks the Data For SEOs prefix that setNewDisplayName uses above, so the two
		// names differ.
		this.setDisplayName("Average Time On Site");
		this.setZoneUrl("");
		this.setUnits("seconds");
		this.setBasic();
		this.setZoneLabel("Domain");
		this.setMatchType("");
		this.useInZones(false);
		this.setZone("domain");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the average time on site to the domain according to Data For SEOs with rankings.");
		this.setBetterDescription("Requires Data For SEOs API access.");

		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache)
	{
		if(CoraContext.aborted)
		{
			return;
		}

		try
		{
			for(SearchResult r : CoraData.serp.getSearchResults())
			{
				// Checked again for every result, so an abort partway through the page returns at
				// once and later results get no value for this key.
				if(CoraContext.aborted)
				{
					return;
				}

				String domain = r.getWebPage().getDomainName();
				Integer count = 0;
				if(CoraData.dataForSEOsAPIData.containsKey(domain))
				{
					DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
					// intValue() discards any fraction, so 95.6 seconds becomes 95.
					count = data.getAudienceTimeOnSiteAvg().intValue();
				}

				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e)
		{
			// Catching here keeps one bad record from escaping process(), but it also ends the
			// loop.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
