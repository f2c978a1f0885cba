/*
 * Defines a plugin factor that computes keyword density, as a percentage, over each result's
 * script-free body after WebPageUtil.cleanHtml has run. For each result it counts the search's
 * match words in that text, divides by a word count, and stores the percentage under getKey().
 * When the factor dump preferences target this factor and the page URL, the matches are also added
 * to the shared factor dump list.
 */
package cora.plugins3;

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

import java.util.regex.Pattern;

public class OnPageCleanKeywordDensity extends CoraBasePlugin {
	public OnPageCleanKeywordDensity(){
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.PERCENTAGE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PERCENT);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Clean Keyword Density in the HTML Tag");
		displayMatchTypes();
		setStory("Long Form Content");
		
		setSupportsFactorDump();
		
		setCode("CKWD001");
		
		setBasic();
		setDisplayName("Clean Keyword Density in the HTML Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
		setOnPageFactor();
		setZoneLabel("HTML Tag");
		setMatchType("Keyword Density");
		
		useInZones(true);
		
		setUnits("Keyword Density");
		
		setZone("web page HTML source");
		setUnitType(1);
		setDocumentation("This factor correlates the amount of clean keyword density (in the HTML source) with rankings.");
		setBetterDescription("Clean keyword density is calculated by first removing head, scripts, CSS, comments, and HTML");
		init();
	}
	
	/**
	 * Splits on runs of characters that are not word characters, hyphens or apostrophes, so
	 * "long-form" and "don't" each count as one word.
	 */
	private static Pattern notWords = Pattern.compile("[^\\w\\-\\']+", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	@Override
	public void process(Search search, CoraPluginCache cache){
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted){return;}

		try {
			
			for (SearchResult r : CoraData.serp.getSearchResults()){
				if (CoraContext.aborted){return;}

				String html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts());
				
				String webpageUrl = r.getWebPage().getRequestUrl();
			
				Integer count = 0;
			
				// A leading separator yields an empty first token that is still counted. An empty
				// text splits into one empty token, which gives a density of 0.
				Integer wordCount = notWords.split(html).length;
				
				if (html != null){
					// The dump path runs only when three things hold: dumping is enabled, the
					// configured factor name equals this factor's display name ignoring case, and
					// the page URL contains the configured URL. It adds the same count and also
					// records a dump entry.
					if (PrefsUtil.getEnableFactorDump() 
							&& PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
							&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())){
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(html, search.getMatchWords());
					
						count += fdd.count;
						
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = "";
						
						CoraData.factorDumpData.add(fdd);
					} else {
						count += MatchUtil.countMatches(html, search.getMatchWords());
					}
				}
				
				// Density is 100 x matches / words; for example, 3 matches in 150 words stores
				// 2.0.
				r.getData().put(getKey(), 100d * (double)count / (double)wordCount);
			}
			
		}catch (Exception e){
			// An exception ends the loop, so later results get no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
