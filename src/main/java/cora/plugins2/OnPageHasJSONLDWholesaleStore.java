/*
 * Gives each search result a presence flag for a JSON-LD WholesaleStore block. The flag is 1 when
 * JSONLDUtil.hasJSONLDWholesaleStore accepts the page's lowercased rendered HTML, and 0 otherwise.
 * The constructor sets the classification and display attributes and calls init() last. process
 * iterates over the shared CoraData.serp results, checks the shared CoraContext.aborted flag
 * before starting and before each page, and writes the flag into each result's data map under
 * getKey().
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.FactorClass;
import cora.util.FactorClassification.FactorDifficulty;
import cora.util.FactorClassification.FactorDifficultyReason;
import cora.util.FactorClassification.FactorMatchType;
import cora.util.FactorClassification.FactorMetricType;
import cora.util.FactorClassification.FactorNote;
import cora.util.FactorClassification.FactorType;
import cora.util.FactorClassification.FactorUnits;
import cora.util.FactorClassification.FactorZone;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDWholesaleStore extends CoraBasePlugin
{

	/**
	 * Classifies a boolean, easy, on-page schema factor; init() is called after every setter.
	 */
	public OnPageHasJSONLDWholesaleStore()
	{
		getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD WholesaleStore");
		setStory("Tune Meta Data");
		setCode("CPJLD267");
		setBasic();
		setDisplayName("Has JSON-LD WholesaleStore");
		setOnPageFactor();
		setUnits("JSON-LD WholesaleStore");
		setZone("web page");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD WholesaleStore (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache)
	{
		// An abort before the loop leaves all results without a value for this key.
		if (CoraContext.aborted)
			return;
		try
		{
			for (SearchResult r : CoraData.serp.getSearchResults())
			{
				// Because this runs per page, an abort partway leaves earlier results scored and
				// later ones unscored.
				if (CoraContext.aborted)
					return;
				String html = r.getWebPage().getRenderedHtml();

				Integer count = 0;
				// Lowercasing here means the check never sees uppercase characters.
				String lHtml = html.toLowerCase();
				if (JSONLDUtil.hasJSONLDWholesaleStore(lHtml))
					count = 1;
				// Count can only be 0 or 1, so several matching blocks still store 1.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e)
		{
			// Any exception, such as one from null rendered HTML, ends the loop. Results after the
			// failing page get no value, and the error is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}

}
