/*
 * Counts, for each search result page, the email addresses that WebPageUtil.parseEmailAddresses
 * returns for the script-free page body, and stores that number under this plugin's key. The
 * constructor records the metadata and calls init() last. process walks the shared SERP list and
 * checks the static abort flag before each page.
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

public class OnPageNumberOfEmailAddresses extends CoraBasePlugin{

	public OnPageNumberOfEmailAddresses() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Email Addresses");
		setStory("Trust");
		setCode("CP412"); 
		setDisplayName("Number of Email Addresses");
		setOnPageFactor();
		setBasic();
		setUnits("email addresses");
		setZoneUrl("");
		setZone("web page HTML source");
		setUnitType(1);		
		setDocumentation("This factor correlates the number of email addresses found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Zone details are cleared before the abort test, so they are reset on every call.
		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
		
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if(CoraContext.aborted) return;

				String html = r.getWebPage().getBodyNoScripts();				
				
				// The list holds addresses despite its name, and its size is the stored value, so
				// any repeats the parser returns are counted each time.
				List<String> pages = WebPageUtil.parseEmailAddresses(html);
				Integer count = pages.size();
				r.getData().put(getKey(),  count );
				
			}
			
		} catch (Exception e) {
			// An exception ends the loop and is only logged, so pages after the failing one have
			// no value under this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}		
	}
}
