/*
 * Counts the words in each search result's meta description and stores the number under this
 * plugin's key. One pattern is compiled before the loop and reused for every result. Each
 * description is parsed from the head without scripts and appended to the shared zone text in
 * diagnostic runs. When the factor dump is on for this plugin and the result's URL contains the
 * configured fragment, MatchUtil gives the count from the same pattern's matcher, and the record
 * is added to the shared dump list.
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
 * 481b. Word Count in Meta Description Tag
 *
 */
public class OnPageMetaDescriptionWordCount extends CoraBasePlugin {

	public OnPageMetaDescriptionWordCount() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Word Count in Meta Description");

		setStory("Tune Meta Data");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP481b");
		setDisplayName("Word Count in Meta Description Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setOnPageFactor();
		setUnits("words");
		setBasic();
		setZoneLabel("Meta Description Tag");
		useInZones(true);
		setSupportsFactorDump();
		setZone("web page meta description tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of words in the meta description tag (in the "
				+ "HTML source) with rankings.");
		setBetterDescription("");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			// A word is any run of Unicode word characters. So "café" is one word, "don't" and
			// "e-mail" are two each, "42" counts, and an empty description gives 0.
			Pattern p = Pattern.compile("(\\w+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaDescription(html);
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "meta description: " + text + "\n";
				}

				Integer count = 0;
				if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
						&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					Matcher m = p.matcher(text);
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, m);
					// The dump count is assigned, not added, so the stored value is exactly that
					// count.
					count = fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					// Each find starts after the previous word, so "Buy red shoes now" counts 4.
					Matcher m = p.matcher(text);
					while (m.find()) {
						count++;
					}
				}

				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
