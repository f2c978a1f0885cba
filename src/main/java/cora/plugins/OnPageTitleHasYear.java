/*
 * Flags each search result whose page title contains a year-like four-digit number, storing 1 if
 * found and 0 otherwise. The constructor registers the factor's classification and texts with the
 * base plugin before calling init(). process walks the shared result list, extracts each title
 * from the page's script-free head and runs one find over it with the year pattern. It clears
 * CoraContext.zoneDetails first, adds titles to it during diagnostic runs, and returns as soon as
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

public class OnPageTitleHasYear extends CoraBasePlugin
{

	public OnPageTitleHasYear()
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

		setNewDisplayName("Title Has Year");
		setStory("Tune Content");
		displayMatchTypes();

		setCode("CP479b");
		setDisplayName("Title Has Year");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setUnits("year");

		setZone("web page title tag");
		setUnitType(2);

		setDocumentation("This factor correlates having the year in title tags (in the HTML source) with rankings.");
		setBetterDescription("The match word is best");
		init();
	}

	// a four digit number standing alone as a word
	private final static Pattern pattern = Pattern.compile("\\b[12][0192]\\d\\d\\b",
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
				// The first digit must be 1 or 2 and the second one of 0, 1, 9 or 2, so "Best
				// Laptops 2024" matches, while "1850 Census" fails on its second digit and the
				// five-digit "20245" fails the closing word boundary.
				Matcher m = pattern.matcher(text.toLowerCase());
				if(m.find())
				{
					// A title with several years still stores 1, in line with the boolean metric
					// type.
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
