/*
 * Defines a plugin factor that records, for each search result, the character offset of the first
 * heading tag in the page's rendered HTML. The constructor sets the factor's classification,
 * labels, code and units and then calls init(). process() then walks the shared SERP results,
 * checks the abort flag before each page, and stores one number per result under getKey(). A page
 * with no matching tag in its first 99999 characters gets 99999.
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

public class OnPageBytesToFirstHTag extends CoraBasePlugin {
	public OnPageBytesToFirstHTag(){
		// The classification records the metric as a count in characters, which matches what
		// process() stores: a string index, not an encoded byte count.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Bytes To First H Tag");
		
		setStory("Tune Content");
		
		displayMatchTypes();
		
		setCode("BYTES02");
		setDisplayName("Bytes To First H Tag");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("bytes");
		
		setBasic();
		setZoneLabel("h tag");
		setMatchType("");
		
		useInZones(false);
		
		setZone("first h tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of bytes to the first H1-H3 tag (in the HTML source) with rankings.");
		setBetterDescription("");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){
		LogUtil.info("BYTES02");
		// Shared zone details are cleared before any result is handled. If the abort flag is
		// already set, the whole run is skipped.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted){return;}

		try{

			for (SearchResult r : CoraData.serp.getSearchResults()){
				// Returning here leaves the remaining results without a value for this factor.
				if (CoraContext.aborted){return;}

				String html = r.getWebPage().getRenderedHtml();
				if (html == null){html = "";}
				// The search is capped at 99999 characters. Shorter pages keep their full length
				// and longer ones are cut, so any index found is below the cap.
				int end = 99999;

				if (html.length() < end){end = html.length();}
				if (html.length() > end){html = html.substring(0, end);}

				// Each heading level is searched in four exact forms: lowercase or uppercase,
				// followed by a space or '>'. Mixed case, or a tag followed by a newline, is not
				// matched. Levels h1 through h4 are all searched.
				Integer h1LowerSpace = html.indexOf("<h1 ");
				Integer h1LowerClose = html.indexOf("<h1>");
				Integer h1UpperSpace = html.indexOf("<H1 ");
				Integer h1UpperClose = html.indexOf("<H1>");				
				
				Integer h2LowerSpace = html.indexOf("<h2 ");
				Integer h2LowerClose = html.indexOf("<h2>");
				Integer h2UpperSpace = html.indexOf("<H2 ");
				Integer h2UpperClose = html.indexOf("<H2>");				
				
				Integer h3LowerSpace = html.indexOf("<h3 ");
				Integer h3LowerClose = html.indexOf("<h3>");
				Integer h3UpperSpace = html.indexOf("<H3 ");
				Integer h3UpperClose = html.indexOf("<H3>");				

				Integer h4LowerSpace = html.indexOf("<h4 ");
				Integer h4LowerClose = html.indexOf("<h4>");
				Integer h4UpperSpace = html.indexOf("<H4 ");
				Integer h4UpperClose = html.indexOf("<H4>");					

				// fin starts at the cap and only ever drops to a smaller index, so the order of
				// the checks does not matter. For example, '<h2>' at 300 and '<H1 ' at 1200 gives
				// 300, and no match leaves 99999.
				Integer fin = 99999;
				
				if (h1LowerSpace > -1 && h1LowerSpace < fin){
					fin = h1LowerSpace;
				}
				if (h1LowerClose > -1 && h1LowerClose < fin){
					fin = h1LowerClose;
				}
				if (h1UpperSpace > -1 && h1UpperSpace < fin){
					fin = h1UpperSpace;
				}
				if (h1UpperClose > -1 && h1UpperClose < fin){
					fin = h1UpperClose;
				}
				
				if (h2LowerSpace > -1 && h2LowerSpace < fin){
					fin = h2LowerSpace;
				}
				if (h2LowerClose > -1 && h2LowerClose < fin){
					fin = h2LowerClose;
				}
				if (h2UpperSpace > -1 && h2UpperSpace < fin){
					fin = h2UpperSpace;
				}
				if (h2UpperClose > -1 && h2UpperClose < fin){
					fin = h2UpperClose;
				}
				
				if (h3LowerSpace > -1 && h3LowerSpace < fin){
					fin = h3LowerSpace;
				}
				if (h3LowerClose > -1 && h3LowerClose < fin){
					fin = h3LowerClose;
				}
				if (h3UpperSpace > -1 && h3UpperSpace < fin){
					fin = h3UpperSpace;
				}
				if (h3UpperClose > -1 && h3UpperClose < fin){
					fin = h3UpperClose;
				}

				if (h4LowerSpace > -1 && h4LowerSpace < fin){
					fin = h4LowerSpace;
				}
				if (h4LowerClose > -1 && h4LowerClose < fin){
					fin = h4LowerClose;
				}
				if (h4UpperSpace > -1 && h4UpperSpace < fin){
					fin = h4UpperSpace;
				}
				if (h4UpperClose > -1 && h4UpperClose < fin){
					fin = h4UpperClose;
				}				
				
				r.getData().put(getKey(), fin);
			}
		}catch (Exception e){
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
