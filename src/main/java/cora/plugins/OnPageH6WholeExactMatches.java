/*
 * Counts, for each search result page, the lines of its H6 tag texts that consist of the search
 * phrase and nothing else, and stores the total under this factor's key. The phrase pattern lets
 * each space match one optional character, is case-insensitive, and is anchored at both ends. The
 * constructor sets the classification and display settings and calls init() last. process() builds
 * the pattern once, runs it over each tag from WebPageUtil.parseH6Tags and sums the finds. If the
 * factor dump preferences select this factor and page, MatchUtil.countFactorDumpMatches supplies
 * the count and records the tag.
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

public class OnPageH6WholeExactMatches extends CoraBasePlugin {

	public OnPageH6WholeExactMatches() {
		super();
	
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
		
		setNewDisplayName("Exact Matches making whole H6 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		
		setCode("CP183");
		setBasic();
		setDisplayName("Search Terms making whole H6 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setUnits("whole exact matches");
		setZone("web page H6 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of whole exact matches in H6 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exactly match the target search terms as well as the whole content of the zone.");
		init();
	}

	/* (non-Javadoc)
	 * @see cora.CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			// The phrase pattern is wrapped in ^ and $, so "red shoes" must fill a whole line of
			// the tag. "Red-Shoes" counts, but "Red shoes sale" does not.
			String pat = "^(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q")+")$";
			// With MULTILINE, ^ and $ also match at line breaks inside a tag, so a tag "Sale\nred
			// shoes" adds 1 for its second line.
			Pattern p = Pattern.compile(pat,Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				// On abort the method returns, and pages not yet handled get no stored count.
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
					// The dump branch requires dumping enabled, a dump factor name equal to this
					// factor's new display name (ignoring case), and a page URL containing the
					// dump URL.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					} else {
						// A tag without line breaks can add at most 1, since the anchors allow
						// only one full match.
						while (m.find()) {
							count++;
						}
					}
				}
				// Pages with no H6 tags store 0.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}


}
