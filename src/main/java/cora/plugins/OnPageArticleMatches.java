/*
 * Counts match-word hits in the text of each page's Article tags and stores the sum per search
 * result under this plugin's key. The constructor sets classification, labels and the factor code,
 * then calls init(). process walks CoraData.serp in order, returns as soon as CoraContext.aborted
 * is set, and when the dump preferences pick this factor and page it appends one record per tag to
 * CoraData.factorDumpData. Unlike the other tag factors, it writes nothing to
 * CoraContext.zoneDetails beyond clearing it.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageArticleMatches extends CoraBasePlugin {

	public OnPageArticleMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process matches the factor dump preference against this name, ignoring case.
		setNewDisplayName("Variations in Article Tags");
		
		setStory("Tune Content");
		displayMatchTypes();
		setBasic();
		setCode("CP130");
		setSupportsFactorDump();
		setDisplayName("Keywords in Article Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_article.asp");
		setOnPageFactor();
		setZoneLabel("Article Tag");
		setMatchType("Match");
		useInZones(true);
		setUnits("matches");
		setZone("web page article tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in Article tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// Cleared here, and since this process adds nothing to it, diagnostic runs end with
		// zoneDetails empty for this factor.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				// One entry per article tag's text; no tags means a stored count of 0.
				List<String> texts = WebPageUtil.parseArticleTags(html);
				Integer count = 0;
				
				for (String text : texts) {
					
					// The preference checks run for every tag; dumping needs it enabled, the
					// selected factor equal to this factor's new display name, and the dump URL
					// contained in the page's request URL.
					if(PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
								webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						// The dump result supplies the count added to the total, and the record
						// gets the page URL and tag text before it is kept.
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count = count + MatchUtil.countMatches(text, search.getMatchWords());
					}
					
				}

				// Stored once per page, after all its article tags have been counted.
				r.getData().put(getKey(), count);

			} 

		} catch (Exception e) {
			// An exception during any page stops the remaining pages; counts already stored stay.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}

}
