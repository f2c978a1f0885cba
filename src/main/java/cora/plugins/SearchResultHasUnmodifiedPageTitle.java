/*
 * Scores each search result 1 when its link text, after lowercasing, dot removal and trimming,
 * appears inside the page's HTML title, and 0 otherwise. This is the opposite test to the
 * rewritten-title factor, except that a missing title gives 0 in both. The constructor only sets
 * metadata. process puts one Integer per result into its data map under getKey(), checking the
 * aborted flag before the loop and before each result.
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
import cora.util.WebPageUtil;

public class SearchResultHasUnmodifiedPageTitle extends CoraBasePlugin {
	public SearchResultHasUnmodifiedPageTitle() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Search Result Has Unmodified Page Title");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		setCode("CP088");
		setDisplayName("Search Result Has Unmodified Page Title");
		setZoneUrl("");
		setGoogleSerpFactor();
		setUnits("unmodified title");
		setZone("Search result link text");
		setZoneImage("link_text.png");
		setUnitType(2);
		setDocumentation("This factor correlates if google doesn't rewrite your page title in the Search result affects rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// A null link text throws outside the inner try, so the outer catch ends the loop
				// and later results get no value.
				String linkText = r.getLinkText().toLowerCase();
				String titleText = WebPageUtil.parseTitleTag(r.getWebPage().getHtml());
				Integer count = 0;
				try {
					// A null title throws here; the inner catch leaves count at 0, so a page
					// without a title scores 0.
					titleText = titleText.toLowerCase().replaceAll("\\.", "").trim();
					// Dots are stripped from both the title and the link text, before the substring test.
					linkText = linkText.toLowerCase().replaceAll("\\.", "").trim();
					// Example: the title "Shoes | Shop.com" becomes "shoes | shopcom" and the link
					// text "Shoes" becomes "shoes", which is contained, so the score is 1. An
					// empty link text always gives 1.
					if(titleText.contains(linkText)){
						count = 1;
					}
				} catch (Exception e) {
					// No Title
				}
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
