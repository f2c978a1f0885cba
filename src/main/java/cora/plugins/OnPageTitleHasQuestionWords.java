/*
 * Flags each search result whose page title contains any of six question words as a whole word,
 * storing 1 or 0 under this plugin's key. The constructor registers classification and display
 * metadata with the base plugin and calls init() after every setter. process() walks the shared
 * result list, takes each title from the script-free head and searches it with the compiled
 * alternation. It stops once the shared abort flag is set, and in diagnostic runs it appends each
 * title to the shared zone text.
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

public class OnPageTitleHasQuestionWords extends CoraBasePlugin {

    public OnPageTitleHasQuestionWords() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Title Has " + "Question Words");
        setStory("Tune Content");
        displayMatchTypes();

        setCode("CP478");
        setDisplayName("Title Has " + "Question Words");
        setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
        setOnPageFactor();
        setBasic();
        setUnits("question words");
        setZone("web page title tag");
        setUnitType(2);
        setDocumentation("This factor correlates having a question word (who,what,where,why,when,how) in title tags (in the HTML source) with rankings.");
        setBetterDescription("The match words specifically are who, what, where, why, when, and how");
        init();
    }

    /**
     * The boundaries sit outside the group, so each alternative must be a whole word: "How to Bake
     * Bread" matches, but "Whoever" and "somewhat" do not.
     */
    private static final Pattern pattern = Pattern.compile("\\b(?:who|what|where|why|when|how)\\b", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    @Override
    public void process(Search search, CoraPluginCache pluginCache) {
        // Reset per call so diagnostic text lists only this call's titles.
        CoraContext.zoneDetails = "";
	if (CoraContext.aborted) {
	    return;
	}
	try {
	    for (SearchResult result : CoraData.serp.getSearchResults()) {
		if (CoraContext.aborted) {
		    return;
		}
		String headContent = result.getWebPage().getHeadNoScripts();
		String titleTag = WebPageUtil.parseTitleTag(headContent);
		if (CoraContext.isDiagnosticRun) {
		    CoraContext.zoneDetails = CoraContext.zoneDetails + "title: " + titleTag + "\n";
		}
		Integer boolval = 0;
		Matcher matcher = pattern.matcher(titleTag.toLowerCase());
		// The first hit of any alternative decides, so "Who, What and Why" still stores just 1.
		if (matcher.find()) {
		    boolval = 1;
		}
		result.getData().put(getKey(), boolval);
	    }
	} catch (Exception e) {
	    // An exception ends processing, leaving the remaining results without this key.
	    LogUtil.error(getClass().getName() + ".process() Error", e);
	}
    }
}
