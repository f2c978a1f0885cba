/*
 * Flags each search result whose page title contains any of a fixed set of sales words, storing 1
 * or 0 per result. The constructor registers the factor's classification, codes and texts with the
 * base plugin before calling init(). process walks the shared result list, takes each page's
 * script-free head, extracts the title and runs one find over it. It shares CoraContext state with
 * the other plugins: it clears zoneDetails, adds titles to it during diagnostic runs, and stops
 * once aborted is set.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageTitleHasSalesWords extends CoraBasePlugin
{

	public OnPageTitleHasSalesWords()
	{


		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Title Has Sales Words");
		setStory("Tune Content");
		displayMatchTypes();

		setCode("CP479");
		setDisplayName("Title Has Sales Words");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setUnits("sales words");

		setZone("web page title tag");
		setUnitType(2);

		setDocumentation("This factor correlates having a sales word (free,best,top,ultimate,fine,cheap,cheapest,high end,quality" +
				") in title tags (in the HTML source) with rankings.");
		setBetterDescription("The match words specifically are free,best,top,ultimate,fine,cheap,cheapest,high end,quality");
		init();
	}

	/**
	 * The alternation has no word boundaries, so a word inside a longer one counts: "Topical
	 * Guides" matches through "top" and "Refined Tastes" matches through "fine".
	 */
	private final static Pattern pattern = Pattern.compile("(?:free|best|top|ultimate|fine|cheap|cheapest|high end|quality)",
						Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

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
				Integer count = 0;
				Matcher m = pattern.matcher(text.toLowerCase());
				if(CoraContext.isDiagnosticRun){
					CoraContext.zoneDetails += "title: "+text+"\n";
				}
				// Only presence is recorded, so a title with three sales words still stores 1, in
				// line with the boolean metric type set in the constructor.
				if(m.find())
				{
					count = 1;
				}
				r.getData().put(getKey(), count);

			}
		}
		catch(Exception e)
		{
			// The loop sits inside this try, so an exception on one result ends the pass and
			// results after it get no value under this key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
