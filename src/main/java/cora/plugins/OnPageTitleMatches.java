/*
 * Counts the search's keyword matches in each search result's page title and stores the count per
 * result. For pages picked by the factor dump preferences, it also records the match details in
 * the shared dump list. Each page's title is extracted from its script-free head, and MatchUtil
 * does the counting against search.getMatchWords(). It clears CoraContext.zoneDetails first, adds
 * titles to it during diagnostic runs, and stops as soon as CoraContext.aborted is set.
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

public class OnPageTitleMatches extends CoraBasePlugin
{
	
	public OnPageTitleMatches()
	{


		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Variations in the Title Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();

		setCode("CP481");
		setDisplayName("Keywords in Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setUnits("matches");

		setBasic();
		setZoneLabel("Title Tag");
		setMatchType("Match");
		useInZones(true);
		setSupportsFactorDump();
		setZone("web page title tag");
		setUnitType(1);

		setDocumentation("This factor correlates the number of keyword matches in title tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache)
	{
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
		try
		{
			for(SearchResult r:CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseTitleTag(html);
				if(CoraContext.isDiagnosticRun){
					CoraContext.zoneDetails += "title: "+text+"\n";
				}
				Integer count = 0;

				// record the match details when a factor dump is requested for this factor and page
				if(PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())
					&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
					count = fdd.count;
					// The entry keeps the page URL and the exact title text that was counted, so
					// the dump shows what the count was taken from.
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					// This method only appends to the shared list, so entries from earlier runs
					// stay unless something else clears them.
					CoraData.factorDumpData.add(fdd);
				} else{
					// Pages not selected for the dump take this path, and the count is stored
					// unchanged under this plugin's key.
					count = MatchUtil.countMatches(text, search.getMatchWords());
				}
				r.getData().put(getKey(), count);


			}
		}
		catch(Exception e)
		{
			// An exception ends the loop, so results after the failing one get no count and no
			// dump entry.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
