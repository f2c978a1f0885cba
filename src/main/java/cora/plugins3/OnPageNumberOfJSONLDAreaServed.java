/*
 * Counts, for every search result, the quoted strings inside each areaServed array found in its
 * lowercased rendered HTML, and stores that count on the result under the plugin key. Along the
 * way it tallies addressLocality, addressRegion, postalCode and addressCountry values, together
 * with every area-served string, in the shared CoraData.areaServedData map, so one map mixes both
 * kinds of value. The constructor sets classification and display settings, then calls init().
 * process walks CoraData.serp and checks CoraContext.aborted before the loop and before each
 * result.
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

public class OnPageNumberOfJSONLDAreaServed extends CoraBasePlugin {
	
	/**
	 * Each address pattern captures the quoted value after its key, up to the next double quote.
	 * For example, "addressLocality": "Austin" becomes austin because the HTML is lowercased
	 * first.
	 */
	private final static Pattern addressLocalityPat = Pattern.compile("addressLocality\":\\s*\"(.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern addressRegionPat = Pattern.compile("addressRegion\":\\s*\"(.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern postalCodePat = Pattern.compile("postalCode\":\\s*\"(.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	private final static Pattern addressCountryPat = Pattern.compile("addressCountry\":\\s*\"(.*?)\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

	/**
	 * Matches an areaServed key with an optional closing quote, a colon and a bracketed list,
	 * capturing the list body up to the first ]. A plain string value such as "areaServed":
	 * "Texas" has no brackets, so it is neither matched nor counted.
	 */
	private final static Pattern areaServedBlockPat = Pattern.compile("areaServed[\"']?\\s*:\\s*\\[(.*?)\\]", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * A value may open with either quote character and ends at the next quote of either kind. Each
	 * find() resumes after the closing quote, so "texas", "ohio" yields texas and then ohio.
	 */
	private final static Pattern quotedStringPat = Pattern.compile("[\"'](.*?)[\"']", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

	public OnPageNumberOfJSONLDAreaServed(){
		
		getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number Of JSON-LD Areas Served"); 
		setStory("Tune Meta Data");
		setCode("CPJLDxAS");
		setBasic();
		setDisplayName("Number Of JSON-LD Area Served");
		setOnPageFactor();
		setUnits("JSON-LD Area Served");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of a JSON-LD Area Served Entries (in the HTML source) with rankings.");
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
				
				Integer count = 0;
				// Lowercasing here makes every key in the shared map lowercase, so Texas and TEXAS
				// share one entry.
				String lHtml = html.toLowerCase();

				// address fields are collected into the shared data but not counted
				Matcher ma = addressLocalityPat.matcher(lHtml);
				// Address values are trimmed only for the blank check and stored as captured, so a
				// value with surrounding spaces is a different key from the bare value.
				while(ma.find()){
					String temp = ma.group(1);
					if(temp != null && !temp.trim().isEmpty()){
						if(CoraData.areaServedData.containsKey(temp)){
							CoraData.areaServedData.put(temp, CoraData.areaServedData.get(temp) + 1);
						}else{
							CoraData.areaServedData.put(temp, 1);
						}
					}
				}

				
				Matcher mb = addressRegionPat.matcher(lHtml);
				while(mb.find()){
					String temp = mb.group(1);
					if(temp != null && !temp.trim().isEmpty()){
						if(CoraData.areaServedData.containsKey(temp)){
							CoraData.areaServedData.put(temp, CoraData.areaServedData.get(temp) + 1);
						}else{
							CoraData.areaServedData.put(temp, 1);
						}
					}
				}
				
				
				Matcher mc = postalCodePat.matcher(lHtml);
				while(mc.find()){
					String temp = mc.group(1);
					if(temp != null && !temp.trim().isEmpty()){
						if(CoraData.areaServedData.containsKey(temp)){
							CoraData.areaServedData.put(temp, CoraData.areaServedData.get(temp) + 1);
						}else{
							CoraData.areaServedData.put(temp, 1);
						}
					}
				}
				
				
				Matcher md = addressCountryPat.matcher(lHtml);
				while(md.find()){
					String temp = md.group(1);
					if(temp != null && !temp.trim().isEmpty()){
						if(CoraData.areaServedData.containsKey(temp)){
							CoraData.areaServedData.put(temp, CoraData.areaServedData.get(temp) + 1);
						}else{
							CoraData.areaServedData.put(temp, 1);
						}
					}
				}
				

				
				// Each matched array adds one to count per non-blank quoted string. For ["Texas",
				// "Ohio"], count rises by 2 and texas and ohio each gain 1 in the map.
				Matcher m = areaServedBlockPat.matcher(lHtml);
				while(m.find()){
					String block = m.group(1);
					if(block != null && !block.trim().isEmpty()){
						block = block.trim().toLowerCase();
						Matcher m2 = quotedStringPat.matcher(block);
						while(m2.find()){
							String areaServed = m2.group(1);
							if(areaServed != null && !areaServed.trim().isEmpty()){
								
								// Area-served values are trimmed before they are used as keys,
								// unlike the address values above.
								areaServed = areaServed.trim().toLowerCase();
								
								if(CoraData.areaServedData.containsKey(areaServed)){
									CoraData.areaServedData.put(areaServed, CoraData.areaServedData.get(areaServed) + 1);
								}else{
									CoraData.areaServedData.put(areaServed, 1);
								}
								
								count++;
								
							}
						}
					}
				}
				
				
				// Only area-served strings reach this count, so a page carrying nothing but
				// address fields stores 0.
				r.getData().put(getKey(), count);

			}

		}catch(Exception e){
			// An exception ends the loop after logging; results not yet reached get no value for
			// this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}
	
	
}
