/*
 * Describes one pending lookup and turns it into a runnable task. A caller sets the type code and
 * whichever of key, database and search result that type needs, then calls getTask. getTask builds
 * the matching EconoTask and copies those fields into it. The type constants are the only link
 * between a queued entry and the task class it produces, so a new kind of lookup needs both a
 * constant here and a branch in getTask.
 */
package cora.econobot;

import cora.model.SearchResult;
import cora.util.SpyFuUtil;
import cora.util.WappalyzerUtil;
import cora.util.WayBackAPI;

public class QueueEntry {
	
	/**
	 * getTask compares type codes by value; they run from 0 to 14 and each one selects exactly one
	 * branch there.
	 */
	public static final int WEBSITE = 0;
	public static final int AHREFS_DOMAIN_RATING = 1;
	public static final int AHREFS_EXTENDED_METRICS = 2;
	public static final int AHREFS_PAGE_INFO = 3;
	public static final int AHREFS_RANK = 4;
	public static final int DOMDETAILER = 5;
	public static final int SEMRUSH_ADVERTISER_RANK = 6;
	public static final int SEMRUSH_BACKLINKS_OVERVIEW = 7;
	public static final int SEMRUSH_DOMAIN_RANKS = 8;
	public static final int SEMRUSH_GEOBACKLINKS = 9;
	public static final int SEMRUSH_PUBLISHER_RANK = 10;
	public static final int DATA_FOR_SEOS = 11;
	public static final int WAYBACK_API = 12;
	public static final int SPYFU_API = 13;
	public static final int WAPPALYZER_API = 14;

	private String key = null;
	private String database = null;
	private SearchResult searchResult = null;
	/**
	 * Defaults to WEBSITE, so an entry whose type is never set produces a LowLevelGet2 task.
	 */
	private int type = WEBSITE;
	
	public int getType() {return type;}
	public void setType(int input) {type = input;}

	public String getKey() {return key;}
	public void setKey(String input) {key = input;}

	public String getDatabase() {return database;}
	public void setDatabase(String input) {database = input;}

	public SearchResult getSearchResult() {return searchResult;}
	public void setSearchResult(SearchResult input) {searchResult = input;}

	/**
	 * Picks the task class by type. Ahrefs tasks receive the key through setToken, while
	 * DomDetailer and SEMRush tasks receive it through setKey, and only SEMRush tasks also get the
	 * database. Returns null for any type code outside 0 to 14.
	 */
	public EconoTask getTask() {
		if (type == WEBSITE) {
			LowLevelGet2 llg = new LowLevelGet2();
			llg.setSearchResult(searchResult);
			return llg;
		} else if (type == AHREFS_DOMAIN_RATING) {
			AhrefsDomainRating r = new AhrefsDomainRating();
			r.setSearchResult(searchResult);
			r.setToken(key);
			return r;
		} else if (type == AHREFS_EXTENDED_METRICS) {
			AhrefsExtendedMetrics r = new AhrefsExtendedMetrics();
			r.setSearchResult(searchResult);
			r.setToken(key);
			return r;
		} else if (type == AHREFS_PAGE_INFO) {
			AhrefsPageInfo r = new AhrefsPageInfo();
			r.setSearchResult(searchResult);
			r.setToken(key);
			return r;
		} else if (type == AHREFS_RANK) {
			AhrefsRank r = new AhrefsRank();
			r.setSearchResult(searchResult);
			r.setToken(key);
			return r;
		} else if (type == DOMDETAILER) {
			DomDetailer r = new DomDetailer();
			r.setSearchResult(searchResult);
			r.setKey(key);
			return r;
		} else if (type == SEMRUSH_ADVERTISER_RANK) {
			SEMRushAdvertiserRank r = new SEMRushAdvertiserRank();
			r.setSearchResult(searchResult);
			r.setKey(key);
			r.setDatabase(database);
			return r;
		} else if (type == SEMRUSH_BACKLINKS_OVERVIEW) {
			SEMRushBacklinksOverview r = new SEMRushBacklinksOverview();
			r.setSearchResult(searchResult);
			r.setKey(key);
			r.setDatabase(database);
			return r;
		} else if (type == SEMRUSH_DOMAIN_RANKS) {
			SEMRushDomainRanks r = new SEMRushDomainRanks();
			r.setSearchResult(searchResult);
			r.setKey(key);
			r.setDatabase(database);
			return r;
		} else if (type == SEMRUSH_GEOBACKLINKS) {
			SEMRushGeoBacklinks r = new SEMRushGeoBacklinks();
			r.setSearchResult(searchResult);
			r.setKey(key);
			r.setDatabase(database);
			return r;
		} else if (type == SEMRUSH_PUBLISHER_RANK) {
			SEMRushPublisherRank r = new SEMRushPublisherRank();
			r.setSearchResult(searchResult);
			r.setKey(key);
			r.setDatabase(database);
			return r;
		} else if (type == DATA_FOR_SEOS) {
			// These four branches read from searchResult while building the task, so the entry
			// must hold a search result before getTask is called; the earlier branches only pass
			// it on.
			return new DFSRunnable(searchResult.getWebPage().getDomainName());
		} else if (type == WAYBACK_API) {
			return new WayBackAPI(searchResult.getUrl());
		} else if (type == SPYFU_API) {
			return new SpyFuUtil(searchResult.getUrl());
		} else if (type == WAPPALYZER_API) {
			return new WappalyzerUtil(searchResult.getUrl());
		} 
		return null;
	}
}
