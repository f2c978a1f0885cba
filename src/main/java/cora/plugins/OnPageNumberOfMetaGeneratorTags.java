/*
 * Counts the meta generator tags WebPageUtil.parseMetaGeneratorTags finds in each search result's
 * head HTML without scripts and stores the number in that result's data map under this plugin's
 * key. The constructor classifies the factor as an easy, head-block meta factor, marks it basic,
 * and then calls init(). process() walks CoraData.serp and stops on the shared abort flag.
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

public class OnPageNumberOfMetaGeneratorTags extends CoraBasePlugin {

	public OnPageNumberOfMetaGeneratorTags() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Meta Generator Tags");
		this.setStory("Tune Meta Data");
		this.setCode("CP437");
		this.setDisplayName("Number of Meta Generator Tags");
		this.setZoneUrl("http://stackoverflow.com/questions/3632166/should-i-include-a-meta-generator-tag");
		this.setOnPageFactor();
		this.setUnits("meta generator tags");
		this.setBasic();
		this.setZone("web page HTML source");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of meta generator tags found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		// init() follows all setters, so it sees the final code, names and classification.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// Any exception ends the loop, so results after the failing page get no entry.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				// The head HTML is the input, in line with the HEAD_BLOCK zone set in the
				// constructor.
				String html = r.getWebPage().getHeadNoScripts();
				
				List<String> tags = WebPageUtil.parseMetaGeneratorTags(html);
				
				// A page with one generator tag stores 1, and an empty list stores 0, so every
				// processed result gets an entry.
				Integer count = tags.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
