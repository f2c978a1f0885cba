/*
 * process reads each result's page HTML and narrows it to the part named by target, using
 * WebPageUtil for the title, the meta description or lists of heading tags. It then applies
 * MatchUtil.countMatches with the trigger to each extracted text and sums the counts. The total is
 * stored under this plugin's key for every result until CoraContext.aborted is set.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * Counts matches of the trigger text in the chosen part (target) of each result page.
 */
public class RuntimeVariationFactor extends CoraBasePlugin{
	
	public String trigger = "X7634876rieuyt7dfghdfghgfdh";
	/**
	 * Accepted values, ignoring case, are "html", "title", "h1", "h2", "h3", "headings" and
	 * "metad"; any other value leaves every count at 0.
	 */
	public String target = "html";
	
	public RuntimeVariationFactor(String code, String displayName, FactorClassification fc,String unit,
			String zoneLabel, String description, String betterDesc, String trigger,
			String facUrlStr, String target) {
		setRuntimeFactor(true);
		this.trigger = trigger;
		// A null target keeps "html", so the whole page is searched.
		if(target != null) {
			this.target = target;
		}
		
		setFactorClassification(fc);
		this.displayMatchTypes();
		this.setCode(code);
		this.setNewDisplayName(displayName);
		this.setDisplayName(displayName);
		this.setZoneUrl(facUrlStr);
		this.setUnits(unit);
		this.setZoneLabel(zoneLabel);
		this.setMatchType("");
		this.useInZones(false);
		this.setZone(zoneLabel);
		this.setUnitType(2);
		this.setDescription(description);
		this.setBetterDescription(betterDesc);
		this.init(); 
	}

	@Override
	public void process(Search search, CoraPluginCache cCache) {
		if(CoraContext.aborted) {
			return;
		}
		
		// The try wraps the whole loop, so one failing page leaves all later results without a
		// value.
		try
		{
			for(SearchResult sr : CoraData.serp.getSearchResults()) {
				if(CoraContext.aborted) {
					return;
				}
				
				Integer count = 0;
				
				// The target is compared again for each result, although it does not change during
				// the loop.
				if(target.equalsIgnoreCase("html")) {
					String html = sr.getWebPage().getHtml();
					count = MatchUtil.countMatches(html, trigger);
				}
				else if(target.equalsIgnoreCase("title")) {
					String html = sr.getWebPage().getHtml();
					String title = WebPageUtil.parseTitleTag(html);
					count = MatchUtil.countMatches(title, trigger);
				}
				else if(target.equalsIgnoreCase("h1")) {
					String html = sr.getWebPage().getHtml();
					List<String> tags = WebPageUtil.parseH1Tags(html);
					// Counts from each tag are added, so two h1 tags holding the trigger once and
					// twice give 3.
					for(String tag : tags) {
						count += MatchUtil.countMatches(tag, trigger);
					}
				}
				else if(target.equalsIgnoreCase("h2")) {
					String html = sr.getWebPage().getHtml();
					List<String> tags = WebPageUtil.parseH2Tags(html);
					for(String tag : tags) {
						count += MatchUtil.countMatches(tag, trigger);
					}
				}
				else if(target.equalsIgnoreCase("h3")) {
					String html = sr.getWebPage().getHtml();
					List<String> tags = WebPageUtil.parseH3Tags(html);
					for(String tag : tags) {
						count += MatchUtil.countMatches(tag, trigger);
					}
				}
				else if(target.equalsIgnoreCase("headings")) {
					String html = sr.getWebPage().getHtml();
					List<String> tags = WebPageUtil.parseH1Tags(html);
					// "headings" appends h2 through h6 onto the list returned for h1, then counts
					// across all of them in one pass.
					tags.addAll(WebPageUtil.parseH2Tags(html));
					tags.addAll(WebPageUtil.parseH3Tags(html));
					tags.addAll(WebPageUtil.parseH4Tags(html));
					tags.addAll(WebPageUtil.parseH5Tags(html));
					tags.addAll(WebPageUtil.parseH6Tags(html));
					for(String tag : tags) {
						count += MatchUtil.countMatches(tag, trigger);
					}
				}
				else if(target.equalsIgnoreCase("metad")) {
					String html = sr.getWebPage().getHtml();
					String tag = WebPageUtil.parseMetaDescription(html);
					count = MatchUtil.countMatches(tag, trigger);
				}
				
				// Stored as an Integer, unlike the Double values written by the map-based factors.
				sr.getData().put(this.getKey(), count);
			}
		}
		catch(Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
