/*
 * Flags each search result whose page title contains the standalone word "top", storing 1 if it
 * does and 0 otherwise. The constructor registers the factor's classification and display texts
 * with the base plugin before calling init(). process then walks the shared result list, extracts
 * each title from the script-free head and runs one find over it. CoraContext.zoneDetails is
 * cleared at the start and gets every title during diagnostic runs, and the loop stops as soon as
 * CoraContext.aborted is set.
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

public class OnPageTitleHasTop extends CoraBasePlugin
{

	public OnPageTitleHasTop()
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

		setNewDisplayName("Title Has Top");
		setStory("Tune Content");
		displayMatchTypes();

		setCode("CP479c");
		setDisplayName("Title Has Top");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setUnits("top");

		setZone("web page title tag");
		setUnitType(2);

		setDocumentation("This factor correlates having the word top in title tags (in the HTML source) with rankings.");
		setBetterDescription("The match word is top");
		init();
	}

	/**
	 * The word boundaries keep longer words out: "Top 10 Hikes" matches but "Topics" and "Desktop"
	 * do not, unlike the unbounded alternation in the sales words plugin.
	 */
	private final static Pattern pattern = Pattern.compile("\\btop\\b",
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
				if(CoraContext.isDiagnosticRun){
					CoraContext.zoneDetails += "title: "+text+"\n";
				}
				Integer count = 0;
				Matcher m = pattern.matcher(text.toLowerCase());
				if(m.find())
				{
					// Any number of occurrences still stores 1, matching the boolean metric type.
					count = 1;
				}
				r.getData().put(getKey(), count);

			}
		}
		catch(Exception e)
		{
			// An exception ends the loop, so results after the failing one get no value under this
			// key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
