/*
 * Counts the question sentences that QuestionUtil.parseQuestions finds inside each search-result
 * page's H2 tags. The count is stored in that result's data map under this plugin's key. The
 * constructor sets the factor's classification, code, labels and documentation and then calls
 * init(). process() reads the shared CoraData.serp results and the CoraContext abort flag.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.QuestionUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfQuestionsInH2Tags extends CoraBasePlugin {

	public OnPageNumberOfQuestionsInH2Tags() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Questions In H2 Tags");
		displayMatchTypes();

		setCode("QS006");
		setDisplayName("Number of Questions In H2 Tags");

		// blank
		setZoneUrl("");

		setOnPageFactor();

		setUnits("questions");
		setBasic();

		setZoneLabel("Questions");

		setMatchType("");
		setZone("H2 Tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of question sentences in H2 tags (in the HTML source) with rankings.");
		setBetterDescription("");

		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// The shared zone details are cleared before the abort check, so they end up empty even
		// when no page is processed.
		CoraContext.zoneDetails = "";

		// stop if the run was aborted
		if (CoraContext.aborted) {
			return;
		}

		try {

			// process each search result page
			for (SearchResult result : CoraData.serp.getSearchResults()) {

				// The abort flag is checked again for each page, so an abort mid-run stops at
				// once. Pages already handled keep their counts; later pages get none stored.
				if (CoraContext.aborted) {
					return;
				}

				// page body without scripts
				String content = result.getWebPage().getBodyNoScripts();
				Integer occurrences = 0;

				// h2 tags
				List<String> tags = WebPageUtil.parseH2Tags(content);
				// Each H2 tag is parsed on its own and the sizes are summed. For example, three H2
				// tags yielding 0, 1 and 1 questions store 2, and a page with no H2 tags stores 0.
				for (String tag : tags) {
					List<String> sentences = QuestionUtil.parseQuestions(tag);
					occurrences += sentences.size();
				}

				result.getData().put(this.getKey(), occurrences);
			}

		} catch (Exception ex) {
			// One try wraps the whole loop, so an exception on any page is logged and leaves every
			// remaining page without a stored count.
			LogUtil.error(this.getClass().getName() + ".process() Error", ex);
		}
	}
}
