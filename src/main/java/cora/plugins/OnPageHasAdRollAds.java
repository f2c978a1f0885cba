/*
 * Records, for each search result page, whether AdUtil.hasAdRoll reports an AdRoll ad in the text
 * returned by getBodyNoScripts(), storing 1 or 0 under this factor's key. The factor thus reflects
 * presence and not quantity. The constructor sets the authority and social classification and the
 * display settings, then calls init() last. process() walks CoraData.serp's results in order and
 * checks CoraContext.aborted before the loop and before each page.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AdUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageHasAdRollAds extends CoraBasePlugin {

	public OnPageHasAdRollAds() {
		super();

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Has AdRoll Ads");
		setCode("CP186");
		setDisplayName("Has AdRoll Ads");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("AdRoll Ads");
		setZone("web page");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of an AdRoll Ad (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	/* (non-Javadoc)
	 * @see cora.CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// zoneDetails is cleared but never filled here, since this factor gathers no per-tag
		// details.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				// On abort the method returns, so this page and all later ones get no stored
				// value.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				Integer count = 0;
				// AdUtil.hasAdRoll is given a lowercased copy of the page, so upper-case spellings
				// in the HTML are checked in lower case.
				String lHtml = html.toLowerCase();
				// Several ads still give 1, and a page without one gives 0.
				count = AdUtil.hasAdRoll(lHtml)?1:0;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}


}
