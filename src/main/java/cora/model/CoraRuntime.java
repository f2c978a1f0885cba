/*
 * Holds one run's state as a serializable snapshot, and moves it between the static fields of
 * CoraData, the UI controls in CoraContext and a .corarun file under the recent_runs folder.
 * loadFromMemory copies field references in from CoraData and reads selection indexes and check
 * states from the controls. save fills in blank query fields, keeps the ten newest older run
 * files, then serializes this object to a fresh file name. load deserializes a file, and
 * loadToMemory hands every stored collection back to CoraData before calling RuntimeUtil.updateUI.
 * Both copy directions assign references, so afterwards this object and CoraData share the same
 * collections.
 */
package cora.model;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.CountryLangUtil;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.RuntimeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Most fields are public and hold concurrent collections, ConcurrentHashMap or
 * CopyOnWriteArrayList, so none of those maps accepts a null key or value. Neither the constructor
 * nor the initializer blocks run when load deserializes an instance, so a loaded object holds only
 * what was written to the file.
 */
@SuppressWarnings("all")
public class CoraRuntime implements Serializable {

	/**
	 * Like the other Integer selection fields, this holds the selected index that loadFromMemory
	 * reads from the matching control's selection model; the initializer block below defaults it
	 * to 0.
	 */
	public Integer searchEngineSelection;
	/**
	 * These four maps are built right here and are not touched by the constructor; loadFromMemory
	 * replaces them with CoraData's references, which may be null.
	 */
	public Map<String, String> urlForcedHTML = new ConcurrentHashMap<String, String>();
	public Map<String, Map<String, String>> urlMapData = new ConcurrentHashMap<String, Map<String, String>>();

	public Map<String, Map<String, Boolean>> urlMapSwitches = new ConcurrentHashMap<String, Map<String, Boolean>>();
	public Map<String, List<String>> urlFields = new ConcurrentHashMap<String, List<String>>();
	public Map<String, Map<String, List<String>>> urlMapDataLists = new ConcurrentHashMap<String, Map<String, List<String>>>();

	/**
	 * Used by loadFromMemory only; loadToMemory sets no CoraData field from this or the other
	 * selection indexes.
	 */
	public Integer countrySelection;
	public Map<String, OffPage> offpageMap;
	public Integer languageSelection;
	public Integer numberOfSearchSelection;
	public Integer desktopMobileSelection;
	public Integer deficitModeSelection;
	/**
	 * Both include flags come from check boxes in loadFromMemory and default to true in the first
	 * initializer block.
	 */
	public Boolean includeP1ASelection;
	public Boolean includeSASelection;
	public String trackedDomainName;
	public String trackedDomainResultNumber;

	/**
	 * The entity fields below start as empty strings or empty collections in the second
	 * initializer block, and travel both ways with CoraData.
	 */
	public String entityText;
	public List<String> entityMatches;
	public Map<String, String> freebaseIds;
	public Map<String, String> wikidataIds;
	public Map<String, Double> relevances;
	public Map<String, Double> confidences;
	public Map<String, String> wikilinks;
	public Map<String, String> types;
	public SearchResult comp;
	
	/**
	 * Stays null until loadFromMemory copies a value from CoraData; the constructor sets serp and
	 * the four tracked domain and ordinal fields to null as well.
	 */
	public SearchResult forcedSR = null;
	public GoogleSERP serp;
	
	public String firstTrackedDomain;
	public Double firstTrackedOrdinal;
	public String forcedTrackedDomain;
	public Double forcedTrackedOrdinal;
	/**
	 * These five query strings start empty; save fills any that are still blank from the UI or the
	 * preferences before writing.
	 */
	public String near;
	public String variations;
	public String search;
	public String language;
	public String country;
	public List<CoraPlugin> plugins;
	public List<GoogleSERP> serps;
	public List<String> share;
	public List<String> themeData;
	public List<String> slowRenderDomains;
	public List<SearchResult> chrome1Queue;
	public List<SearchResult> chrome2Queue;
	public List<SearchResult> chrome3Queue;
	public List<SearchResult> chrome4Queue;
	public List<FactorDumpData> factorDumpData;
	public List<Double> competitors;
	public List<SearchResult> overrideResults;
	public List<String> themes;
	public List<String> zeroFactorIds;
	public List<String> top50sharedFactorIDs;
	public List<String> top100sharedFactorIDs;
	public List<String> top200sharedFactorIDs;
	public List<String> top50sharedBingFactorIDs;
	public List<String> top100sharedBingFactorIDs;
	public List<String> top200sharedBingFactorIDs;
	public List<String> top200;
	public List<LsiKeyword> lsiKeywords;
	/**
	 * Initialized only here, so a fresh instance starts with a non-concurrent ArrayList, unlike
	 * the lists the constructor builds.
	 */
	public List<String> competitorDomains = new ArrayList<String>();
	public List<String> wappalyzerSeen;
	public List<String> themesSeen;
	public Map<String, List<Double>> themeRanks;
	public Map<String, List<String>> themeHosts;
	public Map<String, Double> p1as;
	public Map<String, Double> goals;
	public Map<String, Double> usage;
	public Map<String, String> factorNames;
	public Map<String, String> urlRankingData;
	public Map<String, Double> urlAverageRanking;
	public Map<String, Integer> urlAge;
	/**
	 * Built at declaration as copy-on-write lists; loadFromMemory and loadToMemory swap these
	 * references like the rest.
	 */
	public List<Attraction> historicLandmarks = new CopyOnWriteArrayList<Attraction>();
	public List<Attraction> touristAttractions = new CopyOnWriteArrayList<Attraction>();
	public List<Attraction> mapsTokens = new CopyOnWriteArrayList<Attraction>();
	public List<ServiceArea> serviceAreas = new CopyOnWriteArrayList<ServiceArea>();
	public Map<String, Integer> claimedBrandsData;
	public Map<String, Integer> sameAsData;
	public Map<String, Integer> typesData;
	public Map<String, Integer> areaServedData;
	public Map<String, Integer> knowsAboutData;
	public Map<String, String> trackedName;
	public Map<String, Double> trackedData;
	public Map<String, Double> trackedGoal;
	public Map<String, Double> trackedDeficit;
	public Map<String, Integer> questions;
	public Map<String, String> tech;
	public Map<String, SharedFactor> sharedData;
	public Map<String, SharedFactor> sharedBingData;
	public Map<String, SharedFactor> sharedMapsData;
	public Map<String, List<String>> wappalyzerData;
	public Map<String, DFSCompetitorData> dataForSEOsAPIData;
	public Map<String, SpyFuData> spyFuAPIData;
	public Map<String, List<String>> urlTheme;

	public Map<String, List<String>> urlJsonld;
	public Map<String, List<String>> urlMicrodata;
	public Map<String, List<String>> urlRDFa;
	public Map<String, List<String>> urlSchema;
	public Map<String, List<String>> urlOutboundLinks;
	public Map<String, List<String>> urlOutboundHosts;
	public Map<String, Integer> linkSites;
	public Map<String, Integer> hostSites;
	public Map<String, Map<String, Double>> urlFactorMap;

	{
		// Java runs field initializers and initializer blocks in textual order before the
		// constructor body, so these fields are still null here and take deficit mode 0 with both
		// include flags on.
		if (deficitModeSelection == null) {
			deficitModeSelection = 0;
		}
		if (includeP1ASelection == null) {
			includeP1ASelection = true;
		}
		if (includeSASelection == null) {
			includeSASelection = true;
		}
	}

	{
		// Defaults the selection indexes to 0 and the entity and tracked-domain fields to empty
		// values. The maps declared with initializers above already hold instances by this point,
		// so their null checks only apply to fields that are still null.
		if (searchEngineSelection == null) {
			searchEngineSelection = 0;
		}
		if (urlForcedHTML == null) {
			urlForcedHTML = new ConcurrentHashMap<String, String>();
		}
		if (urlMapData == null) {
			urlMapData = new ConcurrentHashMap<String, Map<String, String>>();
		}
		if (urlMapSwitches == null) {
			urlMapSwitches = new ConcurrentHashMap<String, Map<String, Boolean>>();
		}
		if (urlFields == null) {
			urlFields = new ConcurrentHashMap<String, List<String>>();
		}
		if (urlMapDataLists == null) {
			urlMapDataLists = new ConcurrentHashMap<String, Map<String, List<String>>>();
		}
		if (countrySelection == null) {
			countrySelection = 0;
		}
		if (offpageMap == null) {
			offpageMap = new ConcurrentHashMap<String, OffPage>();
		}
		if (languageSelection == null) {
			languageSelection = 0;
		}
		if (numberOfSearchSelection == null) {
			numberOfSearchSelection = 0;
		}
		if (desktopMobileSelection == null) {
			desktopMobileSelection = 0;
		}
		if (trackedDomainName == null) {
			trackedDomainName = "";
		}
		if (trackedDomainResultNumber == null) {
			trackedDomainResultNumber = "";
		}
		if (entityText == null) {
			entityText = "";
		}
		if (entityMatches == null) {
			entityMatches = new CopyOnWriteArrayList<String>();
		}
		if (freebaseIds == null) {
			freebaseIds = new ConcurrentHashMap<String, String>();
		}
		if (wikidataIds == null) {
			wikidataIds = new ConcurrentHashMap<String, String>();
		}
		if (relevances == null) {
			relevances = new ConcurrentHashMap<String, Double>();
		}
		if (confidences == null) {
			confidences = new ConcurrentHashMap<String, Double>();
		}
		if (wikilinks == null) {
			wikilinks = new ConcurrentHashMap<String, String>();
		}
		if (types == null) {
			types = new ConcurrentHashMap<String, String>();
		}
	}

	/**
	 * Gives every field not set above an empty string or an empty concurrent collection, so a
	 * fresh instance can be saved or pushed into CoraData without null lists. serp and the tracked
	 * domain and ordinal fields start as null.
	 */
	public CoraRuntime() {
		serp = null;
		firstTrackedDomain = null;
		firstTrackedOrdinal = null;
		forcedTrackedDomain = null;
		forcedTrackedOrdinal = null;
		near = "";
		variations = "";
		search = "";
		language = "";
		country = "";
		plugins = new CopyOnWriteArrayList<CoraPlugin>();
		serps = new CopyOnWriteArrayList<GoogleSERP>();
		share = new CopyOnWriteArrayList<String>();
		themeData = new CopyOnWriteArrayList<String>();
		slowRenderDomains = new CopyOnWriteArrayList<String>();
		chrome1Queue = new CopyOnWriteArrayList<SearchResult>();
		chrome2Queue = new CopyOnWriteArrayList<SearchResult>();
		chrome3Queue = new CopyOnWriteArrayList<SearchResult>();
		chrome4Queue = new CopyOnWriteArrayList<SearchResult>();
		factorDumpData = new CopyOnWriteArrayList<FactorDumpData>();
		competitors = new CopyOnWriteArrayList<Double>();
		overrideResults = new CopyOnWriteArrayList<SearchResult>();
		themes = new CopyOnWriteArrayList<String>();
		zeroFactorIds = new CopyOnWriteArrayList<String>();
		top50sharedFactorIDs = new CopyOnWriteArrayList<String>();
		top100sharedFactorIDs = new CopyOnWriteArrayList<String>();
		top200sharedFactorIDs = new CopyOnWriteArrayList<String>();
		top50sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
		top100sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
		top200sharedBingFactorIDs = new CopyOnWriteArrayList<String>();
		top200 = new CopyOnWriteArrayList<String>();
		lsiKeywords = new CopyOnWriteArrayList<LsiKeyword>();
		wappalyzerSeen = new CopyOnWriteArrayList<String>();
		themesSeen = new CopyOnWriteArrayList<String>();
		themeRanks = new ConcurrentHashMap<String, List<Double>>();
		themeHosts = new ConcurrentHashMap<String, List<String>>();
		p1as = new ConcurrentHashMap<String, Double>();
		goals = new ConcurrentHashMap<String, Double>();
		usage = new ConcurrentHashMap<String, Double>();
		factorNames = new ConcurrentHashMap<String, String>();
		urlRankingData = new ConcurrentHashMap<String, String>();
		urlAverageRanking = new ConcurrentHashMap<String, Double>();
		urlAge = new ConcurrentHashMap<String, Integer>();
		claimedBrandsData = new ConcurrentHashMap<String, Integer>();
		sameAsData = new ConcurrentHashMap<String, Integer>();
		typesData = new ConcurrentHashMap<String, Integer>();
		areaServedData = new ConcurrentHashMap<String, Integer>();
		knowsAboutData = new ConcurrentHashMap<String, Integer>();
		trackedName = new ConcurrentHashMap<String, String>();
		trackedData = new ConcurrentHashMap<String, Double>();
		trackedGoal = new ConcurrentHashMap<String, Double>();
		trackedDeficit = new ConcurrentHashMap<String, Double>();
		questions = new ConcurrentHashMap<String, Integer>();
		tech = new ConcurrentHashMap<String, String>();
		sharedData = new ConcurrentHashMap<String, SharedFactor>();
		sharedBingData = new ConcurrentHashMap<String, SharedFactor>();
		sharedMapsData = new ConcurrentHashMap<String, SharedFactor>();
		wappalyzerData = new ConcurrentHashMap<String, List<String>>();
		dataForSEOsAPIData = new ConcurrentHashMap<String, DFSCompetitorData>();
		spyFuAPIData = new ConcurrentHashMap<String, SpyFuData>();
		urlTheme = new ConcurrentHashMap<String, List<String>>();
		urlJsonld = new ConcurrentHashMap<String, List<String>>();
		urlMicrodata = new ConcurrentHashMap<String, List<String>>();
		urlRDFa = new ConcurrentHashMap<String, List<String>>();
		urlSchema = new ConcurrentHashMap<String, List<String>>();
		urlOutboundLinks = new ConcurrentHashMap<String, List<String>>();
		urlOutboundHosts = new ConcurrentHashMap<String, List<String>>();
		linkSites = new ConcurrentHashMap<String, Integer>();
		hostSites = new ConcurrentHashMap<String, Integer>();
		urlFactorMap = new ConcurrentHashMap<String, Map<String, Double>>();
	}

	/**
	 * Returns the deserialized runtime, or null after logging if reading fails or the object is
	 * not a CoraRuntime (the ClassCastException is caught too). Callers must check for null before
	 * calling loadToMemory.
	 */
	public static CoraRuntime load(File f) {
		try {
			CoraRuntime r = (CoraRuntime) FileUtil.deserialize(f);
			return r;
		} catch (Exception e) {
			LogUtil.error("Load Historic Cora Runtime Error: ", e);
			return null;
		}
	}

	/**
	 * Errors in the defaulting and pruning steps are logged and then skipped, so the file below is
	 * still written. The new file is added after pruning, which means ten older runs plus this one
	 * can be on disk.
	 */
	public void save() {
		LogUtil.info("saving cora runtime...");
		try {
			// Each blank query field is filled from its text control; variations is trimmed, while
			// search and near keep the text as typed.
			if (search == null || search.trim().isEmpty()) {
				search = CoraContext.searchInput.getText();
			}
			if (variations == null || variations.trim().isEmpty()) {
				variations = CoraContext.matchWordTextArea.getText().trim();
			}
			if (near == null || near.trim().isEmpty()) {
				near = CoraContext.nearTextField.getText();
			}
			// A blank language takes the preference default, which is turned into an upper-cased
			// code unless it is empty or equals " No Language" (with the leading space, any case).
			// If the lookup throws, the outer catch logs it, and country and pruning are skipped
			// for this save.
			if (language == null || language.trim().isEmpty()) {
				language = PrefsUtil.getDefaultLanguage();
				if (language.trim().isEmpty() == false && " No Language".equalsIgnoreCase(language) == false) {
					String languageCode = CountryLangUtil.lookupLanguageCode(language);
					language = languageCode.toUpperCase();
				}
			}
			// Same rule as language: the preferred country name becomes an upper-cased code unless
			// it is empty or " No Country".
			if (country == null || country.trim().isEmpty()) {
				country = PrefsUtil.getDefaultCountry();
				if (country.trim().isEmpty() == false && " No Country".equalsIgnoreCase(country) == false) {
					String countryCode = CountryLangUtil.lookupCountryCode(country);
					country = countryCode.toUpperCase();
				}
			}
			// mkdirs makes the recent_runs folder and any missing parents, so listFiles below has
			// a directory to read.
			File dir = new File(PrefsUtil.getCoraHome() + "/recent_runs/");
			if (dir.exists() == false) {
				dir.mkdirs();
			}
			// Only readable, writable regular files ending in .corarun are counted, so other files
			// in the folder are never pruned. A null listing throws into the catch, which only
			// logs.
			File[] files = dir.listFiles();
			List<File> list = new CopyOnWriteArrayList<File>();
			for (File f : files) {
				if (f.exists() && f.canRead() && f.canWrite() && f.isFile() && f.getName().endsWith(".corarun")) {
					list.add(f);
				}
			}
			// The filtered list goes into an array so Arrays.sort can order it by lastModified
			// ascending, with the oldest first, and is then copied back in that order.
			files = new File[list.size()];
			int x = 0;
			for (File f : list) {
				files[x] = f;
				x++;
			}
			Arrays.sort(files, Comparator.comparingLong(File::lastModified));
			list.clear();
			for (File f : files) {
				list.add(f);
			}
			// Removes from the front, oldest first, until ten remain; with 13 run files, three
			// passes delete the three oldest. The loop counts list entries, so it ends after size
			// minus ten passes even if a delete returns false.
			while (list.size() > 10) {
				list.get(0).delete();
				list.remove(0);
			}
		} catch (Exception e) {
			LogUtil.error("Error managing cora history:", e);
		}
		// Matches each run of characters that are neither word characters nor digits;
		// UNICODE_CHARACTER_CLASS lets \w cover non-ASCII letters. Each run becomes one
		// underscore, so "best pizza, NYC" turns into "best_pizza_NYC".
		Pattern p = Pattern.compile("[^\\w\\d]+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
		// The extension is added after sanitizing, so its dot survives. The timestamp from
		// CoraContext.sdf goes through the same replacement as the search text.
		String doc = p.matcher(CoraContext.sdf.format(new Date()) + "_" + search).replaceAll("_") + ".corarun";
		String file = PrefsUtil.getCoraHome() + "/recent_runs/" + doc;
		File f = new File(file);
		// On a name clash it retries with _2, _3 and so on appended to the search. The timestamp
		// is formatted again on each pass, so a later clock reading can also change the name.
		int x = 2;
		while (f.exists()) {
			doc = p.matcher(CoraContext.sdf.format(new Date()) + "_" + search + "_" + x).replaceAll("_") + ".corarun";
			file = PrefsUtil.getCoraHome() + "/recent_runs/" + doc;
			f = new File(file);
			x++;
		}
		// Writes this whole object graph, including the collections it shares with CoraData when
		// loadFromMemory ran first.
		FileUtil.serialize(this, f);
		LogUtil.info("cora runtime saved.");
	}

	/**
	 * Copies references, not contents, so later changes to CoraData's collections also show up in
	 * this object. CoraContext's controls must already exist, because their selection models are
	 * read directly. A null CoraData field overwrites the default set by the constructor here.
	 */
	public void loadFromMemory() {

		// offpageMap is set from CoraData only in this method; the initializer block gives it an
		// empty map otherwise.
		offpageMap = CoraData.offpageMap;

		// The selection and check-box reads are kept together ahead of the data copies, and they
		// are the only values here that come from controls rather than CoraData.
		searchEngineSelection = CoraContext.searchEngine.getSelectionModel().getSelectedIndex();

		countrySelection = CoraContext.countryChoiceBox.getSelectionModel().getSelectedIndex();
		languageSelection = CoraContext.languageChoiceBox.getSelectionModel().getSelectedIndex();
		numberOfSearchSelection = CoraContext.numberOfSearches.getSelectionModel().getSelectedIndex();
		desktopMobileSelection = CoraContext.platform.getSelectionModel().getSelectedIndex();
		deficitModeSelection = CoraContext.newDeficitStrategy.getSelectionModel().getSelectedIndex();
		includeP1ASelection = CoraContext.includePage1Average.isSelected();
		includeSASelection = CoraContext.includeSharedAverage.isSelected();
		urlMapData = CoraData.urlMapData;
		trackedDomainName = CoraData.trackedDomainName;
		trackedDomainResultNumber = CoraData.trackedDomainResultNumber;

		entityText = CoraData.entityText;
		entityMatches = CoraData.entityMatches;
		urlForcedHTML = CoraData.urlForcedHTML;
		freebaseIds = CoraData.freebaseIds;
		wikidataIds = CoraData.wikidataIds;
		relevances = CoraData.relevances;
		confidences = CoraData.confidences;
		wikilinks = CoraData.wikilinks;
		types = CoraData.types;
		comp = CoraData.comp;
		forcedSR = CoraData.forcedSR;
		serp = CoraData.serp;
		historicLandmarks = CoraData.historicLandmarks;
		serviceAreas = CoraData.serviceAreas;
		touristAttractions = CoraData.touristAttractions;
		mapsTokens = CoraData.mapsTokens;
		firstTrackedDomain = CoraData.firstTrackedDomain;
		firstTrackedOrdinal = CoraData.firstTrackedOrdinal;
		forcedTrackedDomain = CoraData.forcedTrackedDomain;
		forcedTrackedOrdinal = CoraData.forcedTrackedOrdinal;
		near = CoraData.near;
		variations = CoraData.variations;
		search = CoraData.search;
		language = CoraData.language;
		country = CoraData.country;
		plugins = CoraData.plugins;
		serps = CoraData.serps;
		share = CoraData.share;
		themeData = CoraData.themeData;
		slowRenderDomains = CoraData.slowRenderDomains;
		chrome1Queue = CoraData.chrome1Queue;
		chrome2Queue = CoraData.chrome2Queue;
		chrome3Queue = CoraData.chrome3Queue;
		chrome4Queue = CoraData.chrome4Queue;
		factorDumpData = CoraData.factorDumpData;

		// competitors is a list of Doubles, while the matching domain names are in
		// competitorDomains further down; both are copied as separate references.
		competitors = CoraData.competitors;

		overrideResults = CoraData.overrideResults;
		themes = CoraData.themes;
		zeroFactorIds = CoraData.zeroFactorIds;

		top50sharedFactorIDs = CoraData.top50sharedFactorIDs;
		top100sharedFactorIDs = CoraData.top100sharedFactorIDs;
		top200sharedFactorIDs = CoraData.top200sharedFactorIDs;

		top50sharedBingFactorIDs = CoraData.top50sharedBingFactorIDs;
		top100sharedBingFactorIDs = CoraData.top100sharedBingFactorIDs;
		top200sharedBingFactorIDs = CoraData.top200sharedBingFactorIDs;

		top200 = CoraData.top200;
		lsiKeywords = CoraData.lsiKeywords;
		competitorDomains = CoraData.competitorDomains;
		wappalyzerSeen = CoraData.wappalyzerSeen;
		themesSeen = CoraData.themesSeen;
		themeRanks = CoraData.themeRanks;
		themeHosts = CoraData.themeHosts;
		p1as = CoraData.p1as;
		goals = CoraData.goals;
		usage = CoraData.usage;
		factorNames = CoraData.factorNames;
		urlRankingData = CoraData.urlRankingData;
		urlAverageRanking = CoraData.urlAverageRanking;
		urlAge = CoraData.urlAge;
		claimedBrandsData = CoraData.claimedBrandsData;
		sameAsData = CoraData.sameAsData;
		typesData = CoraData.typesData;
		areaServedData = CoraData.areaServedData;
		knowsAboutData = CoraData.knowsAboutData;
		trackedName = CoraData.trackedName;
		trackedData = CoraData.trackedData;
		trackedGoal = CoraData.trackedGoal;
		trackedDeficit = CoraData.trackedDeficit;
		questions = CoraData.questions;
		tech = CoraData.tech;
		sharedData = CoraData.sharedData;
		sharedBingData = CoraData.sharedBingData;
		sharedMapsData = CoraData.sharedMapsData;
		wappalyzerData = CoraData.wappalyzerData;
		dataForSEOsAPIData = CoraData.dataForSEOsAPIData;
		spyFuAPIData = CoraData.spyFuAPIData;
		urlTheme = CoraData.urlTheme;

		urlJsonld = CoraData.urlJsonld;
		urlMicrodata = CoraData.urlMicrodata;
		urlRDFa = CoraData.urlRDFa;
		urlSchema = CoraData.urlSchema;
		urlOutboundLinks = CoraData.urlOutboundLinks;
		urlOutboundHosts = CoraData.urlOutboundHosts;
		linkSites = CoraData.linkSites;
		hostSites = CoraData.hostSites;
		urlFactorMap = CoraData.urlFactorMap;
		// The three URL map fields with declaration initializers are replaced last, together with
		// urlMapData above, so none of them keeps its own empty map after this call.
		urlMapSwitches = CoraData.urlMapSwitches;
		urlFields = CoraData.urlFields;
		urlMapDataLists = CoraData.urlMapDataLists;

	}

	/**
	 * Does the reverse of loadFromMemory by pointing every CoraData field at this object's
	 * collections, so editing CoraData afterwards also changes this snapshot. It sets nothing in
	 * CoraData for the selection indexes or the include flags; those stay on this object, which is
	 * passed to RuntimeUtil.updateUI.
	 */
	public void loadToMemory() {
		CoraData.urlMapSwitches = this.urlMapSwitches;
		CoraData.urlFields = this.urlFields;
		CoraData.urlMapDataLists = this.urlMapDataLists;
		CoraData.offpageMap = this.offpageMap;
		CoraData.urlMapData = this.urlMapData;
		CoraData.trackedDomainName = this.trackedDomainName;
		CoraData.trackedDomainResultNumber = this.trackedDomainResultNumber;
		CoraData.entityText = this.entityText;
		CoraData.entityMatches = this.entityMatches;
		CoraData.freebaseIds = this.freebaseIds;
		CoraData.wikidataIds = this.wikidataIds;
		CoraData.relevances = this.relevances;
		CoraData.confidences = this.confidences;
		CoraData.wikilinks = this.wikilinks;
		CoraData.types = this.types;
		CoraData.comp = this.comp;
		CoraData.forcedSR = this.forcedSR;
		CoraData.serp = this.serp;
		CoraData.urlForcedHTML = this.urlForcedHTML;
		// serviceAreas and the attraction lists travel with the rest; after load they are whatever
		// was serialized, not the empty lists built at declaration.
		CoraData.serviceAreas = this.serviceAreas;

		CoraData.firstTrackedDomain = this.firstTrackedDomain;
		CoraData.firstTrackedOrdinal = this.firstTrackedOrdinal;
		CoraData.forcedTrackedDomain = this.forcedTrackedDomain;
		CoraData.forcedTrackedOrdinal = this.forcedTrackedOrdinal;
		CoraData.near = this.near;
		CoraData.variations = this.variations;
		CoraData.search = this.search;
		CoraData.language = this.language;
		CoraData.country = this.country;
		CoraData.plugins = this.plugins;
		CoraData.serps = this.serps;
		CoraData.share = this.share;
		CoraData.themeData = this.themeData;
		CoraData.touristAttractions = this.touristAttractions;
		CoraData.historicLandmarks = this.historicLandmarks;
		CoraData.mapsTokens = this.mapsTokens;
		CoraData.slowRenderDomains = this.slowRenderDomains;
		CoraData.chrome1Queue = this.chrome1Queue;
		CoraData.chrome2Queue = this.chrome2Queue;
		CoraData.chrome3Queue = this.chrome3Queue;
		CoraData.chrome4Queue = this.chrome4Queue;
		CoraData.factorDumpData = this.factorDumpData;

		// Assigned on its own line, like in loadFromMemory, so the two methods can be compared
		// field by field when one of them changes.
		CoraData.competitors = this.competitors;

		CoraData.overrideResults = this.overrideResults;
		CoraData.themes = this.themes;
		CoraData.zeroFactorIds = this.zeroFactorIds;

		CoraData.top50sharedFactorIDs = this.top50sharedFactorIDs;
		CoraData.top100sharedFactorIDs = this.top100sharedFactorIDs;
		CoraData.top200sharedFactorIDs = this.top200sharedFactorIDs;

		CoraData.top50sharedBingFactorIDs = this.top50sharedBingFactorIDs;
		CoraData.top100sharedBingFactorIDs = this.top100sharedBingFactorIDs;
		CoraData.top200sharedBingFactorIDs = this.top200sharedBingFactorIDs;

		CoraData.top200 = this.top200;
		CoraData.lsiKeywords = this.lsiKeywords;
		CoraData.competitorDomains = this.competitorDomains;
		CoraData.wappalyzerSeen = this.wappalyzerSeen;
		CoraData.themesSeen = this.themesSeen;
		CoraData.themeRanks = this.themeRanks;
		CoraData.themeHosts = this.themeHosts;
		CoraData.p1as = this.p1as;
		CoraData.goals = this.goals;
		CoraData.usage = this.usage;
		CoraData.factorNames = this.factorNames;
		CoraData.urlRankingData = this.urlRankingData;
		CoraData.urlAverageRanking = this.urlAverageRanking;
		CoraData.urlAge = this.urlAge;
		CoraData.claimedBrandsData = this.claimedBrandsData;
		CoraData.sameAsData = this.sameAsData;
		CoraData.typesData = this.typesData;
		CoraData.areaServedData = this.areaServedData;
		CoraData.knowsAboutData = this.knowsAboutData;
		CoraData.trackedName = this.trackedName;
		CoraData.trackedData = this.trackedData;
		CoraData.trackedGoal = this.trackedGoal;
		CoraData.trackedDeficit = this.trackedDeficit;
		CoraData.questions = this.questions;
		CoraData.tech = this.tech;
		CoraData.sharedData = this.sharedData;
		CoraData.sharedBingData = this.sharedBingData;
		CoraData.sharedMapsData = this.sharedMapsData;
		CoraData.wappalyzerData = this.wappalyzerData;
		CoraData.dataForSEOsAPIData = this.dataForSEOsAPIData;
		CoraData.spyFuAPIData = this.spyFuAPIData;
		CoraData.urlTheme = this.urlTheme;

		CoraData.urlJsonld = this.urlJsonld;
		CoraData.urlMicrodata = this.urlMicrodata;
		CoraData.urlRDFa = this.urlRDFa;
		CoraData.urlSchema = this.urlSchema;
		CoraData.urlOutboundLinks = this.urlOutboundLinks;
		CoraData.urlOutboundHosts = this.urlOutboundHosts;
		CoraData.linkSites = this.linkSites;
		CoraData.hostSites = this.hostSites;
		CoraData.urlFactorMap = this.urlFactorMap;

		// Runs only after every CoraData field has been reassigned, so the UI update sees the
		// complete restored state.
		RuntimeUtil.updateUI(this);
	}

}
