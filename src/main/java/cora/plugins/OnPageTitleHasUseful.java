/*
 * Flags each search result whose page title contains the standalone word "useful", storing 1 if it
 * does and 0 otherwise. The constructor registers the factor's classification and display texts
 * with the base plugin before calling init(). process walks the shared result list, extracts each
 * title from the page's script-free head and runs one find over it. It clears
 * CoraContext.zoneDetails first, adds each title to it during diagnostic runs, and returns as soon
 * as CoraContext.aborted is set.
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

public class OnPageTitleHasUseful extends CoraBasePlugin
{

	public OnPageTitleHasUseful()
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

		setNewDisplayName("Title Has Useful");
		setStory("Tune Content");
		displayMatchTypes();

		setCode("CP479d");
		setDisplayName("Title Has Useful");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setUnits("useful");

		setZone("web page title tag");
		setUnitType(2);

		setDocumentation("This factor correlates having the word useful in title tags (in the HTML source) with rankings.");
		setBetterDescription("The match word is useful");
		init();
	}

	/**
	 * The word boundaries mean "Most Useful Tools" matches while "Usefulness" does not, because
	 * the letters after "useful" leave no boundary there.
	 */
	private final static Pattern pattern = Pattern.compile("\\buseful\\b",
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
					// Only presence is recorded, so repeated occurrences still store 1, matching
					// the boolean metric type.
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
