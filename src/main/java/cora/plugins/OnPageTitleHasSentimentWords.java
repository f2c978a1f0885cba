/*
 * Flags each search result whose page title contains any word from the user's sentiment word list,
 * storing 1 or 0, and uses the built-in list when the settings text is blank. process compiles the
 * active pattern once per call from the settings text area. It then walks the shared result list,
 * extracts each title from the page's script-free head and tests it. Like the other title plugins,
 * it clears CoraContext.zoneDetails, adds titles to it during diagnostic runs and returns early
 * when CoraContext.aborted is set.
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

public class OnPageTitleHasSentimentWords extends CoraBasePlugin
{

	public OnPageTitleHasSentimentWords()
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

		setNewDisplayName("Title Has Sentiment Words");
		setStory("Tune Content");
		displayMatchTypes();

		setCode("CP479ii");
		setDisplayName("Title Has Sentiment Words");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setUnits("sentiment words");

		setZone("web page title tag");
		setUnitType(2);

		setDocumentation("This factor correlates having a sentiment words in title tags (in the HTML source) with rankings.");
		setBetterDescription("The match words specifically are defined in the Cora settings sentiment word list and may differ from person to person and language to language.");
		init();
	}

	// default word list, used when the settings list is empty
	private final static Pattern pattern = Pattern.compile("(?:free|best|top|fine|cheap|cheapest|high end|quality|unique|most|useful|coolest|cool|amazing|awesome|definitive|ultimate)",
						Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	@Override
	public void process(Search search, CoraPluginCache cache)
	{
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;

		// build an alternation of the quoted words from the settings list, one word per line
		String wordsText = CoraContext.sentimentWordsTextArea.getText().trim();
		// Trimmed text that is not blank always has at least one non-blank line, so the built
		// pattern never ends up as an empty group that would match every title.
		Pattern p = pattern;
		if(!wordsText.isBlank()){
			String[] lines = wordsText.split("\n");
			StringBuilder sb = new StringBuilder("(?:");
			for(String line : lines){
				if(!line.isBlank()){
					// The builder starts with the three characters "(?:", so a separator is added
					// only from the second word on; settings text "great\n\nbest" yields the
					// quoted words great and best joined by one bar, with the blank line skipped.
					if(sb.length()>3) sb.append("|");
					// Quoting makes each line a literal, so characters such as "+" or "." in a
					// word cannot change the pattern. Each line is used as it stands, so any
					// spaces on a line become part of the text that must match.
					sb.append(Pattern.quote(line));
				}
			}
			sb.append(")");
			p = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
		}

		// The pattern is built before this try, so an exception while reading the settings reaches
		// the caller instead of being logged.
		try
		{
			for(SearchResult r:CoraData.serp.getSearchResults())
			{
				if(CoraContext.aborted) return;
				String html = r.getWebPage().getHeadNoScripts();
				String text = WebPageUtil.parseTitleTag(html);
				Integer count = 0;
				if(CoraContext.isDiagnosticRun){
					CoraContext.zoneDetails += "title: "+text+"\n";
				}
				Matcher m = p.matcher(text.toLowerCase());
				// Only presence is recorded, so several listed words in one title still store 1.
				if(m.find())
				{
					count = 1;
				}
				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e)
		{
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
