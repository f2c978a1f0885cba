/*
 * Stores the character length of each search result's page title as a plain number instead of a
 * match flag. The constructor registers a size classification and texts with the base plugin
 * before calling init(). process walks the shared result list, extracts each title from the page's
 * script-free head and records its length. It clears CoraContext.zoneDetails first, adds titles to
 * it during diagnostic runs, and returns once CoraContext.aborted is set.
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

public class OnPageTitleLength extends CoraBasePlugin
{

	public OnPageTitleLength()
	{


		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Title Length");
		setStory("Tune Content");

		setCode("CP480");
		setDisplayName("Title Length");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setUnits("characters");

		setZone("web page title tag");
		setUnitType(4);

		setDocumentation("This factor correlates the length in characters of title tag (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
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
				String text = WebPageUtil.parseTitleTag(html);
				if(CoraContext.isDiagnosticRun){
					CoraContext.zoneDetails += "title: "+text+"\n";
				}
				// String.length counts UTF-16 units of the extracted title, so "Best Shoes" gives
				// 10, an empty title gives 0, and a character outside the Basic Multilingual Plane
				// counts as 2.
				Integer count = text.length();
				r.getData().put(getKey(), count);

			}
		}
		catch(Exception e)
		{
			// An exception ends the loop, so results after the failing one keep no length under
			// this key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
