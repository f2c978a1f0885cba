/*
 * Registers an off-page social factor counting comments per ranking page, using values stored per
 * URL under "dd_FB_comments". The constructor sets the classification, code, story and display
 * text, ending with init(). process walks the shared SERP results and writes each URL's value into
 * that result's data under this plugin's key.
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

public class DomDetailerFacebookComments extends CoraBasePlugin {
	public DomDetailerFacebookComments() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("DomDetailer Facebook Comments");
		setCode("DD001");
		setStory("More Social Signals");
		setDisplayName("DomDetailer Facebook Comments");
		setZoneUrl("https://www.domdetailer.com");
		setUnitType(1);
		setOffPageFactor();
		setUnits("Facebook Comments");
		setZone("DomDetailer");
		setDocumentation("This factor correlates the number of Facebook Comments reported by DomDetailer.com with Google's ranking positions.");
		setBetterDescription("Requires a DomDetailer account (Sold Separately).");
		init();
	}
	

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Checks for an aborted run before starting. The same check repeats for every result
		// inside the loop.
		if (CoraContext.aborted) return;
		
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				
				// Null results and results without a URL are passed over, so five results with two
				// missing URLs produce three entries.
				if (r == null || r.getUrl() == null) continue;
				
				// The factor name must stay exactly "dd_FB_comments", because the lookup key is
				// case-sensitive like any string key.
				Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_FB_comments");
				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
