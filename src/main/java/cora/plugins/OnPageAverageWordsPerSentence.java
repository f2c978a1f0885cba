/*
 * Computes, for each search result, the average number of words per sentence in the page's HTML
 * after short sentences are dropped, and stores it as a Double under this plugin's key. No match
 * words are involved, and the Search argument is not read. process walks CoraData.serp in order,
 * returns when CoraContext.aborted is set, and only clears CoraContext.zoneDetails.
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
import cora.util.SentenceUtil;

import java.util.List;

public class OnPageAverageWordsPerSentence extends CoraBasePlugin {

	public OnPageAverageWordsPerSentence() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.WORDS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Average Words Per Sentence");
		
		setStory("Tune Content");
		setCode("CP131");
		setDisplayName("Average Words Per Sentence");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("words");
		setZone("web page sentences");
		setUnitType(1);
		setDocumentation("This factor correlates the average number of words per sentences (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		// Cleared even though this factor adds no diagnostic text, so earlier plugins' details do
		// not remain.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {
	
				// Checked per result; pages after an abort get no stored average.
				if (CoraContext.aborted) {
					return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				List<String> sentences = SentenceUtil.parseSentencesFromHtml(html);
				// ignore very short sentences before averaging
				sentences = SentenceUtil.filterSentencesByMinimumWordCount(sentences, 4);
				// The list averaged here has already gone through the 4-word minimum filter; with
				// sentences of 2, 6 and 10 words, the 2-word one is dropped and only the 6- and
				// 10-word sentences are averaged.
				Double count = SentenceUtil.averageWordsPerSentence(sentences);
				// Stored as a Double rather than a whole count, one value per page.
				r.getData().put(getKey(), count);

			} // for serp

		} catch (Exception e) {
			// An exception on any page ends the loop; averages already stored stay.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}

}
