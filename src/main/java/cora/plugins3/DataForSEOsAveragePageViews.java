/*
 * Records on each result of the current results page the average page views that Data For SEOs
 * reports for the result's domain. It is an AUTHORITY, off-page, domain-level factor with code
 * DFS003. After the constructor's settings and init(), process() walks CoraData.serp, looks each
 * domain up in CoraData.dataForSEOsAPIData and stores an Integer under getKey(), giving 0 to
 * domains with no entry.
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

public class DataForSEOsAveragePageViews extends CoraBasePlugin
{
	public DataForSEOsAveragePageViews()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Data For SEOs Average Page Views");
		
		displayMatchTypes();

		this.setCode("DFS003");
		this.setDisplayName("Data For SEOs Average Page Views");
		this.setZoneUrl("");
		this.setUnits("page views");
		this.setBasic();
		this.setZoneLabel("Domain");
		this.setMatchType("");
		this.useInZones(false);
		this.setZone("domain");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the average page views according to Data For SEOs with rankings.");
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
				if(CoraContext.aborted)
				{
					return;
				}

				// The domain name is the only lookup key, so every result from one domain gets the
				// same value.
				String domain = r.getWebPage().getDomainName();
				Integer count = 0;
				if(CoraData.dataForSEOsAPIData.containsKey(domain))
				{
					DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
					// intValue() drops any fraction, so an average of 3.7 page views is stored as
					// 3.
					count = data.getAudiencePageViewsAvg().intValue();
				}

				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e)
		{
			// The error is logged and swallowed: results after the failing one keep no value for
			// this key, and process() returns normally.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
