/*
 * Marks each search result 1 when its page reports a non-blank subdomain and 0 otherwise, storing
 * the Integer in the result's data map under getKey(). The subdomain is taken from the result's
 * web page object; this code does not parse the URL itself. The shared aborted flag is checked
 * before the loop and before each result.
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

public class SearchResultHasSubdomain extends CoraBasePlugin {
	public SearchResultHasSubdomain() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Search Result Has Subdomain");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		setCode("CP087");
		setDisplayName("Search Result Has Subdomain");
		setZoneUrl("");
		setGoogleSerpFactor();
		setUnits("subdomains");
		setZone("Search result URL");
		setZoneImage("subdomain.png");
		setUnitType(2);
		setDocumentation("This factor correlates if the presence of a sub-domain (i.e. blog.domain.com) affects rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// The page is not null-checked here. A null page throws, the outer catch logs it,
				// and no value is put for this or any later result.
				String subdomain = r.getWebPage().getSubdomain();
				// A null, empty or whitespace-only subdomain counts as absent, so "blog" gives 1
				// and " " gives 0.
				Integer hasSubdomain = subdomain != null && !subdomain.trim().isEmpty()? 1 : 0;
				r.getData().put(getKey(), hasSubdomain);
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
