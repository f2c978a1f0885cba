/*
 * Carries what is known about one fetched page: its markup in several forms, the parts of its URL,
 * the response details, its search result, and social and backlink counts. Five getters fall back
 * to html when their own field is null. Every other accessor stores and returns its value
 * unchanged.
 */
package cora.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One fetched page of a search result. The fetchers fill the URL and response fields and the raw
 * and rendered HTML; the completion tasks then set head, body and their NoScripts forms to the
 * whole page. Where a page was never put through that step (the diagnostic run) or a field is
 * never computed (htmlNoScripts), the head, body and NoScripts getters return the html. Every
 * other field starts null except numberOfRedirects, which starts at 0.
 */
public class WebPage implements Serializable {

	/**
	 * renderedHtml and html are separate fields with no fallback between them. A reader that
	 * prefers the rendered form must check it for null and fall back to html itself.
	 */
	private String renderedHtml;
	private String html;
	/**
	 * These five fields are the ones whose getters substitute html when they are null. Setting one
	 * back to null therefore restores the fallback rather than clearing the value a reader sees.
	 */
	private String htmlNoScripts;
	private String head;
	private String headNoScripts;
	private String body;
	private String bodyNoScripts;
	/**
	 * cleanContent has no fallback: it reads null until it is set, unlike the head and body fields
	 * above.
	 */
	private String cleanContent;
	private String requestUrl;
	/**
	 * requestUrl and finalUrl are set independently. The URL parts from domainName to queryString
	 * are separate fields, and nothing here derives them from either URL or keeps them in step
	 * with it.
	 */
	private String finalUrl;
	private String domainName;
	private String hostName;
	private String subdomain;
	private String tld;
	private String urlPath;
	private String documentName;
	private String documentExtension;
	private String queryString;
	private String protocol;
	private String charset;
	private String contentType;
	private String ipAddress;
	private String serverHeader;
	private Integer finalResponseCode;
	/**
	 * numberOfRedirects alone starts at 0 instead of null, so a page that never set it reports 0.
	 * Setting it to null is still allowed, and the getter then returns null.
	 */
	private Integer numberOfRedirects = 0;
	private Integer pageByteSize;
	private Long loadTimeMillis;
	private Date dateRequested;
	private List<String> redirectChain;
	/**
	 * Because the class is Serializable, writing a page also writes the linked SearchResult, the
	 * redirect list and the metrics object. Each of these must be serialisable itself, or writing
	 * fails.
	 */
	private SearchResult searchResult;
	private Boolean serverError;
	private FacebookMetrics facebookMetrics;
	/**
	 * The counts are boxed Integers, so a count that was never looked up stays null and can be
	 * told apart from a real zero.
	 */
	private Integer twitterTweetCount;
	private Integer googlePlusOneCount;
	private Integer bingPageCount;
	private Integer urlGoogleBacklinkCount;
	private Integer domainGoogleBacklinkCount;
	private Integer hostnameGoogleBacklinkCount;

	public WebPage() {
	}

	public String getRenderedHtml() {
		return renderedHtml;
	}

	public void setRenderedHtml(String renderedHtml) {
		this.renderedHtml = renderedHtml;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtmlNoScripts() {
		// Falls back to the full html, not to a script-free version, so the NoScripts form of an
		// unprocessed page still contains its scripts.
		return htmlNoScripts != null ? htmlNoScripts : html;
	}

	public void setHtmlNoScripts(String htmlNoScripts) {
		this.htmlNoScripts = htmlNoScripts;
	}

	public String getHead() {
		// The head and body getters both fall back to the whole html, so on an unprocessed page
		// they return the same text. For example, with html "<p>x</p>" and head null, getHead
		// returns "<p>x</p>".
		return head != null ? head : html;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHeadNoScripts() {
		return headNoScripts != null ? headNoScripts : html;
	}

	public void setHeadNoScripts(String headNoScripts) {
		this.headNoScripts = headNoScripts;
	}

	public String getBody() {
		return body != null ? body : html;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBodyNoScripts() {
		return bodyNoScripts != null ? bodyNoScripts : html;
	}

	public void setBodyNoScripts(String bodyNoScripts) {
		this.bodyNoScripts = bodyNoScripts;
	}

	public String getCleanContent() {
		return cleanContent;
	}

	public void setCleanContent(String cleanContent) {
		this.cleanContent = cleanContent;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getSubdomain() {
		return subdomain;
	}

	public void setSubdomain(String subdomain) {
		this.subdomain = subdomain;
	}

	public String getTld() {
		return tld;
	}

	public void setTld(String tld) {
		this.tld = tld;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getDocumentExtension() {
		return documentExtension;
	}

	public void setDocumentExtension(String documentExtension) {
		this.documentExtension = documentExtension;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setServerHeader(String serverHeader) {
		this.serverHeader = serverHeader;
	}

	public Integer getFinalResponseCode() {
		return finalResponseCode;
	}

	public void setFinalResponseCode(Integer finalResponseCode) {
		this.finalResponseCode = finalResponseCode;
	}

	public Integer getNumberOfRedirects() {
		return numberOfRedirects;
	}

	public void setNumberOfRedirects(Integer numberOfRedirects) {
		this.numberOfRedirects = numberOfRedirects;
	}

	public Integer getPageByteSize() {
		return pageByteSize;
	}

	public void setPageByteSize(Integer pageByteSize) {
		this.pageByteSize = pageByteSize;
	}

	public Long getLoadTimeMillis() {
		return loadTimeMillis;
	}

	public void setLoadTimeMillis(Long loadTimeMillis) {
		this.loadTimeMillis = loadTimeMillis;
	}

	public void setDateRequested(Date dateRequested) {
		this.dateRequested = dateRequested;
	}

	public void setRedirectChain(List<String> redirectChain) {
		this.redirectChain = redirectChain;
	}

	public void setSearchResult(SearchResult searchResult) {
		this.searchResult = searchResult;
	}

	public void setServerError(Boolean serverError) {
		this.serverError = serverError;
	}

	public FacebookMetrics getFacebookMetrics() {
		return facebookMetrics;
	}

	public Integer getTwitterTweetCount() {
		return twitterTweetCount;
	}

	public void setTwitterTweetCount(Integer twitterTweetCount) {
		this.twitterTweetCount = twitterTweetCount;
	}

	public Integer getGooglePlusOneCount() {
		return googlePlusOneCount;
	}

	public Integer getBingPageCount() {
		return bingPageCount;
	}

	public void setBingPageCount(Integer bingPageCount) {
		this.bingPageCount = bingPageCount;
	}

	public Integer getUrlGoogleBacklinkCount() {
		return urlGoogleBacklinkCount;
	}

	public Integer getDomainGoogleBacklinkCount() {
		return domainGoogleBacklinkCount;
	}

	public Integer getHostnameGoogleBacklinkCount() {
		return hostnameGoogleBacklinkCount;
	}

	public void setHostnameGoogleBacklinkCount(Integer hostnameGoogleBacklinkCount) {
		this.hostnameGoogleBacklinkCount = hostnameGoogleBacklinkCount;
	}
}
