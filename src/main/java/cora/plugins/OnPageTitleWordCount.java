/*
 * Counts the words in each search result's page title and stores the count on the result under
 * this plugin's key; the search's terms play no part. A word is any maximal run of word characters
 * found by one pattern compiled before the loop. Each title is parsed from getHeadNoScripts(), and
 * when factor dump is enabled for this factor and the page URL, MatchUtil supplies the count and
 * the title goes to CoraData.factorDumpData. CoraContext.zoneDetails is cleared on each call and
 * gathers titles in diagnostic runs.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to represent CP481a: Word Count in Title Tag
 */
public class OnPageTitleWordCount extends CoraBasePlugin {


	public OnPageTitleWordCount() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Title Word Count");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP481a");
		setDisplayName("Word Count in Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setUnits("words");
		setBasic();
		setZoneLabel("Title Tag");
		useInZones(true);
		setSupportsFactorDump();
		setZone("web page title tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of words in the title tag (in the HTML source) with rankings.");
		setBetterDescription("");

		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			// UNICODE_CHARACTER_CLASS widens \w to letters, marks, digits and connector
			// punctuation of any script; the other flags do not change what this pattern matches.
			// "Men's Red_Shoes, 10% off" gives 5: Men, s, Red_Shoes, 10, off.
			Pattern p = Pattern.compile("(\\w+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);

			for(SearchResult r : CoraData.serp.getSearchResults()) {

				// An abort returns at once, and results not yet reached get no entry.
				if(CoraContext.aborted) return;

				String html = r.getWebPage().getHeadNoScripts();

				String webpageUrl = r.getWebPage().getRequestUrl();


				String text = WebPageUtil.parseTitleTag(html);

				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "title: "+text+"\n";
				}

				Integer count = 0;

				if(PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {

					Matcher m = p.matcher(text);
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, m);
					// Assigning fdd.count here equals adding it to a zero count.
					count = fdd.count;
					fdd.URL  = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {

					Matcher m = p.matcher(text);
					while (m.find()) {
						count++;
					}
				}

				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e) {
			// An exception ends the loop, so later results get no word count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
