/*
 * Defines a plugin factor that stores, for each search result, the character offset of the first
 * paragraph tag in the page's rendered HTML. When no such tag appears within the first 99999
 * characters, it stores 99999. The constructor sets labels and classification before init(), and
 * process() fills one value per result under getKey().
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.regex.Pattern;

public class OnPageBytesToFirstPTag extends CoraBasePlugin {
	public OnPageBytesToFirstPTag(){
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Bytes To First P Tag");
		
		setStory("Tune Content");
		displayMatchTypes();
		setCode("BYTES01");
		setDisplayName("Bytes To First P Tag");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("bytes");
		
		setBasic();
		setZoneLabel("p tag");
		setMatchType("");
		
		useInZones(false);
		
		setZone("first p tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of bytes to the first P tag (in the HTML source) with rankings.");
		setBetterDescription("");
		init();
	}
	
	private static final Pattern first = Pattern
			.compile("(.*?)<p[\\s>]", Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	
	@Override
	public void process(Search search, CoraPluginCache cache){
		LogUtil.info("BYTES01");
		// Shared zone details are cleared first. The abort flag is checked once up front and again
		// before each result, and an abort leaves later results without a value.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted){return;}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()){
				if (CoraContext.aborted){return;}

				String html = r.getWebPage().getRenderedHtml();
				if (html == null){html = "";}
				int end = 99999;

				// Keeps at most the first 99999 characters, so any index found is below the 99999
				// no-match value.
				if (html.length() < end){end = html.length();}
				if (html.length() > end){html = html.substring(0, end);}

				// Only the exact forms '<p ', '<p>', '<P ' and '<P>' count, so '<pre>' and
				// '<param' are not taken as paragraphs. A '<p' followed by a newline is not
				// matched either.
				Integer pLowerSpace = html.indexOf("<p ");
				Integer pLowerClose = html.indexOf("<p>");
				Integer pUpperSpace = html.indexOf("<P ");
				Integer pUpperClose = html.indexOf("<P>");

				// Keeps the smallest index found; for example, '<P>' at 640 and '<p ' at 900 gives
				// 640.
				Integer fin = 99999;
				
				if (pLowerSpace > -1 && pLowerSpace < fin){
					fin = pLowerSpace;
				}
				if (pLowerClose > -1 && pLowerClose < fin){
					fin = pLowerClose;
				}
				if (pUpperSpace > -1 && pUpperSpace < fin){
					fin = pUpperSpace;
				}
				if (pUpperClose > -1 && pUpperClose < fin){
					fin = pUpperClose;
				}
				
				r.getData().put(getKey(), fin);
			}
		}catch (Exception e){
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
