/*
 * Counts, for each search result page, the lines of its H6 tag texts that consist of exactly one
 * of the search's match words, and stores the total under this factor's key. The constructor sets
 * the classification and display settings and calls init() last. process() joins the match words
 * into one alternation, anchored with ^ and $ and matched without regard to case. It runs that
 * pattern over each tag from WebPageUtil.parseH6Tags and sums the finds per page. When the factor
 * dump preferences select this factor and page, MatchUtil.countFactorDumpMatches gives the count
 * and appends a record to CoraData.factorDumpData.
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

public class OnPageH6WholeMatches extends CoraBasePlugin {

	public OnPageH6WholeMatches() {
		super();

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
		
		setNewDisplayName("Variations making whole H6 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();

		setCode("CP182");
		setBasic();
		setDisplayName("Keywords making whole H6 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setUnits("whole matches");
		setZone("web page H6 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of whole matches in H6 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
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
			// Match words are inserted as literal text and joined as alternatives.
			String separator = "^(?:";
			// x separates the first word from the rest, so "|" is only placed between words.
			int x = 0;
			for (String word : search.getMatchWords()) {
				if (x > 0) {
					separator += "|";
				}
				separator +=  Pattern.quote(word);
				x++;
			}
			// With the leading ^, the closing $ means one match word must fill a whole line. With
			// words red and shoes, a tag "Shoes" adds 1, while "Red shoes" adds 0. An empty word
			// list leaves "^(?:)$", which matches only empty lines.
			separator += ")$";
			// MULTILINE lets each line of a multi-line tag be tested on its own, so "red\nshoes"
			// adds 2.
			Pattern p = Pattern.compile(separator,Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					// An abort returns at once, and later pages get no value.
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
					// Dumping applies only when it is enabled, the dump factor name equals this
					// factor's new display name (ignoring case), and the page URL contains the
					// dump URL.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					} else {
						// Because both anchors bind to line edges, each line of a tag adds at most
						// one hit.
						while (m.find()) {
							count++;
						}
					}
				}
				// A page with no H6 tags stores 0.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}


}
