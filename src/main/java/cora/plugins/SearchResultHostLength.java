/*
 * Records, for each search result, the character length of its page's hostname as an Integer in
 * the result's data map under getKey(). It uses 0 when the page or the hostname is missing. The
 * constructor's metadata marks this as a size factor measured in characters and sets it as
 * inversely proportional. The shared aborted flag is checked before the loop and before each
 * result.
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

public class SearchResultHostLength extends CoraBasePlugin {
	public SearchResultHostLength() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Search Result Host Length");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		setCode("CP091");
		setDisplayName("Search Result Host Length");
		setZoneUrl("");
		setGoogleSerpFactor();
		setUnits("characters");
		setZone("Search result URL hostname");
		setZoneImage("hostname.png");
		setInverselyProportional(true);
		setUnitType(4);
		setDocumentation("This factor correlates the character length of the hostname with ranking position.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				Integer len = r.getWebPage() != null && r.getWebPage().getHostName() != null ? r.getWebPage().getHostName().length() : 0;
				if (len == null) len = -1;
				r.getData().put(getKey(), len);
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
