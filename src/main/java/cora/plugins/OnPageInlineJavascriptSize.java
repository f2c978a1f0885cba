/*
 * Measures the inline JavaScript of each search result, storing a Double per result: the summed
 * character length of all script-tag contents divided by 1024. process() walks the shared result
 * list in CoraData and parses script tags from each page's full HTML. It does not use the search's
 * match words. The constructor only sets metadata before init().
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

import java.util.List;

public class OnPageInlineJavascriptSize extends CoraBasePlugin {
	public OnPageInlineJavascriptSize() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.KILOBYTES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);	
		setNewDisplayName("Inline JavaScript Kilobytes");
		setCode("CP358");
		setDisplayName("Inline Javascript Kilobytes");
		setOnPageFactor();
		setZoneUrl("https://www.w3schools.com/tags/tag_script.asp");
		setUnits("kilobytes");
		setZone("web page script tags");
		setUnitType(3);
		setDocumentation("This factor correlates the size in kilobytes of script tag content (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}
	@Override
	public void process(Search search,CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		// An abort before the loop leaves every result without a value.
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				// This reads getHtml() rather than the script-stripped body that the match plugins
				// use, because script content is what gets measured here.
				String html = r.getWebPage().getHtml();
				List<String> tags = WebPageUtil.parseScriptTags(html);
				Integer count = 0;
				for (String tag : tags) {
					// String.length() counts UTF-16 chars, not encoded bytes.
					count += tag.length();
				}
				// For example, scripts of 2048 and 1024 chars sum to 3072, giving 3.0; a page with
				// no script tags stores 0.0.
				Double kb = (double)count / 1024.0;
				r.getData().put(getKey(), kb);
			}
		}
		catch (Exception e) {
			// A failure stops the whole loop, so the remaining results get no value.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
