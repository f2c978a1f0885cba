/*
 * Counts, for each search result page, how often the search phrase appears in the page's H6 tag
 * texts, and stores that count in the result's data under this factor's key. A space in the phrase
 * may be matched by one optional character. The constructor fills in the factor classification and
 * display settings and calls init() last. process() builds one case-insensitive pattern per search
 * and runs it over each tag returned by WebPageUtil.parseH6Tags, summing the finds per page. When
 * the factor dump preferences select this factor and page, MatchUtil.countFactorDumpMatches
 * supplies the count and a FactorDumpData record is appended to CoraData.factorDumpData.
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

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageH6ExactMatches extends CoraBasePlugin {

	public OnPageH6ExactMatches() {
		super();

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Exact Matches in H6 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		
		setCode("CP150a6");
		setBasic();
		setDisplayName("Search Terms in H6 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setZoneLabel("H6 Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setUnits("exact matches");
		setZone("web page H6 tags");
		setUnitType(1);
		setDocumentation(
				"This factor correlates the number of exact matches in H6 tags (in the HTML source) with rankings.");
		setBetterDescription(
				"The matches include only those that exactly match the target search terms.");
		init();
	}

	/* (non-Javadoc)
	 * @see cora.CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// zoneDetails is cleared on every run. During a diagnostic run it collects the tag texts
		// of all pages together, not one page's alone.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			int idx = 0;
			// Each whitespace character becomes ".?", so "red shoes" gives "(?:red.?shoes)". That
			// matches "red shoes", "redshoes" and "red-shoes". The rest of the phrase is matched
			// literally.
			String pat = "(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q")+")";
			// The .? between words matches any single character, including a line break because of
			// DOTALL, so "red\nshoes" also counts. There are no word boundaries, so "bored
			// shoestring" counts as well.
			Pattern p = Pattern.compile(pat,Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort ends the run at once, so pages not yet reached get no value under this
				// factor's key.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> tags = WebPageUtil.parseH6Tags(html);
				Integer count = 0;
				for (String tag : tags) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + tag + "\n";
					}
					Matcher m = p.matcher(tag);
					// The dump branch runs only when dumping is on, the chosen dump factor equals
					// this factor's new display name (ignoring case), and the page URL contains
					// the dump URL. The count added then comes from the returned record and not
					// from the find loop.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					} else {
						// find() walks the tag left to right and counts non-overlapping hits, so a
						// tag "red shoes red shoes" adds 2.
						while (m.find()) {
							count++;
						}
					}
				}
				// A page with no H6 tags, or with none that match, stores 0.
				r.getData().put(this.getKey(), count);
				idx++;				
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}


}
