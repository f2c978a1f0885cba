/*
 * Holds the process-wide state of one analysis run as static fields: page data keyed by URL or
 * host, entity extraction results, factor statistics, tracked-domain figures, shared factor
 * tables, queues and the current search terms. Every field is static, so all code shares one copy,
 * and serializing an instance carries none of this state. Two reset methods prepare the next
 * search. clearMemEachRun empties collections in place and resets the scalars, while initEachRun
 * reloads the shared factor tables and plugins and empties three tracked maps. Most collections
 * are concurrent types, so several threads can fill them without extra locking.
 */
package cora;

import cora.model.Attraction;
import cora.model.DFSCompetitorData;
import cora.model.FactorDumpData;
import cora.model.GoogleSERP;
import cora.model.LsiKeyword;
import cora.model.OffPage;
import cora.model.SearchResult;
import cora.model.ServiceArea;
import cora.model.SharedFactor;
import cora.model.SpyFuData;
import cora.util.PluginUtil;
import cora.util.ShareUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoraData implements Serializable {

	/**
	 * ConcurrentHashMap and CopyOnWriteArrayList fields can be written by several threads at once.
	 * Iterating a CopyOnWriteArrayList walks a snapshot, so items added during a loop are not seen
	 * by that loop.
	 */
	public static Map<String,String> urlForcedHTML = new ConcurrentHashMap<String,String>(); // url or host or mainKw + domain + keyword,html
	public static Map<String,Map<String,String>> urlMapData = new ConcurrentHashMap<String,Map<String,String>>(); // url,Map<field,data>
	public static Map<String,Map<String,Boolean>> urlMapSwitches = new ConcurrentHashMap<String,Map<String,Boolean>>(); // url,Map<field,data>
	public static Map<String,List<String>> urlFields = new ConcurrentHashMap<String,List<String>>(); // host,list<fields>
	public static Map<String,Map<String,List<String>>> urlMapDataLists = new ConcurrentHashMap<String,Map<String,List<String>>>(); // url,Map<field,data>
	/**
	 * An empty string rather than null marks the state with no tracked domain, and clearMemEachRun
	 * restores that state each run.
	 */
	public static String trackedDomainName = ""; // host
	public static String trackedDomainResultNumber = ""; // ordinal
	
	public static String entityText = "";
	public static List<String> entityMatches = new CopyOnWriteArrayList<String>();
	public static Map<String,String> freebaseIds = new ConcurrentHashMap<String,String>();
	public static Map<String,String> wikidataIds = new ConcurrentHashMap<String,String>();
	public static Map<String,Double> relevances = new ConcurrentHashMap<String,Double>();
	public static Map<String,Double> confidences = new ConcurrentHashMap<String,Double>();
	public static Map<String,String> wikilinks = new ConcurrentHashMap<String,String>();
	public static Map<String,String> types = new ConcurrentHashMap<String,String>();

	/**
	 * comp and forcedSR start null and are set back to null each run, so readers must check for
	 * null before using them.
	 */
	public static SearchResult comp = null;
	public static List<CoraPlugin> plugins = new CopyOnWriteArrayList<CoraPlugin>(); // url,classname,methodname,weight
	public static Map<String,OffPage> offpageMap = new ConcurrentHashMap<String,OffPage>(); // url,OffPage
	public static List<String> themes = new CopyOnWriteArrayList<String>();
	public static Map<String,List<Double>> themeRanks = new ConcurrentHashMap<String,List<Double>>(); // key,list<ranks>
	public static Map<String,List<String>> themeHosts = new ConcurrentHashMap<String,List<String>>();
	public static List<String> zeroFactorIds = new CopyOnWriteArrayList<String>();
	public static Map<String,Double> p1as = new ConcurrentHashMap<String,Double>();
	public static Map<String,Double> goals = new ConcurrentHashMap<String,Double>();
	public static Map<String,Double> usage = new ConcurrentHashMap<String,Double>();
	public static Map<String,String> factorNames = new ConcurrentHashMap<String,String>();
	public static SearchResult forcedSR = null;
	/**
	 * volatile makes a newly assigned list or result visible to other threads, but it does not
	 * guard changes made inside the list.
	 */
	public static volatile List<GoogleSERP> serps = null;
	public static volatile GoogleSERP serp = null;
	public static Map<String,String> urlRankingData = new ConcurrentHashMap<String,String>();
	public static Map<String,Double> urlAverageRanking = new ConcurrentHashMap<String,Double>(); // host & average
	public static volatile Map<String,Integer> urlAge = new ConcurrentHashMap<String,Integer>(); // host & days
	public static volatile Map<String,Integer> claimedBrandsData = new ConcurrentHashMap<String,Integer>(); // & count
	public static volatile Map<String,Integer> sameAsData = new ConcurrentHashMap<String,Integer>(); // & count
	public static volatile Map<String,Integer> typesData = new ConcurrentHashMap<String,Integer>(); // & count
	public static volatile Map<String,Integer> areaServedData = new ConcurrentHashMap<String,Integer>(); // & count
	public static volatile Map<String,Integer> knowsAboutData = new ConcurrentHashMap<String,Integer>(); // & count
	public static volatile Map<String,String> trackedName = new ConcurrentHashMap<String,String>();
	public static volatile Map<String,Double> trackedData = new ConcurrentHashMap<String,Double>();
	public static volatile Map<String,Double> trackedGoal = new ConcurrentHashMap<String,Double>();
	public static volatile Map<String,Double> trackedDeficit = new ConcurrentHashMap<String,Double>();
	public static Map<String,Integer> questions = new ConcurrentHashMap<String,Integer>(); // & count
	public static Map<String,String> tech = new ConcurrentHashMap<String,String>();
	public static List<String> top50sharedFactorIDs = new CopyOnWriteArrayList<String>();
	public static List<String> top100sharedFactorIDs = new CopyOnWriteArrayList<String>();
	public static List<String> top200sharedFactorIDs = new CopyOnWriteArrayList<String>();
	public static List<String> top50sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
	public static List<String> top100sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
	public static List<String> top200sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
	
	/**
	 * The first and forced tracked domain and ordinal are held separately, and clearMemEachRun
	 * sets all four back to null, which is their state before anything sets them in a run.
	 */
	public static String firstTrackedDomain = null;
	public static Double firstTrackedOrdinal = null;
	public static String forcedTrackedDomain = null;
	public static Double forcedTrackedOrdinal = null;
	public static List<String> top200 = new CopyOnWriteArrayList<String>();
	
	// CORA extended data stored in Maps
    public static Map<String,SharedFactor> sharedData = null;
    /**
     * Like sharedData above, these start null until initEachRun assigns them from ShareUtil.
     * lsiKeywords also starts null.
     */
    public static Map<String,SharedFactor> sharedBingData = null;
    public static Map<String,SharedFactor> sharedMapsData = null;
    public static List<LsiKeyword> lsiKeywords = null;
    public static List<String> competitorDomains = new ArrayList<String>();
    public static Map<String,List<String>> wappalyzerData = new ConcurrentHashMap<String,List<String>>();
    public static Map<String,DFSCompetitorData> dataForSEOsAPIData = new ConcurrentHashMap<String,DFSCompetitorData>();
    public static Map<String,SpyFuData> spyFuAPIData = new ConcurrentHashMap<String,SpyFuData>();
    public static List<String> wappalyzerSeen = new CopyOnWriteArrayList<String>();
    public static Map<String,List<String>> urlTheme = new ConcurrentHashMap<String,List<String>>(); // host & *theme
    public static List<String> themesSeen = new CopyOnWriteArrayList<String>();
    public static Map<String,List<String>> urlJsonld = new ConcurrentHashMap<String,List<String>>(); // url & jsonld
    public static Map<String,List<String>> urlMicrodata = new ConcurrentHashMap<String,List<String>>(); // url & microdata
    public static Map<String,List<String>> urlRDFa = new ConcurrentHashMap<String,List<String>>(); // url & rdfa
    public static Map<String,List<String>> urlSchema = new ConcurrentHashMap<String,List<String>>(); // url & schema
    public static Map<String,List<String>> urlOutboundLinks = new ConcurrentHashMap<String,List<String>>(); // url & outbound links
    public static Map<String,List<String>> urlOutboundHosts = new ConcurrentHashMap<String,List<String>>(); // url & outbound hosts
    public static Map<String,Integer> linkSites = new ConcurrentHashMap<String,Integer>(); // url & * linkSites
    public static Map<String,Integer> hostSites = new ConcurrentHashMap<String,Integer>(); // url & * hostSites
    public static List<String> share = new CopyOnWriteArrayList<String>();
    public static List<String> themeData = new CopyOnWriteArrayList<String>();
    public static List<String> slowRenderDomains = new CopyOnWriteArrayList<String>();
    public static List<Attraction> historicLandmarks = new CopyOnWriteArrayList<Attraction>();
    public static List<ServiceArea> serviceAreas = new CopyOnWriteArrayList<ServiceArea>();
    public static List<Attraction> mapsTokens = new CopyOnWriteArrayList<Attraction>();
    public static List<Attraction> touristAttractions = new CopyOnWriteArrayList<Attraction>();
    public static List<SearchResult> chrome1Queue = new CopyOnWriteArrayList<SearchResult>();
    public static List<SearchResult> chrome2Queue = new CopyOnWriteArrayList<SearchResult>();
    public static List<SearchResult> chrome3Queue = new CopyOnWriteArrayList<SearchResult>();
    public static List<SearchResult> chrome4Queue = new CopyOnWriteArrayList<SearchResult>();
    public static List<FactorDumpData> factorDumpData = new CopyOnWriteArrayList<FactorDumpData>();
    public static List<Double> competitors = new CopyOnWriteArrayList<Double>();
    public static List<SearchResult> overrideResults = new CopyOnWriteArrayList<SearchResult>();
    public static Map<String,Map<String,Double>> urlFactorMap = new ConcurrentHashMap<String,Map<String,Double>>();
    
    /**
     * These are the search inputs for the run; clearMemEachRun sets each one back to the empty
     * string.
     */
    public static String near = "";
	public static String variations = "";
	
	public static String search = "";
	public static String language = "";
	public static String country = "";

    public CoraData() {
    }
    
    /**
     * Resets run state in place. Maps and lists are cleared rather than replaced, so any
     * references held elsewhere see them empty; plugins alone is refilled with new plugins.
     * CoraContext.highUsageRate is emptied here too.
     * urlMapSwitches, urlFields and urlMapDataLists are not touched and carry over between runs.
     */
    public static void clearMemEachRun() {
    	// urlForcedHTML and urlMapData are cleared without a null check, so nothing may ever set
    	// them to null or this method throws.
    	urlForcedHTML.clear();
    	urlMapData.clear();
    	CoraContext.highUsageRate.clear();
    	
    	// Scalars return to their starting values: the update-run flag to false, the text fields
    	// to the empty string, and the result and tracked references to null. This keeps the next
    	// run from reading the previous run's search terms or tracked domain.
    	CoraContext.isUpdateRun = false;
    	near = "";
    	search = "";
    	language = "";
    	entityText = "";
    	country = "";
    	variations = "";
    	trackedDomainName = "";
    	trackedDomainResultNumber = "";
    	comp = null;
    	forcedSR = null;
    	serp = null;
    	firstTrackedDomain = null;
    	firstTrackedOrdinal = null;
    	forcedTrackedDomain = null;
    	forcedTrackedOrdinal = null;
    	
    	// Each collection from here on is cleared only when it is not null. Of these, serps,
    	// sharedData, sharedBingData, sharedMapsData and lsiKeywords start null, so for them the
    	// check decides whether the clear runs at all.
    	if(offpageMap != null) {
        	offpageMap.clear();
        }
    	
    	if(mapsTokens !=null) {
    		mapsTokens.clear();
    	}
    	
    	if(historicLandmarks !=null) {
    		historicLandmarks.clear();
    	}
    	
    	if(serviceAreas !=null) {
    		serviceAreas.clear();
    	}
    	
    	if(touristAttractions !=null) {
    		touristAttractions.clear();
    	}
    	
    	
    	
        // The same list object is kept, so code holding a reference to it sees the refilled
        // contents. If PluginUtil returns no plugins, the list ends up empty.
        if(plugins != null) {
        	plugins.clear();
        	// Refilled, not left empty: after a search the settings factor lists and the
        	// diagnostics Evaluate read the plugins before any Get Data refills them.
        	plugins.addAll(PluginUtil.getPlugins());
        }
        if(themes != null) {
        	themes.clear();
        }
        if(themeRanks != null) {
        	themeRanks.clear();
        }
        if(themeHosts != null) {
        	themeHosts.clear();
        }
        if(zeroFactorIds != null) {
        	zeroFactorIds.clear();
        }
        if(p1as != null) {
        	p1as.clear();
        }
        if(goals != null) {
        	goals.clear();
        }
        if(usage != null) {
        	usage.clear();
        }
        if(factorNames != null) {
        	factorNames.clear();
        }
        // serps stays null until some code assigns a list. Clearing it empties that list for every
        // holder of the reference rather than dropping the reference.
        if(serps != null) {
        	serps.clear();
        }
        if(urlRankingData != null) {
        	urlRankingData.clear();
        }
        if(urlAverageRanking != null) {
        	urlAverageRanking.clear();
        }
        if(urlAge != null) {
        	urlAge.clear();
        }
        if(claimedBrandsData != null) {
        	claimedBrandsData.clear();
        }
        if(sameAsData != null) {
        	sameAsData.clear();
        }
        if(typesData != null) {
        	typesData.clear();
        }
        if(areaServedData != null) {
        	areaServedData.clear();
        }
        if(knowsAboutData != null) {
        	knowsAboutData.clear();
        }
        if(trackedName != null) {
        	trackedName.clear();
        }
        if(trackedData != null) {
        	trackedData.clear();
        }
        if(trackedGoal != null) {
        	trackedGoal.clear();
        }
        if(trackedDeficit != null) {
        	trackedDeficit.clear();
        }
        if(questions != null) {
        	questions.clear();
        }
        if(tech != null) {
        	tech.clear();
        }
        if(top50sharedFactorIDs != null) {
        	top50sharedFactorIDs.clear();
        }
        if(top100sharedFactorIDs != null) {
        	top100sharedFactorIDs.clear();
        }
        if(top200sharedFactorIDs != null) {
        	top200sharedFactorIDs.clear();
        }
        if(top50sharedBingFactorIDs != null) {
        	top50sharedBingFactorIDs.clear();
        }
        if(top100sharedBingFactorIDs != null) {
        	top100sharedBingFactorIDs.clear();
        }
        if(top200sharedBingFactorIDs != null) {
        	top200sharedBingFactorIDs.clear();
        }
        if(top200 != null) {
        	top200.clear();
        }
        
        // Clearing the shared tables leaves them empty but not null. Only initEachRun reassigns
        // them from ShareUtil.
        if(sharedData != null) {
        	sharedData.clear();
        }
        if(sharedBingData != null) {
        	sharedBingData.clear();
        }
        if(sharedMapsData != null) {
        	sharedMapsData.clear();
        }
        if(lsiKeywords != null) {
        	lsiKeywords.clear();
        }
        if(competitorDomains != null) {
        	competitorDomains.clear();
        }
        if(wappalyzerData != null) {
        	wappalyzerData.clear();
        }
        if(dataForSEOsAPIData != null) {
        	dataForSEOsAPIData.clear();
        }
        if(spyFuAPIData != null) {
        	spyFuAPIData.clear();
        }
        if(wappalyzerSeen != null) {
        	wappalyzerSeen.clear();
        }
        if(urlTheme != null) {
        	urlTheme.clear();
        }
        if(themesSeen != null) {
        	themesSeen.clear();
        }
        if(urlJsonld != null) {
        	urlJsonld.clear();
        }
        if(urlMicrodata != null) {
        	urlMicrodata.clear();
        }
        if(urlRDFa != null) {
        	urlRDFa.clear();
        }
        if(urlSchema != null) {
        	urlSchema.clear();
        }
        if(urlOutboundLinks != null) {
        	urlOutboundLinks.clear();
        }
        if(urlOutboundHosts != null) {
        	urlOutboundHosts.clear();
        }
        if(linkSites != null) {
        	linkSites.clear();
        }
        if(hostSites != null) {
        	hostSites.clear();
        }
        if(share != null) {
        	share.clear();
        }
        if(themeData != null) {
        	themeData.clear();
        }
        if(slowRenderDomains !=null) {
        	slowRenderDomains.clear();
        }
        
        // The queues are emptied so that items still waiting from the previous run are dropped
        // before the next one starts.
        if(chrome1Queue !=null) {
        	chrome1Queue.clear();
        }
        if(chrome2Queue !=null) {
        	chrome2Queue.clear();
        }
        if(chrome3Queue !=null) {
        	chrome3Queue.clear();
        }
        if(chrome4Queue !=null) {
        	chrome4Queue.clear();
        }
        if(factorDumpData !=null) {
        	factorDumpData.clear();
        }
        if(competitors !=null) {
        	competitors.clear();
        }
        if(overrideResults !=null) {
        	overrideResults.clear();
        }
        if(urlFactorMap !=null) {
        	urlFactorMap.clear();
        }
        
        // The entity extraction results are emptied to match entityText, which was reset to the
        // empty string above.
        if(urlFactorMap !=null) {
        	entityMatches.clear();
        }
        if(urlFactorMap !=null) {
        	freebaseIds.clear();
        }
        if(urlFactorMap !=null) {
        	wikidataIds.clear();
        }
        if(urlFactorMap !=null) {
        	relevances.clear();
        }
        if(urlFactorMap !=null) {
        	confidences.clear();
        }
        if(urlFactorMap !=null) {
        	wikilinks.clear();
        }
        if(urlFactorMap !=null) {
        	types.clear();
        }
	}
    /**
     * Unlike clearMemEachRun, this replaces plugins with the list that PluginUtil returns instead
     * of refilling the old one. The old list is emptied first, so code still holding it sees no
     * plugins, and plugins afterwards has whatever list type PluginUtil provides.
     */
    public static void initEachRun() {
    	CoraContext.isUpdateRun = false;
    	// This reassigns all three shared tables from ShareUtil, replacing either the initial null
    	// or the maps that clearMemEachRun emptied.
    	sharedData = ShareUtil.getSharedData();
    	sharedBingData = ShareUtil.getSharedBingData();
    	sharedMapsData = ShareUtil.getSharedMapsData();
    	plugins.clear();
    	plugins = PluginUtil.getPlugins();
    	// Only the data, goal and deficit maps are emptied here; trackedName is left as it is and
    	// is cleared only by clearMemEachRun.
    	trackedData.clear();
    	trackedGoal.clear();
    	trackedDeficit.clear();
    }
	
}
