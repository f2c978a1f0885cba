/*
 * Gathers the content found on a set of ranked result pages for one search and turns it into one
 * self-contained HTML report page. Callers fill the report through the add methods, which keep
 * most lists free of repeats, or swap whole collections through the setters; the getters hand out
 * the live collections. toHTML then walks every collection once. It writes one tab per kind of
 * data into a StringBuilder and, alongside, builds plain-text strings that the page can copy to
 * the clipboard. The page carries its own JavaScript for tabs, filtering, highlighting, lazy image
 * loading and a random post builder, all tied to the ids and class names written in the same
 * method.
 */
package cora.model.content;

import cora.util.PrefsUtil;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ContentReport implements Serializable {

/**
 * Set when the report object is created, not when toHTML runs. Every tab heading prints it through
 * Date.toString, so setDate is the only way to show another time.
 */
private Date date = new Date();
/**
 * The tracked page's URL, domain and rank are stored and returned here, but toHTML never reads
 * them. Tracked items are marked through each Content or Image's own getTracked flag instead.
 */
private String trackedUrl = null;
private String trackedDomain = null;
private Double trackedRank = null;
/**
 * Printed after the date in the heading of every tab, in the same way as the date.
 */
private String searchTerms = null;
/**
 * A TreeSet by default, so variant words iterate sorted and without repeats. That order fixes the
 * column order of the Variations table, both variant menus, the copy strings and the JavaScript
 * variants array.
 */
private Set<String> matchWords = new TreeSet<String>();
/**
 * Rows for the LSA 1 to LSA 4 tabs, one list per tab. addWord1 to addWord4 keep each list unique
 * by word, and the first entry for a word wins.
 */
private List<LsaWord> lsaWords1 = new ArrayList<LsaWord>();
private List<LsaWord> lsaWords2 = new ArrayList<LsaWord>();
private List<LsaWord> lsaWords3 = new ArrayList<LsaWord>();
private List<LsaWord> lsaWords4 = new ArrayList<LsaWord>();
/**
 * Kept unique by URL plus title through addOpenGraph. The tags render as tiles and also feed the
 * random post builder.
 */
private List<OpenGraph> openGraphs = new ArrayList<OpenGraph>();

/**
 * No add method fills these two lists, so nothing here folds repeats; they hold exactly what a
 * setter or a caller using the live getter put in.
 */
private List<Content> metaDescriptions = new ArrayList<Content>();
private List<Content> metaKeywords = new ArrayList<Content>();

/**
 * Like the meta lists, titles are filled only through the setter or the live getter and are shown
 * one row per entry.
 */
private List<Content> titles = new ArrayList<Content>();
/**
 * One list per heading level. addH1 to addH6 fold repeats of the same page URL and text into a
 * count, which each heading table shows in its Count column.
 */
private List<Content> h1s = new ArrayList<Content>();
private List<Content> h2s = new ArrayList<Content>();
private List<Content> h3s = new ArrayList<Content>();
private List<Content> h4s = new ArrayList<Content>();
private List<Content> h5s = new ArrayList<Content>();
private List<Content> h6s = new ArrayList<Content>();

/**
 * Anchor texts and video embeds. Both fold repeats by URL plus content the same way the heading
 * lists do.
 */
private List<Content> linkTexts = new ArrayList<Content>();
private List<Content> videos    = new ArrayList<Content>();

/**
 * Gives the order of the rows in the Variations table and of the entries in every result menu.
 * Each URL is looked up in urlRankMap, so a URL missing from that map is shown with the rank null.
 */
private List<String> rankedURLs = new ArrayList<String>();
private Map<String,Double> urlRankMap = new HashMap<String,Double>();
/**
 * For each result URL, how often each variant word occurs. A URL or word that is missing is shown
 * as 0 in the Variations table rather than left empty.
 */
private Map<String,Map<String,Integer>> urlKeywordCountMap = new HashMap<String,Map<String,Integer>>();

/**
 * Feed URLs in the order first seen. addRss keeps them unique by equals.
 */
private List<String> rssFeeds = new ArrayList<String>();

/**
 * Images are appended on every addImage call without any repeat check.
 */
private List<Image> images = new ArrayList<Image>();

public ContentReport(){}

/**
 * Returns the live list, so whatever a caller adds to it directly skips the count folding in
 * addVideo.
 */
public List<Content> getVideos() {
	return videos;
}

/**
 * Replaces the list reference. Later addVideo calls then change the list passed in, so it must
 * accept adds.
 */
public void setVideos(List<Content> videos) {
	this.videos = videos;
}

/**
 * The live list is returned, and toHTML reads it in its current order.
 */
public List<String> getRankedURLs() {
	return rankedURLs;
}

/**
 * Read by toHTML once per URL in rankedURLs. Keys must equal those URL strings exactly for a rank
 * to appear.
 */
public Map<String, Double> getUrlRankMap() {
	return urlRankMap;
}

/**
 * The inner maps are keyed by the exact variant words in matchWords. A key spelled differently
 * silently yields a count of 0.
 */
public Map<String, Map<String, Integer>> getUrlKeywordCountMap() {
	return urlKeywordCountMap;
}

/**
 * Setting a new order here reorders the Variations rows and the result menus on the next toHTML
 * call.
 */
public void setRankedURLs(List<String> rankedURLs) {
	this.rankedURLs = rankedURLs;
}

public void setUrlKeywordCountMap(Map<String, Map<String, Integer>> urlKeywordCountMap) {
	this.urlKeywordCountMap = urlKeywordCountMap;
}

public void setUrlRankMap(Map<String, Double> urlRankMap) {
	this.urlRankMap = urlRankMap;
}

/**
 * Returned as stored; nothing in this class derives or checks it.
 */
public Double getTrackedRank() {
	return trackedRank;
}

public String getTrackedDomain() {
	return trackedDomain;
}

public String getTrackedUrl() {
	return trackedUrl;
}

public void setTrackedDomain(String trackedDomain) {
	this.trackedDomain = trackedDomain;
}

public void setTrackedRank(Double trackedRank) {
	this.trackedRank = trackedRank;
}

public void setTrackedUrl(String trackedUrl) {
	this.trackedUrl = trackedUrl;
}

/**
 * Live list; entries added here directly are not checked for repeated words.
 */
public List<LsaWord> getLsaWords1() {
	return lsaWords1;
}

public List<LsaWord> getLsaWords2() {
	return lsaWords2;
}

public List<LsaWord> getLsaWords3() {
	return lsaWords3;
}

public List<LsaWord> getLsaWords4() {
	return lsaWords4;
}

/**
 * The list given here is not checked for repeated words. addWord1 only guards the words it adds
 * itself.
 */
public void setLsaWords1(List<LsaWord> lsaWords1) {
	this.lsaWords1 = lsaWords1;
}

public void setLsaWords2(List<LsaWord> lsaWords2) {
	this.lsaWords2 = lsaWords2;
}

/**
 * Replaces the sorted default. A set with another iteration order changes the column order of the
 * Variations table and its copy strings to match.
 */
public void setMatchWords(Set<String> matchWords) {
	this.matchWords = matchWords;
}

public void setLsaWords3(List<LsaWord> lsaWords3) {
	this.lsaWords3 = lsaWords3;
}

public void setLsaWords4(List<LsaWord> lsaWords4) {
	this.lsaWords4 = lsaWords4;
}

/**
 * The report's creation time unless setDate replaced it.
 */
public Date getDate() {
	return date;
}

public List<Content> getH1s() {
	return h1s;
}

public List<Content> getH2s() {
	return h2s;
}

public List<Content> getH3s() {
	return h3s;
}

public List<Content> getH4s() {
	return h4s;
}

public List<Content> getH5s() {
	return h5s;
}

public List<Content> getH6s() {
	return h6s;
}

public List<Content> getLinkTexts() {
	return linkTexts;
}

public List<Content> getMetaDescriptions() {
	return metaDescriptions;
}

public List<Content> getMetaKeywords() {
	return metaKeywords;
}

public List<String> getRssFeeds() {
	return rssFeeds;
}

public List<Content> getTitles() {
	return titles;
}

public List<Image> getImages() {
	return images;
}

public List<OpenGraph> getOpenGraphs() {
	return openGraphs;
}

public Set<String> getMatchWords() {
	return matchWords;
}

public String getSearchTerms() {
	return searchTerms;
}

/**
 * Overrides the time printed in every tab heading.
 */
public void setDate(Date date) {
	this.date = date;
}

public void setH1s(List<Content> h1s) {
	this.h1s = h1s;
}

public void setH2s(List<Content> h2s) {
	this.h2s = h2s;
}

public void setH3s(List<Content> h3s) {
	this.h3s = h3s;
}

public void setH4s(List<Content> h4s) {
	this.h4s = h4s;
}

public void setH5s(List<Content> h5s) {
	this.h5s = h5s;
}

public void setH6s(List<Content> h6s) {
	this.h6s = h6s;
}

public void setImages(List<Image> images) {
	this.images = images;
}

public void setLinkTexts(List<Content> linkTexts) {
	this.linkTexts = linkTexts;
}

public void setMetaDescriptions(List<Content> metaDescriptions) {
	this.metaDescriptions = metaDescriptions;
}

public void setMetaKeywords(List<Content> metaKeywords) {
	this.metaKeywords = metaKeywords;
}

public void setOpenGraphs(List<OpenGraph> openGraphs) {
	this.openGraphs = openGraphs;
}

public void setRssFeeds(List<String> rssFeeds) {
	this.rssFeeds = rssFeeds;
}

/**
 * Shown after the date in every tab heading and nowhere else.
 */
public void setSearchTerms(String searchTerms) {
	this.searchTerms = searchTerms;
}

public void setTitles(List<Content> titles) {
	this.titles = titles;
}

/**
 * Adds the word only if lsaWords1 has no entry with an equal word. Unlike the Content adders, a
 * repeat is dropped and nothing is counted. containsLsaWord reads c.getWord(), so c must not be
 * null.
 */
public void addWord1(LsaWord c){
	LsaWord o = containsLsaWord(c, lsaWords1);
	if(o == null){
		lsaWords1.add(c);
		o = c;
	}
}

/**
 * Same rule as addWord1, applied to the two-word list.
 */
public void addWord2(LsaWord c){
	LsaWord o = containsLsaWord(c, lsaWords2);
	if(o == null){
		lsaWords2.add(c);
	}
}

/**
 * Same rule as addWord1, applied to the three-word list.
 */
public void addWord3(LsaWord c){
	LsaWord o = containsLsaWord(c, lsaWords3);
	if(o == null){
		lsaWords3.add(c);
	}
}

/**
 * Same rule as addWord1, applied to the four-word list.
 */
public void addWord4(LsaWord c){
	LsaWord o = containsLsaWord(c, lsaWords4);
	if(o == null){
		lsaWords4.add(c);
	}
}

/**
 * The first time a URL and text pair appears, it is stored as given. Each later equal pair raises
 * the stored entry's count instead, so with a stored count of 1, two more equal calls leave it at
 * 3. A Content with a null URL or text never matches, so every such call appends a new entry.
 */
public void addLinkText(Content c){
	Content o = containsContent(c, linkTexts);
	if(o == null){
		linkTexts.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addLinkText, applied to h1s. The resulting count is shown in the Count column of
 * the H1 table.
 */
public void addH1(Content c){
	Content o = containsContent(c, h1s);
	if(o == null){
		h1s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addH1, applied to the second heading level.
 */
public void addH2(Content c){
	Content o = containsContent(c, h2s);
	if(o == null){
		h2s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addH1, applied to the third heading level.
 */
public void addH3(Content c){
	Content o = containsContent(c, h3s);
	if(o == null){
		h3s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addH1, applied to the fourth heading level.
 */
public void addH4(Content c){
	Content o = containsContent(c, h4s);
	if(o == null){
		h4s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addH1, applied to the fifth heading level.
 */
public void addH5(Content c){
	Content o = containsContent(c, h5s);
	if(o == null){
		h5s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Same folding as addH1, applied to the sixth heading level.
 */
public void addH6(Content c){
	Content o = containsContent(c, h6s);
	if(o == null){
		h6s.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * A linear List.contains check keeps feed URLs unique. The feed tab lists them in the order they
 * were first added.
 */
public void addRss(String c){
	if(!rssFeeds.contains(c)){ rssFeeds.add(c); }
}

/**
 * Folds repeated embeds from the same page into the count, like the heading adders. Only the first
 * copy of an embed reaches the video tab and the post builder.
 */
public void addVideo(Content c){
	Content o = containsContent(c, videos);
	if(o == null){
		videos.add(c);
	} else {
		o.setCount(o.getCount()+1);
	}
}

/**
 * Returns the first element whose URL and text both equal c's, or null. Nulls on c's side never
 * match, so a null c, a null URL or null text always gives null. o's fields are only passed to
 * equals, so a null there just fails to match. Because the scan is linear, adding n items costs on
 * the order of n squared comparisons.
 */
public Content containsContent(Content c, List<Content> list){
	Content found = null;
	for(Content o : list){
		if(c != null && c.getUrl() != null && c.getUrl().equals(o.getUrl()) && c.getContent() != null && c.getContent().equals(o.getContent())){
			found = o;
			break;
		}
	}
	return found;
}

/**
 * Adds the tag unless one with the same URL and title is already stored. A repeat is dropped, with
 * no count kept.
 */
public void addOpenGraph(OpenGraph c){
	OpenGraph o = containsOpenGraph(c,openGraphs);
	if(o == null){ openGraphs.add(c); }
}

/**
 * Matches on URL first and then title. c's title is dereferenced as soon as a URL matches, so c
 * needs a non-null title whenever its URL equals that of a stored tag. A null URL on c never
 * matches.
 */
public OpenGraph containsOpenGraph(OpenGraph c, List<OpenGraph> list){
	OpenGraph found = null;
	for(OpenGraph o : list){
		if(c.getUrl() != null && c.getUrl().equals(o.getUrl()) && c.getTitle().equals(o.getTitle())){
			found = o;
			break;
		}
	}
	return found;
}

/**
 * Appends without a repeat check, so the image tab shows one tile per call.
 */
public void addImage(Image c){
	images.add(c);
}

/**
 * Overload for images that matches on page URL plus image URL. Like containsContent, it tolerates
 * nulls on c's side and returns the first match or null.
 */
public Image containsOpenGraph(Image c, List<Image> list){
	Image found = null;
	for(Image o : list){
		if(c != null && c.getUrl() != null && c.getUrl().equals(o.getUrl()) && c.getImageUrl() != null && c.getImageUrl().equals(o.getImageUrl())){
			found = o;
			break;
		}
	}
	return found;
}

/**
 * Matches on equal words only; the other LsaWord fields are ignored. A null word in c never
 * matches, so such entries are always added.
 */
public LsaWord containsLsaWord(LsaWord c, List<LsaWord> list){
	LsaWord found = null;
	for(LsaWord o : list){
		if(c.getWord() != null && c.getWord().equals(o.getWord())){
			found = o;
			break;
		}
	}
	return found;
}

/**
 * Builds the whole report page as one string. Each section writes a tab's markup and, in the same
 * loop, the plain-text copy strings for that tab's buttons. A closing script then declares those
 * strings as JavaScript variables and wires the buttons, menus and search boxes by id. The script
 * and the markup share every id and class name, so renaming one side means renaming the other.
 */
public String toHTML(){
	// Options for the result menus select0, select2, select3 and select4. Each value is a class
	// name that the script shows when the option is chosen.
	String resultOptions = "";
	resultOptions += "<option value=\"show_all\">Show All Results</option>\n";
	for(String url : rankedURLs){
		Double rank = urlRankMap.get(url);
		String host = url;
		try{
			// Labels the option with the host when the string parses as a URL. A malformed URL
			// keeps the full string as the label, because the exception is ignored.
			URL u = new URL(url);
			host = u.getHost();
		} catch(Exception e){}
		// The dot in the rank is escaped because the script builds a class selector as a dot plus
		// this value. Rank 3.0 gives the value result3\.0 and the selector .result3\.0, which
		// matches the class result3.0 written on rows and tiles. Left unescaped, the dot would
		// start a second class.
		resultOptions += "<option value=\"result"+(""+rank).replace(".", "\\.")+"\">#" + rank + " " + escapeHtml(host) + "</option>\n";
	}
	String matchOptions = "";
	matchOptions += "<option value=\"show_all\">Show All Variants</option>\n";
	for(String w : matchWords){
		String value = w.replaceAll("[^\\w]","_");
		matchOptions += "<option value=\""+value+"\">" + escapeHtml(w) + "</option>\n";
	}
	String matchWordString = "";
	for(String w : matchWords){
		if(matchWordString.length() > 0){ matchWordString += ","; }
		matchWordString += w;
	}
	// Becomes the body of the JavaScript variants array used by hv and tags. The words alpha and
	// beta give 'alpha','beta'. Apostrophes turn into dots before escaping so they cannot end the
	// single-quoted literal. A separator is added only once the string holds more than the opening
	// quote.
	String matchReg = "'";
	for(String w : matchWords){
		if(matchReg.length() > 1){ matchReg += "','"; }
		matchReg += escapeJs(w.replaceAll("'","."));
	}
	matchReg += "'";

	StringBuilder html = new StringBuilder();
    	// Page head. jQuery is loaded before the tablesorter and highlight plugins because those
    	// plugins attach themselves to it.
    	html.append("<!DOCTYPE html><html lang=\"en-US\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html;\" />\n");
    	html.append("<link rel=\"stylesheet\" href=\"https://assets.example/css/w3.css\">\n");
    	html.append("<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.3.1/jquery.min.js\"></script>");
        // Every table with the class datatable becomes sortable, with zebra striping and column
        // classes. sortList [[0,0]] starts each table sorted on its first column, ascending.
        html.append("<link href=\"https://assets.example/sort/css/theme.default.css\" rel=\"stylesheet\">\n<script src=\"https://assets.example/sort/js/jquery.tablesorter.js\"></script>\n<script src=\"https://assets.example/sort/js/jquery.highlight.js\"></script>\n<script src=\"https://assets.example/sort/js/jquery.tablesorter.widgets.js\"></script>\n<script>\n$(function(){\n	$('.datatable').tablesorter({\n		widgets        : ['zebra', 'columns'],\n		usNumberFormat : false,\n		sortReset      : true,\n		sortRestart    : true,\n		sortList    : [[0,0]]\n	});\n});\n</script>\n");
		
	// The class names styled here are the ones the tiles and tables below emit, and highlight is
	// the class the mark function gives to matched words.
	html.append("<style>\n");
	html.append(".ogtitle{ font-family:helvetica;font-size:16px; }\n");
	html.append(".ogdescription{ font-family:helvetica;font-size:14px; }\n");
	html.append(".tags{font-family:monospace;font-size:10px;color:#999999;}\n");
	html.append(".ogsource{ font-family:helvetica;font-size:10px;color:#888888; }\n");
	html.append("iframe{ min-height: 500px; display:inline-block; vertical-align:top;}\n");
	html.append(".ogtile{ width: 320px; border: 1px solid #dddddd;padding:10px;margin:10px; min-height: 500px; display:inline-block; vertical-align:top;}\n");
	html.append(".ogtile img{ margin-left: auto; margin-right: auto; }\n");
	html.append(".highlight{background-color:yellow;}\n");
	html.append("td{ max-width:1000px; }\n");
	html.append("img{ max-width:300px; max-height:200px; }\n");
	html.append(".imageTile{ width: 320px; float:left; border: 1px solid #dddddd;padding:10px;margin:10px; }\n");
	html.append(".imageTile a{ text-decoration:none; }\n");
	html.append(".linkTile{ width: 320px; float:left; border: 1px solid #dddddd;padding:10px;margin:10px; }\n");
	html.append(".linkTile a{ overflow-wrap: break-word; }\n");
	html.append(".filename{font-family:helvetica; font-size:11px;color:#999999;overflow-wrap: break-word;}\n");
	html.append(".altText{ font-family:helvetica;font-size:12px; }\n");
	html.append(".variant{ font-family:helvetica; font-size:24px;}\n");
	html.append("</style>\n");
	html.append("\n</head>\n<body>\n");
	// Each button passes a tab id to openTab, and that id must equal the id of one of the div.tab
	// containers written below. The first button starts with w3-red, the active marker that
	// openTab moves from button to button.
	html.append(" <div class=\"w3-bar w3-black\">\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink w3-red\" onclick=\"openTab(event,'Variations')\">Variations</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'OpenGraph')\">Open Graph</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'Images')\">Images</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'Video')\">Video</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'Links')\">Anchor Text</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'Titles')\">Titles</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H1s')\">H1s</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H2s')\">H2s</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H3s')\">H3</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H4s')\">H4</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H5s')\">H5</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'H6s')\">H6</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'MetaD')\">Meta Descriptions</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'MetaK')\">Meta Keywords</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'LSA1')\">LSA 1</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'LSA2')\">LSA 2</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'LSA3')\">LSA 3</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'LSA4')\">LSA 4</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'RssFeeds')\">RSS Feeds</button>\n");
    html.append("    <button class=\"w3-bar-item w3-button tablink\" onclick=\"openTab(event,'KeywordParking')\">Keyword Parking</button>\n");
    html.append("  </div>\n");
    
	// The heading starts as a loading message. The last statement of the closing script replaces
	// it, so it stays until every earlier statement in that script has run.
	html.append("<div id=\"Variations\" class=\"w3-container w3-border tab\">\n");
	html.append("   <h2 id=\"variationsH2\">Loading... This may take about 10 seconds.</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button1\">Copy One Per Line Variations</button>\n");
	html.append("    <button id=\"button2\">Copy CSV Variations</button>\n");
	html.append("    <button id=\"button3\">Copy TSV Table</button>\n");
	// select1 shows or hides the columns of one variant by class. select0 shows or hides the rows
	// of one result by class.
	html.append("    <select id=\"select1\">"+matchOptions+"</select>\n");
	html.append("    <select id=\"select0\">"+resultOptions+"</select>\n");
	html.append("    <br>\n");
	
	html.append("    <table class=\"datatable tablesorter\">\n");
	html.append("    <thead>\n");
	html.append("    <tr><td>Rank</td><td>URL</td>\n");
	// Copy strings are built alongside the markup. They hold backslash pairs instead of real line
	// breaks and tabs, because the text is later placed inside a double-quoted JavaScript literal,
	// where \n and \t become a newline and a tab. For the words a and b, data2 becomes a,b.
	String data1 = "";
	String data2 = "";
	String data3 = "Rank\\tURL\\t";
	String data4 = "";
    for(String w : matchWords){
    	String value = w.replaceAll("[^\\w]","_");
    	// Blank words get no header cell, no row cells and no copy text. This keeps every row's
    	// cell count equal to the header's.
    	if (w == null || w.trim().isEmpty()){ }else{
    		// Runs of quotes and whitespace collapse into one space, then the ends are trimmed.
    		// The text: He said "hi" becomes He said hi, and no quote is left that could end the
    		// literal.
    		data1 += w.replaceAll("[\"'\\s\\r\\n]+"," ").trim() + "\\n";
    		if(data2.length() > 0){ data2 += ","; } 
    		data2 += w.replaceAll("[\"'\\s\\r\\n]+"," ").trim();
    		html.append("<td class=\"variantCell "+value+"\">"+escapeHtml(w)+"</td>\n");
    		data3 += w.replaceAll("[\"'\\s\\r\\n]+"," ").trim() + "\\t";
    	}
    }

	html.append("    </tr>\n");
	// Ends the TSV header line. Each data row below then starts with its rank and URL.
	data3 += "\\n";
	html.append("    </thead>\n");
    html.append("    <tbody>\n");
        // One row per ranked URL, in rankedURLs order. Each row carries the class resultN that
        // select0 matches against.
        for(String url: rankedURLs){
        	Double rank = urlRankMap.get(url);
        	// The URL goes through escapeJs because it is placed unchanged inside the data3
        	// literal, while the rank and the counts are numbers.
        	data3 += rank + "\\t"+escapeJs(url)+"\\t";
        	html.append("    <tr class=\"variantRow result"+rank+"\"><td>" +rank+ "</td><td>" + escapeHtml(url) + "</td>\n");
        	for(String w : matchWords){
        		if (w == null || w.trim().isEmpty()){
        			
        		}else{
                     
        		// Stays 0 when the URL has no count map or the map has no entry for this word. An
        		// empty cell would break the TSV columns, so a number is always written.
        		Integer count = 0;
        		if(urlKeywordCountMap.containsKey(url)){
        			Map<String,Integer> countMap = urlKeywordCountMap.get(url);
        			if(countMap.containsKey(w)){
        				count = countMap.get(w);
        			}
        		}
        		// The same underscore form as the header cell, so select1 hides or shows a whole
        		// column at once.
        		String value = w.replaceAll("[^\\w]","_");	
        		html.append("<td class=\"variantCell "+value+"\">"+count+"</td>\n");
        		data3 += count + "\\t";
        	}
        	}
        	html.append("    </tr>\n");
        	data3 += "\\n";
        }
    html.append("    </tbody>\n");
    html.append("    </table>\n");
	html.append("</div>\n");
	
	// data4 gathers each tag's toBasicJSTile text. randomContent splits data4 on newlines, so each
	// piece between newlines becomes one candidate tile.
	data4 = "";
	html.append("<div id=\"OpenGraph\" class=\"w3-container w3-border tab\">\n");
	html.append("   <h2>Open Graph</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button4\">Copy Open Graph Tiles</button>\n");
	html.append("    <select id=\"select2\">"+resultOptions+"</select>\n");
	html.append("    <input placeholder=\"Search\" id=\"searchA\" value=\"\">\n");
	html.append("    <br>\n");

	// Null entries are skipped here. A null reaching addOpenGraph would fail before it was stored,
	// so only a list set from outside can contain one.
	for(OpenGraph og : openGraphs){
		if(og != null){
			html.append( og.toHTMLTile() );
			data4 += og.toBasicJSTile();
		}
	}
	html.append("</div>\n");

	// Copy strings for the image tab: image URLs, alt texts, and ready-made img tags, one per
	// line.
	String data5 = "";
	String data6 = "";
	String data7 = "";

	html.append("<div id=\"Images\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Images</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button5\">Copy One Per Line Image URLs</button>\n");
	html.append("    <button id=\"button6\">Copy One Per Line Image ALTs</button>\n");
	html.append("    <button id=\"button7\">Copy One Per Line Image Tags</button>\n");
	html.append("    <select id=\"select3\">"+resultOptions+"</select>\n");
	html.append("    <input placeholder=\"Search\" id=\"searchB\" value=\"\">\n");
	html.append("    <br>\n");

	for(Image c : images){
      	String extra = "";
    	// The tracked class marks tiles from the tracked page; the stylesheet in this method gives
    	// it no rule.
    	if(c.getTracked()){ extra = "tracked"; }
         String im = c.getImageUrl();
         // relative image paths are resolved against the page they were found on
         if(!im.startsWith("http")){ im = c.getUrl()+"/"+im;	 }
    	 // The filename is taken from the raw image URL, not the resolved one. For a relative path
    	 // the URL constructor throws, the exception is ignored and the filename stays empty. For
    	 // an absolute URL, getFile gives the path plus any query.
    	 String filename = "";
    	 try{
    		URL imageURL = new URL(c.getImageUrl());
            filename = imageURL.getFile();
    	 }catch(Exception e){}
        	// A missing alt text becomes empty, so the ALT label and the copy strings never hold
        	// the word null.
        	String alt = "";
        	if(c.getAlt() != null){
        		alt = c.getAlt();
        	}
        	// When the hyperlink preference is on, the whole tile links to the page the image came
        	// from, with rel nofollow. Otherwise the same tile is written without the anchor.
        	if(PrefsUtil.getEnableHyperlinks()){
        		// The image address goes into data-src, not src. The browser fetches it only when
        		// the lozad observer in the closing script copies it into src as the tile scrolls
        		// into view.
        		html.append("<div class=\"imageTile result"+c.getRank()+" "+extra+"\"><a rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\"><center><img class=\"lozad\" data-src=\""+escapeHtml(im)+"\" alt=\""+escapeHtml(alt)+"\" /><br><span class=\"altText\">ALT: "+escapeHtml(alt)+"</span><br><span class=\"filename\">"+escapeHtml(filename)+"</span><br><span class=\"source\"># "+c.getRank()+" "+escapeHtml(c.getDomain())+"</span></center></a></div>");
        	}else{
        		html.append("<div class=\"imageTile result"+c.getRank()+" "+extra+"\"><center><img class=\"lozad\" data-src=\""+escapeHtml(im)+"\" alt=\""+escapeHtml(alt)+"\" /><br><span class=\"altText\">ALT: "+escapeHtml(alt)+"</span><br><span class=\"filename\">"+escapeHtml(filename)+"</span><br><span class=\"source\"># "+c.getRank()+" "+escapeHtml(c.getDomain())+"</span></center></div>");
        	}
        	// data5 holds the image URL as found, trimmed, while data7 uses the resolved address.
        	// The image path is not null-checked, so every Image needs one.
        	data5 += escapeJs(c.getImageUrl().trim())+"\\n";
        	data6 += alt.replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        	// The backslash-quote pairs reach the JavaScript literal as plain quotes around the
        	// attributes. Quotes inside the path or alt were first collapsed to spaces, so they
        	// cannot end the literal early.
        	data7 += "<img src=\\\""+im.replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\\" alt=\\\""+alt.replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\\" />\\n";
      }
	html.append("</div>\n");

	html.append("<div id=\"Video\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Video</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"buttonVV\">Copy Videos</button>\n");
	html.append("    <br>\n");
	String dataV = "";
	for(Content c : videos){
		String extra = "";
		if(c.getTracked()){ extra = "tracked"; }		
		// Video content is written as markup so that embed code renders inside the tile. Only the
		// domain label goes through escapeHtml.
		html.append("<div class=\"videoTile result"+c.getRank()+" "+extra+"\"><center>" + c.getContent() + "<br><span class=\"source\">#"+c.getRank()+" "+escapeHtml(c.getDomain())+"</span></center></div>");
		// Runs of line breaks become single spaces so each embed stays on one line. The post
		// builder splits dataV on newlines and treats each piece as one video.
		dataV += escapeJs(c.getContent().replaceAll("[\\r\\n]+", " "))+"\\n";
	}
	html.append("</div>\n");

	String data8 = "";

	html.append("<div id=\"Links\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Anchor Text</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button8\">Copy One Per Line Anchor Text</button>\n");
	html.append("    <select id=\"select4\">"+resultOptions+"</select>\n");
	html.append("    <input placeholder=\"Search\" id=\"searchC\" value=\"\">\n");
	html.append("    <br>\n");
	for(Content c : linkTexts){
		String extra = "";
		if(c.getTracked()){ extra = "tracked"; }
		String linkText = c.getContent();
		// Wrapper div tags are stripped. Other markup is turned into text by escaping < and >,
		// except when the text begins with an img tag, so an image link still shows its image.
		linkText = linkText.replaceAll("<div.*?>","").replaceAll("<\\/div>","");
		if(!linkText.startsWith("<img")){
			linkText = linkText.replaceAll("<","&lt;").replace(">","&gt;");	
		}	
		if(PrefsUtil.getEnableHyperlinks()){
			html.append("<div class=\"linkTile result"+c.getRank()+" "+extra+"\"><center><a rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + linkText+ "</a><br><br><span class=\"source\"># "+c.getRank()+" "+escapeHtml(c.getDomain())+"</span></center></div>");
          }else{
		   	html.append("<div class=\"linkTile result"+c.getRank()+" "+extra+"\"><center>" + linkText+ "<br><br><span class=\"source\"># "+c.getRank()+" "+escapeHtml(c.getDomain())+"</span></center></div>");
	     }
		// Uses the already processed link text, so the copy holds the same escaped form the tile
		// shows, collapsed to one line.
		data8 += (linkText).replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");

	String data9 = "";

	// Titles get a sortable table. Cells with the class searchable are the ones the search box and
	// the highlight buttons act on.
	html.append("<div id=\"Titles\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Titles</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button9\">Copy One Per Line Title Text</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search1\" value=\"\">\n");
	html.append("    <button id=\"buttonA\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonAA\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonAAA\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonAAAA\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonAAAAA\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Title</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
	for(Content c : titles){
		String extra = "";
		if(c.getTracked()){ extra = "tracked"; }
		if(PrefsUtil.getEnableHyperlinks()){
			// With hyperlinks on, the domain becomes a nofollow link that also carries the
			// searchable class, so domains get highlighted as well as titles.
			html.append("<tr class=\"titleRow "+extra+"\"><td>"+ c.getRank() +"</td><td><a class=\"searchable\" rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
		}else{
    		html.append("<tr class=\"titleRow "+extra+"\"><td>"+ c.getRank() +"</td><td>" + escapeHtml(c.getDomain()) + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
		}    		
    	// One title per line for button9, with quotes and whitespace runs collapsed to single
    	// spaces.
    	data9 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data10 = "";
	String data11 = "";
	
	// Each H1 row shows the rank, the site, how many times addH1 saw the same URL and text, and
	// the heading text.
	html.append("<div id=\"H1s\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>H1 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button10\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button11\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search2\" value=\"\">\n");
	html.append("    <button id=\"buttonB\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonBB\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonBBB\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonBBBB\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonBBBBB\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h1s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
    			if(PrefsUtil.getEnableHyperlinks()){
    				html.append("<tr class=\"h1Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
    			}else{
        			html.append("<tr class=\"h1Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
    			}        	
        		data10 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		// Heading tags for button11. The text "Best  Shoes" becomes <h1>Best Shoes</h1>,
        		// followed by an escaped line break.
        		data11 += "<h1>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h1>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data12 = "";
	String data13 = "";

	// The H2 tab repeats the H1 layout with its own ids. search3 and buttonC to buttonCCCCC act on
	// it.
	html.append("<div id=\"H2s\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>H2 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button12\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button13\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search3\" value=\"\">\n");
	html.append("    <button id=\"buttonC\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonCC\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonCCC\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonCCCC\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonCCCCC\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h2s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"h2Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        			
        		}else{
        			html.append("<tr class=\"h2Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}
        		data12 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		data13 += "<h2>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h2>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data14 = "";
	String data15 = "";
	// The H3 tab repeats the H1 layout; its rows carry the class h3Row, which search4 filters.
	html.append("<div id=\"H3s\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>H3 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button14\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button15\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search4\" value=\"\">\n");
	html.append("    <button id=\"buttonD\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonDD\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonDDD\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonDDDD\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonDDDDD\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h3s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"h3Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"h3Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}
        		data14 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		data15 += "<h3>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h3>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");


	String data16 = "";
	String data17 = "";
	
	// The H4 tab repeats the H1 layout; button16 and button17 copy its text and tags.
	html.append("<div id=\"H4s\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>H4 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button16\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button17\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search5\" value=\"\">\n");
	html.append("    <button id=\"buttonE\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonEE\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonEEE\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonEEEE\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonEEEEE\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h4s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"h4Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"h4Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}
        		data16 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		data17 += "<h4>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h4>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");

	String data18 = "";
	String data19 = "";
	// The H5 tab repeats the H1 layout; search6 filters the h5Row rows.
	html.append("<div id=\"H5s\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>H5 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button18\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button19\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search6\" value=\"\">\n");
	html.append("    <button id=\"buttonF\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonFF\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonFFF\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonFFFF\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonFFFFF\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("    <table class=\"datatable tablesorter\">\n");
	
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h5s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"h5Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"h5Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}        	
        		data18 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		data19 += "<h5>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h5>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");

	String data20 = "";
	String data21 = "";
	
	// The H6 tab repeats the H1 layout; button20 and button21 copy its text and tags.
	html.append("<div id=\"H6s\" class=\"w3-container w3-border tab\">\n");
	html.append("   <h2>H6 Headings</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button20\">Copy One Per Line Headings</button>\n");
	html.append("    <button id=\"button21\">Copy One Per Line Heading Tags</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search7\" value=\"\">\n");
	html.append("    <button id=\"buttonG\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonGG\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonGGG\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonGGGG\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonGGGGG\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Count</td>\n");
	html.append("               <td>Heading</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : h6s){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"h6Row "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"h6Row "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td>" + c.getCount() + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}      	
        		data20 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        		data21 += "<h6>"+c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"</h6>\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");

	String data22 = "";
	
	// Meta descriptions are shown one row per stored entry, with no Count column because this list
	// is never folded.
	html.append("<div id=\"MetaD\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Meta Descriptions</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button22\">Copy One Per Line Descriptions</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search8\" value=\"\">\n");
	html.append("    <button id=\"buttonH\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonHH\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonHHH\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonHHHH\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonHHHHH\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Description</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		for(Content c : metaDescriptions){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"mdRow "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"mdRow "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}     	
        		// One description per line for button22, collapsed like the other text copies.
        		data22 += c.getContent().replaceAll("[\"'\\s\\r\\n]+"," ").trim()+"\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data23 = "";
	String data24 = "";
	
	html.append("<div id=\"MetaK\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Meta Keywords</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button23\">Copy One Per Line Keywords</button>\n");
	html.append("    <button id=\"button24\">Copy CSV Keywords</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search9\" value=\"\">\n");
	html.append("    <button id=\"buttonI\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonII\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonIII\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonIIII\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonIIIII\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Rank</td>\n");
	html.append("               <td>Site</td>\n");
	html.append("               <td>Keyword</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		// Collects every keyword across all pages. The TreeSet drops repeats and sorts them,
    		// while the table still shows each page's raw keyword string.
    		Set<String> set = new TreeSet<String>();
    		for(Content c : metaKeywords){
        		String extra = "";
        		if(c.getTracked()){ extra = "tracked"; }
        		if(PrefsUtil.getEnableHyperlinks()){
        			html.append("<tr class=\"mkRow "+extra+"\"><td>"+ c.getRank() + "</td><td><a  rel=\"nofollow\" href=\""+escapeHtml(c.getUrl())+"\">" + escapeHtml(c.getDomain()) + "</a></td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}else{
        			html.append("<tr class=\"mkRow "+extra+"\"><td>"+ c.getRank() + "</td><td>" + escapeHtml(c.getDomain()) + "</td><td class=\"searchable\">" + escapeHtml(c.getContent()) + "</td></tr>");
        		}    		
        		if( c == null ||  c.getContent() == null || c.getContent().trim().isEmpty()){
        			
        		}else{
        			// Splits on commas and absorbs any spaces around them. The string " shoes, red
        			// shoes ,cheap " becomes shoes, red shoes and cheap.
        			String[] parts = c.getContent().trim().split("\\s*,\\s*");
        			for(String part : parts){
        				set.add(part);
        			}
        		}
        	}
    		// data23 lists each keyword once per line and data24 joins them with commas. Both keep
    		// the TreeSet's sorted order.
    		for(String part : set){
    			data23 += escapeJs(part.replaceAll("[\n\r]+"," ").trim())+"\\n";
    			if(data24.length() > 0){ data24 += ","; }
				data24 += escapeJs(part.replaceAll("[\n\r]+"," ").trim());
    		}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	String data25 = "";
	String data26 = "";
	
	html.append("<div id=\"LSA1\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>LSA - 1 Word</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button25\">Copy One Per Line Keywords</button>\n");
	html.append("    <button id=\"button26\">Copy TSV Table</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search10\" value=\"\">\n");
	html.append("    <button id=\"buttonJ\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonJJ\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonJJJ\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonJJJJ\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonJJJJJ\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	// The TSV header for button26. Its columns match the table headers below.
	data26 += "Word\\tPages With Word\\tAverage Occurances On Page\\tTotal Occurances Across All Pages\\tOccurances on Tracked Page\\tDeficit (versus Average)\\n";
	// The table id is what the closing script uses to send the initial sort trigger to this table.
	html.append("   <table id=\"lsa1Table\" class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
    html.append("               <th>Word</th>\n");
    html.append("               <th>Pages With Word</th>\n");
    html.append("               <th>Average Occurances On Page</th>\n");
    html.append("               <th>Total Occurances Across All Pages</th>\n");
    html.append("               <th>Occurances on Tracked Page</th>\n");
    html.append("               <th>Deficit (versus Average)</th>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
		for(LsaWord c : lsaWords1){
			// The deficit is how far the tracked page falls below the average. An average of 4.5
			// against a tracked count of 2 gives 2.5. An average of 1.0 against 3 gives -2.0,
			// which leaves the cell empty.
			Double delta = c.getAverage() - c.getTracked();
			String def = "";
			if(delta  > 0){ def = ""+delta; }
			// The row shows the raw numbers. Only the deficit cell depends on delta being
			// positive.
			html.append("<tr class=\"lsa1Row\"><td class=\"searchable\">" + escapeHtml(c.getWord()) + "</td><td>" + c.getPages() + "</td><td>" + c.getAverage() + "</td><td>" + c.getTotal() + "</td><td>" + c.getTracked() + "</td><td>" + def + "</td></tr>");

			// The TSV row mirrors the table row. The word is escaped because words are text, while
			// the numbers need no escaping.
			data26 += escapeJs(c.getWord()) + "\\t"+c.getPages() + "\\t" + c.getAverage() + "\\t" + c.getTotal() + "\\t" + c.getTracked()  + "\\t" + def + "\\n";
			data25 += escapeJs(c.getWord()) + "\\n";
		}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data27 = "";
	String data28 = "";
	html.append("<div id=\"LSA2\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>LSA - 2 Words</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button27\">Copy One Per Line Keywords</button>\n");
	html.append("    <button id=\"button28\">Copy TSV Table</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search11\" value=\"\">\n");
	html.append("    <button id=\"buttonK\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonKK\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonKKK\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonKKKK\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonKKKKK\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	data28 += "Word\\tPages With Word\\tAverage Occurances On Page\\tTotal Occurances Across All Pages\\tOccurances on Tracked Page\\tDeficit (versus Average)\\n";	
	html.append("   <table id=\"lsa2Table\" class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
    html.append("               <th>Word</th>\n");
    html.append("               <th>Pages With Word</th>\n");
    html.append("               <th>Average Occurances On Page</th>\n");
    html.append("               <th>Total Occurances Across All Pages</th>\n");
    html.append("               <th>Occurances on Tracked Page</th>\n");
    html.append("               <th>Deficit (versus Average)</th>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
		// Same computation as the LSA 1 tab, for two-word entries, with its own table id and copy
		// strings.
		for(LsaWord c : lsaWords2){
			Double delta = c.getAverage() - c.getTracked();
			String def = "";
			if(delta  > 0){ def = ""+delta; }
			html.append("<tr class=\"lsa2Row\"><td class=\"searchable\">" + escapeHtml(c.getWord()) + "</td><td>" + c.getPages() + "</td><td>" + c.getAverage() + "</td><td>" + c.getTotal() + "</td><td>" + c.getTracked() + "</td><td>" + def + "</td></tr>");
			
			data28 += escapeJs(c.getWord()) + "\\t"+c.getPages() + "\\t" + c.getAverage() + "\\t" + c.getTotal() + "\\t" + c.getTracked()  + "\\t" + def + "\\n";
			data27 += escapeJs(c.getWord()) + "\\n";
		}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data29 = "";
	String data30 = "";
	html.append("<div id=\"LSA3\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>LSA - 3 Words</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button29\">Copy One Per Line Keywords</button>\n");
	html.append("    <button id=\"button30\">Copy TSV Table</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search12\" value=\"\">\n");
	html.append("    <button id=\"buttonL\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonLL\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonLLL\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonLLLL\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonLLLLL\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	data30 += "Word\\tPages With Word\\tAverage Occurances On Page\\tTotal Occurances Across All Pages\\tOccurances on Tracked Page\\tDeficit (versus Average)\\n";	
	html.append("   <table id=\"lsa3Table\" class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
    html.append("               <th>Word</th>\n");
    html.append("               <th>Pages With Word</th>\n");
    html.append("               <th>Average Occurances On Page</th>\n");
    html.append("               <th>Total Occurances Across All Pages</th>\n");
    html.append("               <th>Occurances on Tracked Page</th>\n");
    html.append("               <th>Deficit (versus Average)</th>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
		// Same computation as the LSA 1 tab, for three-word entries.
		for(LsaWord c : lsaWords3){
			Double delta = c.getAverage() - c.getTracked();
			String def = "";
			if(delta  > 0){ def = ""+delta; }
			html.append("<tr class=\"lsa3Row\"><td class=\"searchable\">" + escapeHtml(c.getWord()) + "</td><td>" + c.getPages() + "</td><td>" + c.getAverage() + "</td><td>" + c.getTotal() + "</td><td>" + c.getTracked() + "</td><td>" + def + "</td></tr>");
		
			data30 += escapeJs(c.getWord()) + "\\t"+c.getPages() + "\\t" + c.getAverage() + "\\t" + c.getTotal() + "\\t" + c.getTracked()  + "\\t" + def + "\\n";
			data29 += escapeJs(c.getWord()) + "\\n";
		}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	String data31 = "";
	String data32 = "";
	html.append("<div id=\"LSA4\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>LSA - 4 Words</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button31\">Copy One Per Line Keywords</button>\n");
	html.append("    <button id=\"button32\">Copy TSV Table</button>\n");
	html.append("    <input placeholder=\"Search\" id=\"search13\" value=\"\">\n");
	html.append("    <button id=\"buttonM\">Highlight Variants</button>\n");
	html.append("    <button id=\"buttonMM\">Highlight Sentiment</button>\n");
	html.append("    <button id=\"buttonMMM\">Highlight Recency</button>\n");
	html.append("    <button id=\"buttonMMMM\">Highlight Questions</button>\n");
	html.append("    <button id=\"buttonMMMMM\">Highlight Commercial Intent</button>\n");
	html.append("    <br>\n");
	data32 += "Word\\tPages With Word\\tAverage Occurances On Page\\tTotal Occurances Across All Pages\\tOccurances on Tracked Page\\tDeficit (versus Average)\\n";	
	html.append("   <table id=\"lsa4Table\" class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
    html.append("               <th>Word</th>\n");
    html.append("               <th>Pages With Word</th>\n");
    html.append("               <th>Average Occurances On Page</th>\n");
    html.append("               <th>Total Occurances Across All Pages</th>\n");
    html.append("               <th>Occurances on Tracked Page</th>\n");
    html.append("               <th>Deficit (versus Average)</th>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		// Same computation as the LSA 1 tab, for four-word entries.
    		for(LsaWord c : lsaWords4){
    			Double delta = c.getAverage() - c.getTracked();
    			String def = "";
    			if(delta  > 0){ def = ""+delta; }
    			html.append("<tr class=\"lsa4Row\"><td class=\"searchable\">" + escapeHtml(c.getWord()) + "</td><td>" + c.getPages() + "</td><td>" + c.getAverage() + "</td><td>" + c.getTotal() + "</td><td>" + c.getTracked() + "</td><td>" + def + "</td></tr>");
    		
    			data32 += escapeJs(c.getWord()) + "\\t"+c.getPages() + "\\t" + c.getAverage() + "\\t" + c.getTotal() + "\\t" + c.getTracked()  + "\\t" + def + "\\n";
    			data31 += escapeJs(c.getWord()) + "\\n";
    		}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");

	String data33 = "";
	html.append("<div id=\"RssFeeds\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>RSS Feeds</h2>\n");
	html.append("    <h3>"+date+" - "+searchTerms +"</h3>\n");
	html.append("    <button id=\"button33\">Copy One Per Line URLs</button>\n");
	html.append("    <br>\n");
	html.append("   <table class=\"datatable tablesorter\">\n");
	html.append("       <thead>\n");
	html.append("           <tr>\n");
	html.append("               <td>Feed URL</td>\n");
	html.append("           </tr>\n");
	html.append("       </thead>\n");
	html.append("       <tbody>\n");
    		// Each feed becomes a nofollow link whatever the hyperlink preference says; extra is
    		// always empty here.
    		for(String c : rssFeeds){
        		String extra = "";
        			html.append("<tr class=\""+extra+"\"><td><a  rel=\"nofollow\" href=\""+escapeHtml(c)+"\">" + escapeHtml(c) + "</a></td></tr>");
        	
        		data33 += escapeJs(c)+"\\n";
        	}
	html.append("       </tbody>\n");
	html.append("   </table>\n");
	html.append("</div>\n");
	
	// This tab holds only controls and two empty targets. previewCode shows the generated post
	// rendered as HTML, and sourceCode holds its text; the random post buttons fill both.
	html.append("<div id=\"KeywordParking\" class=\"w3-container w3-border tab\">\n");
	html.append("    <h2>Keyword Parking Tool</h2>\n");
	html.append(" <style>\n"
			+ "    #sourceCode{\n"
			+ "    \twidth: 90%;\n"
			+ "    \theight: 250px;\n"
			+ "    }\n"
			+ "    #previewCode{\n"
			+ "    \tpadding: 2px;\n"
			+ "    \twidth: 90%;\n"
			+ "    \tborder: 10px dashed black;\n"
			+ "    }\n"
			+ "    </style>\n");
	html.append("    <button id=\"randomPost\">Random Post</button>\n");
	html.append("    <button id=\"randomHTML\">Random HTML</button>\n");
	html.append("    <button id=\"randomPHP\">Random PHP</button>\n");
	html.append("    <button id=\"randomAllPost\">Random All Post</button>\n");
	html.append("    <button id=\"randomAllHTML\">Random All HTML</button>\n");
	html.append("    <button id=\"randomAllPHP\">Random All PHP</button>\n");
	html.append("    <button id=\"copySource\">Copy Source</button>\n");
	html.append("    <br><br>\n");
	html.append("    <div id=\"previewCode\"></div>\n\t<br>\n");
	html.append("    <textarea id=\"sourceCode\"></textarea>\n");
	
	html.append("</div>\n");
	
	html.append("<script>\n");
	
	// The stylesheet put into exported pages. It repeats the report's rules for images and Open
	// Graph tiles, so a post looks the same outside the report.
	html.append("  var parkingStyles = \"<style>\\nimg{ max-width:300px; max-height:200px; }\\n.ogtitle{ font-family:helvetica;font-size:16px; }\\n.ogdescription{ font-family:helvetica;font-size:14px; }\\n.tags{font-family:monospace;font-size:10px;color:#999999;}\\n.ogsource{ font-family:helvetica;font-size:10px;color:#888888; }\\niframe{ min-height: 500px; display:inline-block; vertical-align:top;}\\n.ogtile{ width: 320px; border: 1px solid #dddddd;padding:10px;margin:10px; min-height: 500px; display:inline-block; vertical-align:top;}\\n.ogtile img{ margin-left: auto; margin-right: auto; }\\n</style>\\n\";\n");
	
	// The client-side post builder. shuffle is an in-place Fisher-Yates shuffle; popRandom removes
	// and returns one random element. rnd(min,max) returns an integer from min to max minus one,
	// so rnd(0,2) is a coin flip and rnd(1,n+1) gives 1 to n. randomContent picks random counts of
	// Open Graph tiles and videos and interleaves them by coin flips, putting five random variant
	// tags before each tile's closing div; randomAllContent uses every piece. The HTML and PHP
	// buttons wrap the same post in a page, and the PHP one adds include lines for head, header
	// and footer.
	html.append("    function shuffle(a) {\n" + 
			"    \tvar j, x, i;\n" + 
			"    \tfor (i = a.length - 1; i > 0; i--) {\n" + 
			"        \tj = Math.floor(Math.random() * (i + 1));\n" + 
			"        \tx = a[i];\n" + 
			"        \ta[i] = a[j];\n" + 
			"        \ta[j] = x;\n" + 
			"    \t}\n" + 
			"    \treturn a;\n" + 
			"\t}\n" + 
			"\tfunction popRandom(a){\n" + 
			"\t\tshuffle(a);\n" + 
			"\t\treturn a.pop();\n" + 
			"\t}\n" + 
			"\tfunction tags(){\n" + 
			"    \tvar tmp = variants.slice();\n" + 
			"    \treturn \"<div class=\\\"tags\\\">Tags: \" + popRandom(tmp) + \", \" + popRandom(tmp) + \", \" + popRandom(tmp) + \", \" + popRandom(tmp) + \", \" + popRandom(tmp) + \"</div>\\n\";\n" + 
			"    }\n" + 
			"\tvar post = \"\";\n" + 
			"    function randomContent(){\n" + 
			"    \tpost = \"\";\n" + 
			"    \tvar videoArray = dataV.split(\"\\n\");\n" + 
			"    \tvar ogArray = data4.split(\"\\n\");\n" + 
			"    \tvar numVideos = rnd(1,videoArray.length+1);\n" + 
			"    \tvar numOg = rnd(1,ogArray.length+1);\n" + 
			"    \twhile(numVideos > 0 || numOg > 0){\n" + 
			"    \t\tvar onoff = rnd(0,2);\n" + 
			"    \t\tconsole.log(\"onoff: \" + onoff);\n" + 
			"    \t\tif(onoff == 0){\n" + 
			"    \t\t\tif(numOg > 0){\n" + 
			"    \t\t\t\tvar tile = popRandom(ogArray);\n" + 
			"    \t\t\t\ttile = tile.replace(new RegExp('</div>', 'gi'), tags() + '</div>');\n" + 
			"    \t\t\t\tpost += tile + \"\\n\";\n" + 
			"    \t\t\t\tnumOg--;\n" + 
			"    \t\t\t}\n" + 
			"    \t\t} else {\n" + 
			"    \t\t\tif(numVideos > 0){\n" + 
			"    \t\t\t\tpost += popRandom(videoArray) + \"\\n\";\n" + 
			"    \t\t\t\tnumVideos--;\n" + 
			"    \t\t\t}\n" + 
			"    \t\t}\n" + 
			"    \t}\n" + 
			"    }\n" + 
			"    function randomAllContent(){\n" + 
			"    \tpost = \"\";\n" + 
			"    \tvar videoArray = dataV.split(\"\\n\");\n" + 
			"    \tvar ogArray = data4.split(\"\\n\");\n" + 
			"    \tvar numVideos = videoArray.length;\n" + 
			"    \tvar numOg = ogArray.length;\n" + 
			"    \twhile(numVideos > 0 || numOg > 0){\n" + 
			"    \t\tvar onoff = rnd(0,2);\n" + 
			"    \t\tconsole.log(\"onoff: \" + onoff);\n" + 
			"    \t\tif(onoff == 0){\n" + 
			"    \t\t\tif(numOg > 0){\n" + 
			"    \t\t\t\tvar tile = popRandom(ogArray);\n" + 
			"    \t\t\t\ttile = tile.replace(new RegExp('</div>', 'gi'), tags() + '</div>');\n" + 
			"    \t\t\t\tpost += tile + \"\\n\";\n" + 
			"    \t\t\t\tnumOg--;\n" + 
			"    \t\t\t}\n" + 
			"    \t\t} else {\n" + 
			"    \t\t\tif(numVideos > 0){\n" + 
			"    \t\t\t\tpost += popRandom(videoArray) + \"\\n\";\n" + 
			"    \t\t\t\tnumVideos--;\n" + 
			"    \t\t\t}\n" + 
			"    \t\t}\n" + 
			"    \t}\n" + 
			"    }\n" + 
			"    function rnd(min,max){\n" + 
			"    \treturn Math.floor(Math.random() * (+max - +min)) + +min; \n" + 
			"    }\n" + 
			"    jQuery(\"#randomPost\").click(function(){\n" + 
			"    \trandomContent();\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(post);\n" + 
			"    });\n" + 
			"   function rap(){\n" + 
			"    \trandomAllContent();\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(post);\n" + 
			"    }\n" + 
			"        jQuery(\"#randomAllPost\").click(function(){\n" + 
			"    \trandomAllContent();\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(post);\n" + 
			"    });\n" + 
			"    jQuery(\"#randomHTML\").click(function(){\n" + 
			"    \trandomContent();\n" + 
			"    \tvar code = \"<!DOCTYPE html>\\n<html lang=en>\\n\";\n" + 
			"    \tcode += \"<head>\\n\" + parkingStyles;\n" + 
			"    \tcode += \"</head>\\n\";\n" + 
			"    \tcode += \"<body>\\n\";\n" + 
			"    \tcode += post;\n" + 
			"    \tcode += \"</body>\\n\";\n" + 
			"    \tcode += \"</html>\\n\";\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(code);\n" + 
			"    });\n" + 
			"    jQuery(\"#randomAllHTML\").click(function(){\n" + 
			"    \trandomAllContent();\n" + 
			"    \tvar code = \"<!DOCTYPE html>\\n<html lang=en>\\n\";\n" + 
			"    \tcode += \"<head>\\n\" + parkingStyles;\n" + 
			"    \tcode += \"</head>\\n\";\n" + 
			"    \tcode += \"<body>\\n\";\n" + 
			"    \tcode += post;\n" + 
			"    \tcode += \"</body>\\n\";\n" + 
			"    \tcode += \"</html>\\n\";\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(code);\n" + 
			"    });\n" + 
			"    jQuery(\"#randomPHP\").click(function(){\n" + 
			"    \trandomContent();\n" + 
			"    \tvar code = \"<!DOCTYPE html>\\n<html lang=en>\\n\";\n" + 
			"    \tcode += \"<head>\\n\" + parkingStyles;\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'head.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";    \t\n" + 
			"    \tcode += \"</head>\\n\";\n" + 
			"    \tcode += \"<body>\\n\";\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'header.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";\n" + 
			"\t\tcode += post;\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'footer.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";\n" + 
			"    \tcode += \"</body>\\n\";\n" + 
			"    \tcode += \"</html>\\n\";\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(code);\n" + 
			"    });\n" + 
			"    jQuery(\"#randomAllPHP\").click(function(){\n" + 
			"    \trandomAllContent();\n" + 
			"    \tvar code = \"<!DOCTYPE html>\\n<html lang=en>\\n\";\n" + 
			"    \tcode += \"<head>\\n\" + parkingStyles;\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'head.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";    \t\n" + 
			"    \tcode += \"</head>\\n\";\n" + 
			"    \tcode += \"<body>\\n\";\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'header.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";\n" + 
			"\t\tcode += post;\n" + 
			"    \tcode += \"<?php\\n\";\n" + 
			"    \tcode += \"include 'footer.php';\\n\";\n" + 
			"    \tcode += \"?>\\n\";\n" + 
			"    \tcode += \"</body>\\n\";\n" + 
			"    \tcode += \"</html>\\n\";\n" + 
			"    \tjQuery(\"#previewCode\").html(post);\n" + 
			"    \tjQuery(\"#sourceCode\").val(code);\n" + 
			"    });\n");
	
	// th:eq(5) selects the sixth header, Deficit (versus Average). Each LSA table receives the
	// sort trigger on that column twice in a row.
	html.append("jQuery('#lsa1Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa1Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa2Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa2Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa3Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa3Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa4Table').find('th:eq(5)').trigger('sort');\n" + 
			"jQuery('#lsa4Table').find('th:eq(5)').trigger('sort');\n" );
	// Hides every div.tab, removes w3-red from the tab buttons, and shows the requested tab while
	// marking the clicked button as active. It reads evt.currentTarget, so it needs an event whose
	// target is the clicked button.
	html.append("function openTab(evt, tabName) {\n" + 
			"  var i, x, tablinks;\n" + 
			"  x = document.getElementsByClassName(\"tab\");\n" + 
			"  for (i = 0; i < x.length; i++) {\n" + 
			"    x[i].style.display = \"none\";\n" + 
			"  }\n" + 
			"  tablinks = document.getElementsByClassName(\"tablink\");\n" + 
			"  for (i = 0; i < x.length; i++) {\n" + 
			"    tablinks[i].className = tablinks[i].className.replace(\" w3-red\", \"\");\n" + 
			"  }\n" + 
			"  document.getElementById(tabName).style.display = \"block\";\n" + 
			"  evt.currentTarget.className += \" w3-red\";\n" + 
			"}\n");
	
	html.append("</script>\n");
	
	// These libraries load after the first script block. The second block, which calls toastr and
	// lozad, must stay below them.
	html.append("<script type=\"text/javascript\" src=\"https://assets.example/lazyload/toastr.min.js\"></script>\n");
	html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/lazyload/toastr.min.css\">\n");
	html.append("<script src=\"https://assets.example/lazyload/intersection-observer.js\"></script>\n");
	html.append("<script src=\"https://assets.example/lazyload/lozad.min.js\"></script>\n");
	html.append("<script>\n");
	html.append("//jQuery(document).ready(function(){\n");
	html.append("//    jQuery(\".lozad\").on(\"error\", function(){  jQuery(this).attr('src', 'https://assets.example/lazyload/broken.png'); });\n");
	html.append("//});\n");
	// Toasts show a progress bar and close after 1500 milliseconds.
	html.append("   toastr.options = { \"progressBar\": true, \"timeOut\": \"1500\" };\n");
	// A threshold of 0.1 starts loading once a tenth of the element is visible. The load callback
	// copies data-src into src and shows a short toast when the image has finished loading.
	html.append("    var observer = lozad('.lozad', {\n");
    html.append("        threshold: 0.1, load: function(el) {\n");
    html.append("            el.src = el.getAttribute(\"data-src\");\n");
    html.append("            el.onload = function() {\n");
    html.append("                toastr[\"success\"](el.localName.toUpperCase() + \" \" + el.getAttribute(\"data-index\") + \" lazy loaded.\");\n");
    html.append("            }\n");
    html.append("        }\n");
    html.append("    });\n");
    html.append("    var pictureObserver = lozad('.lozad-picture', { threshold: 0.1 });\n");
    html.append("    observer.observe();\n");
    html.append("    pictureObserver.observe();\n");
	// The variant words for hv and for tags() in the post builder, in matchWords order.
	html.append("var variants = ["+matchReg+"];\n");
	html.append("function chl(){jQuery(\"span.highlight\").replaceWith(function() { return this.innerHTML; });}\n");
	html.append("var zones = ['.searchable'];\n");
	// The preference word lists arrive as newline-separated text, and listify turns each into the
	// body of a quoted array.
	html.append("var sentimentWords = ["+listify(PrefsUtil.getSentimentWords())+"];\n");
	html.append("var recencyWords = ["+listify(PrefsUtil.getRecencyWords())+"];\n");
	html.append("var questionWords = ["+listify(PrefsUtil.getQuestionWords())+"];\n");
	html.append("var commercialWords = ["+listify(PrefsUtil.getCommercialIntentWords())+"];\n");
	// Wraps case-insensitive whole-word matches inside the zone in span.highlight. The four
	// backslashes in the Java source become two in the page and one in the JavaScript string,
	// which gives the regex boundary \b.
	html.append("function mark(zone,word){\n");
	html.append("\tjQuery(zone).highlight(word,{\n");
	html.append("  \t\tcaseSensitive: false\n");
	html.append("  \t\t,wordsBoundary: '\\\\b'\n");
	html.append("  \t\t,className: 'highlight'\n");
	html.append("\t\t,element: 'span'\n");
	html.append("\t\t,ignoreDiacritics: false\n");
	html.append("\t});\n\n}\n\n");
	// Clears the highlights in the zone first, so a new search term replaces the previous one
	// instead of adding to it.
	html.append("function hl(zone,word){\n");
	html.append("\tjQuery(zone).unhighlight();\n");
	html.append("\tmark(zone,word);\n}\n");
	// hs, hr, hq, hc and hv differ only in their word list. Each visits every .searchable element
	// on the page and marks every word of its list there.
	html.append("function hs(){\n");
	html.append("\tjQuery(\".searchable\").each(function() {\n");
   	html.append("   \t   var $ref3 = $(this);\n");
	html.append("\t\tvar n;\n");
	html.append("\t\tfor (n = 0; n < sentimentWords.length; n++) { \n");
	html.append("\t\t\tvar word = sentimentWords[n];\n");
    html.append("    \t\tmark($ref3,word);\n");
	html.append("\t\t}\n");
    html.append("   });\n");
	html.append("}\n");
	html.append("function hr(){\n");
	html.append("\tjQuery(\".searchable\").each(function() {\n");
   	html.append("   \t   var $ref3 = $(this);\n");
	html.append("\t\tvar n;\n");
	html.append("\t\tfor (n = 0; n < recencyWords.length; n++) { \n");
	html.append("\t\t\tvar word = recencyWords[n];\n");
    html.append("    \t\tmark($ref3,word);\n");
	html.append("\t\t}\n");
    html.append("   });\n");
	html.append("}\n");
	html.append("function hq(){\n");
	html.append("\tjQuery(\".searchable\").each(function() {\n");
   	html.append("   \t   var $ref3 = $(this);\n");
	html.append("\t\tvar n;\n");
	html.append("\t\tfor (n = 0; n < questionWords.length; n++) { \n");
	html.append("\t\t\tvar word = questionWords[n];\n");
    html.append("    \t\tmark($ref3,word);\n");
	html.append("\t\t}\n");
    html.append("   });\n");
	html.append("}\n");
	html.append("function hc(){\n");
	html.append("\tjQuery(\".searchable\").each(function() {\n");
   	html.append("   \t   var $ref3 = $(this);\n");
	html.append("\t\tvar n;\n");
	html.append("\t\tfor (n = 0; n < commercialWords.length; n++) { \n");
	html.append("\t\t\tvar word = commercialWords[n];\n");
    html.append("    \t\tmark($ref3,word);\n");
	html.append("\t\t}\n");
    html.append("   });\n");
	html.append("}\n");
	html.append("function hv(){\n");
	html.append("\tjQuery(\".searchable\").each(function() {\n");
   	html.append("   \t   var $ref3 = $(this);\n");
	html.append("\t\tvar n;\n");
	html.append("\t\tfor (n = 0; n < variants.length; n++) { \n");
	html.append("\t\t\tvar word = variants[n];\n");
    html.append("    \t\tmark($ref3,word);\t\n");
	html.append("\t\t}\n");
    html.append("   });\n");
	html.append("}\n");
	html.append("function chl(){\n\t\tjQuery(\".searchable\").unhighlight();\n}\n");
	
	// A menu value is either show_all or a class name. Picking a class hides every item of that
	// kind and shows again the ones that carry the class, for example result3\.0 for the result
	// ranked 3.0.
	html.append("jQuery('#select0').on('change', function() { $ref = this.value; if(\"show_all\" == $ref){ jQuery('.variantRow').show(); } else { jQuery('.variantRow').hide();jQuery('.' + $ref).show(); }});\n");
	html.append("jQuery('#select1').on('change', function() { $ref = this.value; if(\"show_all\" == $ref){ jQuery('.variantCell').show(); } else { jQuery('.variantCell').hide();jQuery('.' + $ref).show(); }});\n");
	html.append("jQuery('#select2').on('change', function() { $ref = this.value; if(\"show_all\" == $ref){ jQuery('.ogtile').show(); } else { jQuery('.ogtile').hide();jQuery('.' + $ref).show(); }});\n");
	html.append("jQuery('#select3').on('change', function() { $ref = this.value; if(\"show_all\" == $ref){ jQuery('.imageTile').show(); } else { jQuery('.imageTile').hide();jQuery('.' + $ref).show(); }});\n");
	html.append("jQuery('#select4').on('change', function() { $ref = this.value; if(\"show_all\" == $ref){ jQuery('.linkTile').show(); } else { jQuery('.linkTile').hide();jQuery('.' + $ref).show(); }});\n");

	// Filters tiles with :contains, which is case-sensitive, then highlights the term in the
	// descriptions and title links. An empty box shows every tile again.
	html.append("jQuery('#searchA').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.ogtile').show(); } else { jQuery('.ogtile').hide();jQuery('.ogtile:contains('+$ref+')').show();hl('.ogdescription',$ref);hl('.ogtitle a',$ref); } });\n");
	// Keeps the image tiles whose filename or ALT label contains the term, by climbing three
	// levels from the matching span, then highlights the term in the tile spans.
	html.append("jQuery('#searchB').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.imageTile').show(); } else { jQuery('.imageTile').hide();jQuery('.filename:contains('+$ref+')').parent().parent().parent().show();jQuery('.altText:contains('+$ref+')').parent().parent().parent().show();hl('.imageTile * span',$ref); } });\n");
	html.append("jQuery('#searchC').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.linkTile').show(); } else { jQuery('.linkTile').hide();jQuery('.linkTile:contains('+$ref+')').show(); } });\n");
	
	// Table search boxes hide the rows that do not contain the text and highlight it in that tab's
	// cells. Clearing a box shows all rows and removes the highlights through chl.
	html.append("jQuery('#search1').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.titleRow').show();chl(); } else { jQuery('.titleRow').hide();jQuery('.titleRow:contains('+$ref+')').show();hl('#Titles * td',$ref); } });\n");
	html.append("jQuery('#search2').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h1Row').show();chl(); } else { jQuery('.h1Row').hide();jQuery('.h1Row:contains('+$ref+')').show();hl('#H1s * td',$ref); } });\n");
	html.append("jQuery('#search3').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h2Row').show();chl(); } else { jQuery('.h2Row').hide();jQuery('.h2Row:contains('+$ref+')').show();hl('#H2s * td',$ref); } });\n");
	html.append("jQuery('#search4').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h3Row').show();chl(); } else { jQuery('.h3Row').hide();jQuery('.h3Row:contains('+$ref+')').show();hl('#H3s * td',$ref); } });\n");
	html.append("jQuery('#search5').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h4Row').show();chl(); } else { jQuery('.h4Row').hide();jQuery('.h4Row:contains('+$ref+')').show();hl('#H4s * td',$ref); } });\n");
	html.append("jQuery('#search6').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h5Row').show();chl(); } else { jQuery('.h5Row').hide();jQuery('.h5Row:contains('+$ref+')').show();hl('#H5s * td',$ref); } });\n");
	html.append("jQuery('#search7').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.h6Row').show();chl(); } else { jQuery('.h6Row').hide();jQuery('.h6Row:contains('+$ref+')').show();hl('#H6s * td',$ref); } });\n");
	html.append("jQuery('#search8').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.mdRow').show();chl(); } else { jQuery('.mdRow').hide();jQuery('.mdRow:contains('+$ref+')').show();hl('#MetaD * td',$ref); } });\n");
	html.append("jQuery('#search9').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.mkRow').show();chl(); } else { jQuery('.mkRow').hide();jQuery('.mkRow:contains('+$ref+')').show();hl('#MetaK * td',$ref); } });\n");
	// The LSA boxes show their rows again when cleared but, unlike the boxes above, leave existing
	// highlights in place.
	html.append("jQuery('#search10').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.lsa1Row').show(); } else { jQuery('.lsa1Row').hide();jQuery('.lsa1Row:contains('+$ref+')').show();hl('.lsa1Row td',$ref); } });\n");
	html.append("jQuery('#search11').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.lsa2Row').show(); } else { jQuery('.lsa2Row').hide();jQuery('.lsa2Row:contains('+$ref+')').show();hl('.lsa2Row td',$ref); } });\n");
	html.append("jQuery('#search12').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.lsa3Row').show(); } else { jQuery('.lsa3Row').hide();jQuery('.lsa3Row:contains('+$ref+')').show();hl('.lsa3Row td',$ref); } });\n");
	html.append("jQuery('#search13').on('keyup', function() { $ref = this.value; if(\"\" == $ref){ jQuery('.lsa4Row').show(); } else { jQuery('.lsa4Row').hide();jQuery('.lsa4Row:contains('+$ref+')').show();hl('.lsa4Row td',$ref); } });\n");
	
	// Each tab's first highlight button clears the existing highlights, then marks the variant
	// words in every .searchable element on the page, not only in its own tab.
	html.append("jQuery(\"#buttonA\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonB\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonC\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonD\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonE\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonF\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonG\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonH\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonI\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonJ\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonK\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonL\").click(function(){chl();hv();});\n");
	html.append("jQuery(\"#buttonM\").click(function(){chl();hv();});\n");

	// The second highlight button of each tab does the same with the sentiment list.
	html.append("jQuery(\"#buttonAA\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonBB\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonCC\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonDD\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonEE\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonFF\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonGG\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonHH\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonII\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonJJ\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonKK\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonLL\").click(function(){chl();hs();});\n");
	html.append("jQuery(\"#buttonMM\").click(function(){chl();hs();});\n");
	
	// The third highlight button of each tab does the same with the recency list.
	html.append("jQuery(\"#buttonAAA\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonBBB\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonCCC\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonDDD\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonEEE\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonFFF\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonGGG\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonHHH\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonIII\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonJJJ\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonKKK\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonLLL\").click(function(){chl();hr();});\n");
	html.append("jQuery(\"#buttonMMM\").click(function(){chl();hr();});\n");
	
	// The fourth highlight button of each tab does the same with the question list.
	html.append("jQuery(\"#buttonAAAA\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonBBBB\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonCCCC\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonDDDD\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonEEEE\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonFFFF\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonGGGG\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonHHHH\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonIIII\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonJJJJ\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonKKKK\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonLLLL\").click(function(){chl();hq();});\n");
	html.append("jQuery(\"#buttonMMMM\").click(function(){chl();hq();});\n");
	
	// The fifth highlight button of each tab does the same with the commercial intent list.
	html.append("jQuery(\"#buttonAAAAA\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonBBBBB\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonCCCCC\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonDDDDD\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonEEEEE\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonFFFFF\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonGGGGG\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonHHHHH\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonIIIII\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonJJJJJ\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonKKKKK\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonLLLLL\").click(function(){chl();hc();});\n");
	html.append("jQuery(\"#buttonMMMMM\").click(function(){chl();hc();});\n");
	
	// Selects the source textarea and copies its text with the browser copy command.
	html.append("jQuery(\"#copySource\").click(function(){jQuery(\"#sourceCode\").select().each(function () {  document.execCommand('copy'); }).remove();});\n");
	// Each copy button creates a temporary textarea, fills it with its data string, selects it,
	// runs the copy command and removes it again.
	html.append("jQuery(\"#buttonVV\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(dataV).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
	html.append("jQuery(\"#button1\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data1).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button2\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data2).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button3\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data3).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button4\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data4).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button5\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data5).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button6\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data6).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button7\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data7).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button8\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data8).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button9\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data9).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button10\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data10).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button11\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data11).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button12\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data12).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button13\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data13).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button14\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data14).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button15\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data15).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button16\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data16).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button17\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data17).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button18\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data18).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button19\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data19).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button20\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data20).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button21\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data21).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button22\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data22).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button23\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data23).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button24\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data24).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button25\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data25).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button26\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data26).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button27\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data27).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button28\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data28).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button29\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data29).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button30\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data30).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button31\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data31).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button32\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data32).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
    html.append("jQuery(\"#button33\").click(function(){jQuery(\"<textarea/>\").appendTo(\"body\").val(data33).select().each(function () {  document.execCommand('copy'); }).remove();});\n");
	// Opens the Variations tab once the document is ready.
	html.append("jQuery(document).ready(function(){ openTab(event,'Variations'); });\n");
	// Runs while the script is parsed, so the variant words are already highlighted in every
	// searchable cell when the page first shows.
	html.append("hv();\n");
	// Declared after the handlers that read them. This works because the handlers only run on
	// later clicks and rap runs on document ready, after this block has finished. scriptText only
	// breaks up </ sequences, so quotes and backslashes must already be escaped in each string.
	html.append("var dataV = \""+scriptText(dataV)+"\";\n");
	html.append("var data1 = \""+scriptText(data1)+"\";\n");
	html.append("var data2 = \""+scriptText(data2)+"\";\n");
	html.append("var data3 = \""+scriptText(data3)+"\";\n");
	// Every real newline inside the tile text becomes a backslash-n pair, because a raw line break
	// would end the literal. In the page it turns back into a newline, so randomContent splits
	// there as well.
	html.append("var data4 = \""+scriptText(data4.replace("\n","\\n"))+"\";\n");
	html.append("var data5 = \""+scriptText(data5.replace("\n","\\n"))+"\";\n");
	html.append("var data6 = \""+scriptText(data6)+"\";\n");
	html.append("var data7 = \""+scriptText(data7)+"\";\n");
	html.append("var data8 = \""+scriptText(data8)+"\";\n");
	html.append("var data9 = \""+scriptText(data9)+"\";\n");
	html.append("var data10 = \""+scriptText(data10)+"\";\n");
	html.append("var data11 = \""+scriptText(data11)+"\";\n");
	html.append("var data12 = \""+scriptText(data12)+"\";\n");
	html.append("var data13 = \""+scriptText(data13)+"\";\n");
	html.append("var data14 = \""+scriptText(data14)+"\";\n");
	html.append("var data15 = \""+scriptText(data15)+"\";\n");
	html.append("var data16 = \""+scriptText(data16)+"\";\n");
	html.append("var data17 = \""+scriptText(data17)+"\";\n");
	html.append("var data18 = \""+scriptText(data18)+"\";\n");
	html.append("var data19 = \""+scriptText(data19)+"\";\n");
	html.append("var data20 = \""+scriptText(data20)+"\";\n");
	html.append("var data21 = \""+scriptText(data21)+"\";\n");
	html.append("var data22 = \""+scriptText(data22)+"\";\n");
	html.append("var data23 = \""+scriptText(data23)+"\";\n");
	html.append("var data24 = \""+scriptText(data24)+"\";\n");
	html.append("var data25 = \""+scriptText(data25)+"\";\n");
	html.append("var data26 = \""+scriptText(data26)+"\";\n");
	html.append("var data27 = \""+scriptText(data27)+"\";\n");
	html.append("var data28 = \""+scriptText(data28)+"\";\n");
	html.append("var data29 = \""+scriptText(data29)+"\";\n");
	html.append("var data30 = \""+scriptText(data30)+"\";\n");
	html.append("var data31 = \""+scriptText(data31)+"\";\n");
	html.append("var data32 = \""+scriptText(data32)+"\";\n");
	html.append("var data33 = \""+scriptText(data33)+"\";\n");
	// Fills the parking preview and source box with every tile and video, shuffled, as soon as the
	// page is ready.
	html.append("jQuery(document).ready(function(){ rap(); });\n");
	// Replaces the loading heading. It is reached only after every earlier statement of this
	// script has run without error.
	html.append("jQuery(\"#variationsH2\").html(\"Variations\");\n");
	html.append("</script>\n");
	
	html.append("\n</body>\n</html>\n");

	return html.toString();
}


/**
 * Replaces the five characters that are special in HTML text and quoted attributes: a<b & "c"
 * becomes a&lt;b &amp; &quot;c&quot;. A null input returns null, which string concatenation then
 * prints as the word null.
 */
private static String escapeHtml(String s){
	if(s == null){ return null; }
	StringBuilder sb = new StringBuilder(s.length());
	for(int i = 0; i < s.length(); i++){
		char ch = s.charAt(i);
		switch(ch){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
		}
	}
	return sb.toString();
}

private static String escapeJs(String s){
	if(s == null){ return null; }
	// Backslashes are doubled first, so the backslashes added by the later replacements are not
	// doubled again. The result fits inside a single- or double-quoted literal, and </b> becomes
	// <\/b> so it cannot close the script element.
	return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
}

private static String scriptText(String s){
	if(s == null){ return null; }
	// Only splits </ into <\/, which reads the same inside a JavaScript string but cannot end the
	// script element. All other escaping must already be done.
	return s.replace("</", "<\\/");
}

// Turns newline-separated words into the body of a quoted JS array literal.
public static String listify(String input){
	// Blank lines are skipped, and apostrophes become dots so no word can close its single quotes.
	// The lines good, a blank line, and it's give 'good','it.s'. A null input gives an empty
	// string, which makes an empty array.
	StringBuilder sb = new StringBuilder();
	if(input != null){
	String[] lines = input.split("\n");
	for(String w : lines){
		if(w.trim().isEmpty()){ }else{
			if(sb.length() > 0){ sb.append(","); }
			sb.append("'").append(w.replaceAll("'",".")).append("'");
		}
	}
	}
	return sb.toString();
}


}
