/*
 * Counts, for every search result, the double-quoted URLs in its rendered HTML that begin with one
 * of six fixed link prefixes, and stores that total on the result under the plugin key. Each
 * matched URL is also tallied in the shared CoraData.knowsAboutData map, so the map holds how
 * often each URL appeared across all processed results. The constructor fills in classification
 * and display settings and then calls init(). process reads CoraData.serp and checks
 * CoraContext.aborted before the loop and before each result. Letter case in the HTML is kept, so
 * URLs differing only in case become separate map keys.
 */
package cora.plugins3;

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
import cora.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageNumberOfEntityReferences extends CoraBasePlugin {
	
	private final static Pattern urlPat1 = Pattern.compile("\"(https:\\/\\/\\w+\\.wikipedia\\.org\\/wiki\\/.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern urlPat2 = Pattern.compile("\"(https:\\/\\/www\\.wikidata\\.org\\/wiki\\/.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern urlPat4 = Pattern.compile("\"(https:\\/\\/earth\\.app\\.goo\\.gl\\/.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Matches quoted values starting with kg:/. None of these patterns uses ^ or $, so MULTILINE
	 * has no effect on them.
	 */
	private final static Pattern urlPat5 = Pattern.compile("\"(kg:\\/.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern urlPat6 = Pattern.compile("\"(https:\\/\\/www\\.google\\.com\\/search.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern urlPat7 = Pattern.compile("\"(http:\\/\\/www\\.productontology\\.org\\/id\\/.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

	/**
	 * Sets the factor classification, then the labels, code and units. init() is called only after
	 * all of these are in place.
	 */
	public OnPageNumberOfEntityReferences(){
		
		getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorType.ENTITIES);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number Of JSON-LD Entity References"); 
		setStory("Tune Meta Data");
		setCode("CPJLDxKA");
		setBasic();
		setDisplayName("Number Of JSON-LD Entity References");
		setOnPageFactor();
		setUnits("JSON-LD Entity References");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of a JSON-LD Entity References (in the HTML source) with rankings.");
		setBetterDescription(""); 
		init();
		
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){

		if(CoraContext.aborted){return;}

		try{


			for(SearchResult r: CoraData.serp.getSearchResults()){
				// Checked again for each result, so an abort stops the loop midway. Results
				// handled earlier keep their stored count and the rest get none.
				if(CoraContext.aborted){return;}
				
				String html = r.getWebPage().getRenderedHtml();

				Integer count = 0;
				String lHtml = html;

				// The six loops run one after another over the same HTML and all add to the same
				// count. A page with two Wikipedia links and one Wikidata link ends with 3.
				Matcher m1 = urlPat1.matcher(lHtml);
				while(m1.find()){
					String block = m1.group(1);
					// The capture includes the literal prefix, so it is never blank. The trimmed
					// URL becomes the tally key: an existing key is incremented, otherwise it
					// starts at 1, and process never clears the map.
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				
				Matcher m2 = urlPat2.matcher(lHtml);
				while(m2.find()){
					String block = m2.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				
				Matcher m4 = urlPat4.matcher(lHtml);
				while(m4.find()){
					String block = m4.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				
				Matcher m5 = urlPat5.matcher(lHtml);
				while(m5.find()){
					String block = m5.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				

				Matcher m6 = urlPat6.matcher(lHtml);
				while(m6.find()){
					String block = m6.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				
				
				Matcher m7 = urlPat7.matcher(lHtml);
				while(m7.find()){
					String block = m7.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						if(CoraData.knowsAboutData.containsKey(block)){
							CoraData.knowsAboutData.put(block, CoraData.knowsAboutData.get(block) + 1);
						}else{
							CoraData.knowsAboutData.put(block, 1);
						}
						count++;
					}
				}
				
			

				// Stores the sum from all six loops; a page with no matches gets 0.
				r.getData().put(getKey(), count);

			}

		}catch(Exception e){
			// Any exception ends the whole loop; it is logged, and results not yet reached get no
			// value for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}
	
	
}
