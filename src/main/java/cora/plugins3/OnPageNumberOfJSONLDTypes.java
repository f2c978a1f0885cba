/*
 * Counts, for every search result, the "@type" entries with a single string value in its rendered
 * HTML. It stores the count on the result under the plugin key and tallies each type name in the
 * shared CoraData.typesData map. The constructor sets classification and display settings and
 * calls init(). process walks CoraData.serp and stops early when CoraContext.aborted is set.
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

public class OnPageNumberOfJSONLDTypes extends CoraBasePlugin {
	
	private final static Pattern typePat = Pattern.compile("\"@type\"\\s*:\\s*\"(.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

	public OnPageNumberOfJSONLDTypes(){
		
		getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number Of JSON-LD Types"); 
		setStory("Tune Meta Data");
		setCode("CPJLDxSA");
		setBasic();
		setDisplayName("Number Of JSON-LD Types");
		setOnPageFactor();
		setUnits("JSON-LD Types");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of a JSON-LD Type Entries (in the HTML source) with rankings.");
		setBetterDescription(""); 
		init();
		
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){

		if(CoraContext.aborted){return;}

		try{


			for(SearchResult r: CoraData.serp.getSearchResults()){
				if(CoraContext.aborted){return;}
				
				String html = r.getWebPage().getRenderedHtml();
				// Missing HTML is treated as an empty page, so the result still gets a count of 0.
				if(html == null){
					html = "";
				}
				
				Integer count = 0;
				// The HTML is not lowercased, so Organization and organization become separate
				// keys in typesData.
				String lHtml = html;

				Matcher m = typePat.matcher(lHtml);
				while(m.find()){
					String block = m.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim();
						// Adds to a running tally across all results; process never clears
						// typesData.
						if(CoraData.typesData.containsKey(block)){
							CoraData.typesData.put(block, CoraData.typesData.get(block) + 1);
						}else{
							CoraData.typesData.put(block, 1);
						}
						count++;
					}
				}
				
			

				r.getData().put(getKey(), count);

			}

		}catch(Exception e){
			// Errors are logged, and results not yet reached get no value for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}
	
	
}
