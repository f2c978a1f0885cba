/*
 * Brings the email traffic value that Data For SEOs reports for each result's domain onto that
 * result as a ranking factor. It is classified AUTHORITY, off-page and domain-level, with code
 * DFS012. The constructor finishes with init(). process() then iterates CoraData.serp, reads
 * CoraData.dataForSEOsAPIData by domain name and writes a Double under getKey(), or 0.0 when the
 * domain is absent.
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

public class DataForSEOsEmailTraffic extends CoraBasePlugin
{
	public DataForSEOsEmailTraffic()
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

		this.setNewDisplayName("Data For SEOs Email Traffic");
		
		displayMatchTypes();

		this.setCode("DFS012");
		this.setDisplayName("Data For SEOs Email Traffic");
		this.setZoneUrl("");
		this.setUnits("email traffic");
		this.setBasic();
		this.setZoneLabel("Domain");
		this.setMatchType("");
		this.useInZones(false);
		this.setZone("domain");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the email traffic according to Data For SEOs with rankings.");
		this.setBetterDescription("Requires Data For SEOs API access.");

		// Called last, so any setting it reads has already been made.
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

				String domain = r.getWebPage().getDomainName();
				Double count = 0.00d;
				if(CoraData.dataForSEOsAPIData.containsKey(domain))
				{
					DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
					// The mail traffic getter supplies this factor's value, and doubleValue()
					// makes it match the Double default.
					count = data.getMailTrafficValue().doubleValue();
				}

				// Each visited result gets exactly one entry under this key: either the reported
				// value or 0.0.
				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e)
		{
			// A failure on any result ends the loop early and is only logged, so exceptions do not
			// leave process().
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
