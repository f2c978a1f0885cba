/*
 * Holds the measured on-page SEO attributes of one fetched page as public fields and fills most of
 * them from the page's HTML, its URLs and its robots.txt. A caller sets html, keyword, url and
 * finalUrl, then calls parseAll, which runs the private parsers in a fixed order. Each parser
 * reads those inputs and writes its own result fields, and parseSSL also drains SSL states
 * collected in GlobalContext. Extraction is regex-based over raw markup, using static patterns
 * compiled once with the shared GlobalContext flags. cleanHtml strips the markup down to visible
 * text for word counts and density.
 */
package cora.seovolatility.model;

import static cora.seovolatility.GlobalContext.flags;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.HttpUtil;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.QuestionUtil;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Page {
	
	
	/**
	 * parseAll never writes siteMapURLs or urlFoundInSiteMaps, so they keep these starting values
	 * of an empty list and true.
	 */
	public List<String> siteMapURLs = new CopyOnWriteArrayList<String>();
	public Boolean urlFoundInSiteMaps = true;
	
	//"SSL State"
	public List<String> sslStates = new CopyOnWriteArrayList<String>();
	
	
	//"Original URL Disallowed"
	public Boolean urlHasDisallow = false;
	/**
	 * Set when a non-empty Disallow rule matches the start of the final URL's path and query;
	 * urlHasDisallow does the same for the original URL.
	 */
	public Boolean finalUrlHasDisallow = false;
	
	/**
	 * Set when the loose keyword pattern built in parseURLs is found in the host of url or of
	 * finalUrl.
	 */
	public Boolean keywordInHostname = false;
	public Boolean keywordInFinalHostname = false;
	
	//"KeywordA"
	public String keyword = "";
	
	
	/**
	 * Not written by parseAll.
	 */
	public Long loadTimeMillis = 0L;
	
	//"Title"
	public String title = "";
	/**
	 * Counts every title match; title keeps only the first.
	 */
	public Integer numberOfTitles = 0;
	
	public Integer numberOfHeadings = 0;
	public Integer numberOfH1s = 0;
	
	public Integer numberOfMetaDescriptions = 0;
	
	public Integer numberOfCanonicals = 0;
	
	//"Meta Description"
	public String metaDescription = "";
	
	public String canonicalUrl = "";
	public List<String> canonicals = new CopyOnWriteArrayList<String>();
	public List<String> alternates = new CopyOnWriteArrayList<String>();
	
	public String robotsTxtURL = "";
	
	public Integer numberOfAlternates = 0;
	//"Alternate URL"
	public String alternateUrl = "";
	
	//"First H1"
	public String firstH1 = "";
	//"First Heading"
	public String firstHeading = "";
	/**
	 * Lower-cased tag name of the first heading, such as h2.
	 */
	public String firstHeadingType = "";
	//"Headings"
	public List<String> headings =  new CopyOnWriteArrayList<String>();
	
	//"Keywords in Title"	
	public Boolean keywordsInTitle = false;
	
	//"Keywords in Meta Description"	
	public Boolean keywordsInMetaDescription = false;
	
	/**
	 * Number of h1 headings whose text contains the keyword, ignoring case.
	 */
	public Integer keywordsInH1s = 0;
	
	//"Keywords in First Heading?"	
	public Boolean keywordsInFirstHeading = false;
	
	//"Number of Headings with Keywords"
	public Integer keywordsInHeadings = 0;
	
	//"Keywords in URL"
	public Boolean keywordsInURL = false;
	
	//"Keywords in Final URL"
	public Boolean keywordsInFinalURL = false;
	
	//"robots.txt"
	public String robotsTxt = "";

	//"Number of Meta Robots"
	public String metaRobots = "";
	/**
	 * Counts every robots meta tag; metaRobots keeps only the first tag's text.
	 */
	public Integer numberOfMetaRobots = 0;
	
	//"Meta Robots Index"
	public Boolean indexDeclared = false;
	//"Meta Robots NoIndex"
	public Boolean noindexDeclared = false;
	//"Meta Robots Follow"
	public Boolean followDeclared = false;
	//"Meta Robots NoFollow"
	public Boolean nofollowDeclared = false;
	//"Meta Robots NoArchive"
	public Boolean noarchiveDeclared = false;
	
	//"Meta Viewport"
	public List<String> metaViewPorts = new CopyOnWriteArrayList<String>();
	public Integer numberOfMetaViewports = 0;
	
	//"Original URL"
	public String url = "";
	//"Final URL"
	public String finalUrl = "";
	
	//"Clean Keyword Density"
	public Double cleanKeywordDensity = 0.0D;
	//count of all words
	public Integer cleanWordCount = 0;
	/**
	 * Literal, non-overlapping keyword matches in the cleaned text.
	 */
	public Integer cleanKeywordCount = 0;
	
	//"Raw Keyword Density"
	public Double rawKeywordDensity = 0.0D;
	public Integer rawWordCount = 0;
	/**
	 * Matches of the loose keyword pattern in the lower-cased raw HTML, tags included.
	 */
	public Integer rawKeywordCount = 0;
	
	//"Number of Sentences",
	//"Number of Questions",
	//"Sentences with Keywords",
	//"Questions with Keywords"
	public Integer sentenceCount = 0;
	public Integer questionCount = 0;
	public Integer keywordsInSentences = 0;
	public Integer keywordsInQuestions = 0;
	
	public Boolean isRedirect = false;
	public Integer redirectHops = 0;
	
	public List<String> redirectChain = new CopyOnWriteArrayList<String>();
	
	/**
	 * Each HTML parser returns early and leaves its defaults when this is null or blank.
	 */
	public String html = "";
	
	public Page() {
	}
	
	/**
	 * html, keyword, url and finalUrl must be set first, and a null keyword throws when a parser
	 * lowercases or compiles it. Counters such as numberOfMetaRobots, questionCount and the list
	 * fields are added to rather than reset, so each extra call adds to them again. parseRobotsTxt
	 * makes network requests.
	 */
	public void parseAll() {
		LogUtil.debug("parsing title");
		parseTitle();
		LogUtil.debug("parsing headings");
		parseHeadings();
		LogUtil.debug("parsing meta description");
		parseMetaDescription();
		LogUtil.debug("parsing clean content");
		parseCleanContent();
		LogUtil.debug("parsing raw content");
		parseRawContent();
		LogUtil.debug("parsing canonical");
		parseCanonical();
		LogUtil.debug("parsing alternate");
		parseAlternate();
		LogUtil.debug("parsing URLs");
		parseURLs();
		LogUtil.debug("parsing sentences");
		parseSentences();
		LogUtil.debug("parsing meta robots");
		parseMetaRobots();
		LogUtil.debug("parsing robots.txt");
		parseRobotsTxt();
		LogUtil.debug("parsing SSL");
		parseSSL();
		LogUtil.debug("done parsing.");
	}
	
	public static Pattern metaViewportPat = Pattern.compile("<meta[^>]+?name=\"viewport\"[^>]+?>", flags);
	public static Pattern indexPattern = Pattern.compile("\\bINDEX\\b", flags);
	public static Pattern noindexPattern = Pattern.compile("\\bNOINDEX\\b", flags);
	public static Pattern followPattern = Pattern.compile("\\bFOLLOW\\b", flags);
	public static Pattern nofollowPattern = Pattern.compile("\\bNOFOLLOW\\b", flags);
	public static Pattern noarchivePattern = Pattern.compile("\\bNOARCHIVE\\b", flags);
	
	/**
	 * The lazy groups stop at the first closing tag, so each match takes one element's inner
	 * markup, which may still contain nested tags.
	 */
	public static Pattern titlePattern = Pattern.compile("<title.*?>(.*?)<\\/title>", flags);
	public static Pattern headingPattern = Pattern.compile("<(h\\d).*?>(.*?)<\\/h\\d>", flags);
	/**
	 * The two patterns cover the two attribute orders, and each requires name and content to be
	 * separated only by whitespace.
	 */
	public static Pattern metaDescriptionPattern1 = Pattern.compile("<meta[\\r\\n\\s]+name=\"description\"[\\r\\n\\s]+content=\"([^\"]+)\"", flags);
	public static Pattern metaDescriptionPattern2 = Pattern.compile("<meta[\\r\\n\\s]+content=\"([^\"]+)\"[\\r\\n\\s]+name=\"description\"", flags);
	/**
	 * Group 1 is the href value; pattern 1 needs rel before href and pattern 2 the reverse.
	 */
	public static Pattern relCanonicalPattern1 = Pattern.compile("<link[^>]+?rel=\"canonical\"[^>]+?href=\"([^\"]+?)\"", flags);
	public static Pattern relCanonicalPattern2 = Pattern.compile("<link[^>]+?href=\"([^\"]+?)\"[^>]+?rel=\"canonical", flags);
	public static Pattern relAlternatePattern1 = Pattern.compile("<link[^>]+?rel=\"alternate\"[^>]+?href=\"([^\"]+?)\"", flags);
	public static Pattern relAlternatePattern2 = Pattern.compile("<link[^>]+?href=\"([^\"]+?)\"[^>]+?rel=\"alternate", flags);
	
	/**
	 * Captures the whole link tag, whichever attribute comes first, for the canonicals list.
	 */
	public static Pattern relCanonicalTagPattern = Pattern.compile("(<link[^>]+?rel=\"canonical\"[^>]+?>)", flags);
	public static Pattern relAlternateTagPattern = Pattern.compile("(<link[^>]+?rel=\"alternate\"[^>]+?>)", flags);
	
	
	/**
	 * Compiled without the shared flags; group 1 is the text after Disallow: up to the next
	 * newline.
	 */
	public static Pattern disallowPat = Pattern.compile("Disallow:\\s*(.*?)\\n");
	public static Pattern metaRobotsPattern = Pattern.compile("(<meta[^>]+?name=\"robots\"[^>]+?>)", flags);
	
	
	/**
	 * Copies the SSL states GlobalContext has gathered into this page, then clears the shared list
	 * so they are not credited to the next page.
	 */
	private void parseSSL() {
		this.sslStates.addAll(GlobalContext.sslStates);
		GlobalContext.sslStates.clear();
	}
	
	/**
	 * Flags accumulate across all robots meta tags, so index and noindex can both end up true when
	 * different tags declare them. The word boundaries keep FOLLOW from matching inside NOFOLLOW.
	 */
	private void parseMetaRobots() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = metaRobotsPattern.matcher(html);
		while(m.find()) {
			String tag = m.group(1);
			numberOfMetaRobots++;
			if(metaRobots.trim().isEmpty()) {
				this.metaRobots = tag;	
			}
			
			Matcher im = indexPattern.matcher(tag);
			if(im.find()) {
				indexDeclared = true;
			}
			
			im = noindexPattern.matcher(tag);
			if(im.find()) {
				noindexDeclared = true;
			}
			
			im = followPattern.matcher(tag);
			if(im.find()) {
				followDeclared = true;
			}
			
			im = nofollowPattern.matcher(tag);
			if(im.find()) {
				nofollowDeclared = true;
			}
			
			im = noarchivePattern.matcher(tag);
			if(im.find()) {
				noarchiveDeclared = true;
			}
		}
	}
	
	/**
	 * robots.txt is always requested over http using only the host, so the page's scheme and port
	 * are dropped. A blank body from the final host triggers a retry on the original host. Any
	 * failure, including a malformed URL, is logged and leaves the disallow flags as already set.
	 */
	private void parseRobotsTxt() {
		try {
			URL u = new URL(this.finalUrl);
			String host = u.getHost();
			this.robotsTxtURL = "http://"+host+"/robots.txt";
			this.robotsTxt = HttpUtil.betterGet(this.robotsTxtURL);
			
			// fall back to the original host when the final host has no robots.txt
			if(this.robotsTxt.trim().isEmpty()) {
				URL u2 = new URL(this.url);
				String host2 = u2.getHost();
				this.robotsTxtURL = "http://"+host2+"/robots.txt";
				this.robotsTxt = HttpUtil.betterGet(this.robotsTxtURL);
			}
			
			Matcher m = disallowPat.matcher(this.robotsTxt);
			
			// rules apply to the path and query, matched from the start
			String urlPath = new URL(this.url).getFile();
			// A URL with no path gives an empty getFile, which becomes / so that a rule of / still
			// matches it.
			urlPath = urlPath.isEmpty() ? "/" : urlPath;
			// The path comes from u, the parsed finalUrl, even when the robots.txt came from the
			// original host.
			String finalPath = u.getFile().isEmpty() ? "/" : u.getFile();
			
			while(m.find()) {
				String pat = m.group(1);
				
				// an empty rule allows everything
				if(pat.trim().isEmpty()) {
					continue;
				}
				
				// turn the robots.txt wildcard rule into a regex
				pat = robotsRuleToRegex(pat);
				
				// lookingAt anchors at the start but not the end. For the rule /private*.pdf$ the
				// regex is \Q/private\E.*\Q.pdf\E$, so /private/a.pdf matches and
				// /private/a.pdf?x=1 does not.
				Matcher m2 = Pattern.compile(pat, flags).matcher(urlPath);
				if(m2.lookingAt()) {
					this.urlHasDisallow = true;
				}
				
				m2 = Pattern.compile(pat, flags).matcher(finalPath);
				if(m2.lookingAt()) {
					this.finalUrlHasDisallow = true;
				}
			}
			
						
		}
		catch(Exception e) {
			LogUtil.error("Error fetching "+this.robotsTxtURL, e);
		}
	}
	
	private static String robotsRuleToRegex(String rule) {
		boolean anchored = rule.endsWith("$");
		if(anchored) {
			rule = rule.substring(0, rule.length()-1);
		}
		rule = rule.replaceAll("\\*+", "*");
		StringBuilder sb = new StringBuilder();
		String[] parts = rule.split("\\*", -1);
		for(int i=0; i<parts.length; i++) {
			if(i>0) {
				sb.append(".*");
			}
			if(!parts[i].isEmpty()) {
				sb.append(Pattern.quote(parts[i]));
			}
		}
		if(anchored) {
			sb.append("$");
		}
		return sb.toString();
	}
	
	/**
	 * QuestionUtil splits the raw html. Each sentence or question counts once if it contains the
	 * keyword as a substring, ignoring case, however often the keyword occurs in it.
	 */
	private void parseSentences() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		List<String> questions = QuestionUtil.parseQuestions(html);
		List<String> sentences = QuestionUtil.parseSentences(html);
		
		for(String q : questions) {
			questionCount++;
			if(q.toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInQuestions++;
			}
		}
		
		for(String q : sentences) {
			sentenceCount++;
			if(q.toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInSentences++;
			}
		}
	}
	
	/**
	 * For the keyword new york the pattern is new.?york, which matches newyork and new-york but
	 * not new%20york.
	 */
	private void parseURLs() {
		// non-word characters in the keyword may appear as any single character or not at all
		Pattern keywordPat = Pattern.compile(keyword.replaceAll("[^\\w\\d]", ".?"), flags);
		
		if(url!=null && !url.trim().isEmpty()) {
			Matcher m = keywordPat.matcher(url);
			while(m.find()) {
				this.keywordsInURL = true;
			}
		}
		
		if(finalUrl!=null && !finalUrl.trim().isEmpty()) {
			Matcher m = keywordPat.matcher(finalUrl);
			while(m.find()) {
				this.keywordsInFinalURL = true;
			}
		}
		
		// Both URLs are parsed before either host is tested, so if either one is malformed both
		// hostname flags stay false and the exception is dropped.
		try {
			URL u = new URL(url);
			URL fu = new URL(finalUrl);
			String host = u.getHost();
			String fhost = fu.getHost();
			Matcher m = keywordPat.matcher(host);
			if(m.find()) {
				keywordInHostname = true;
			}
			
			m = keywordPat.matcher(fhost);
			if(m.find()) {
				keywordInFinalHostname = true;
			}
		}
		catch(Exception e) {}
	}
	
	/**
	 * x spans both patterns. The first pattern-1 match supplies metaDescription, pattern 2
	 * supplies it only when pattern 1 found none, and numberOfMetaDescriptions is the total. The
	 * keyword flag is set if any match contains it.
	 */
	private void parseMetaDescription() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = metaDescriptionPattern1.matcher(html);
		
		int x = 0;
		while(m.find()) {
			if(x==0) {
				metaDescription = m.group(1);
			}
			
			if(m.group(1).toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInMetaDescription = true;
			}
			x++;
		}
		
		m = metaDescriptionPattern2.matcher(html);
		while(m.find()) {
			if(x==0) {
				metaDescription = m.group(1);
			}
			
			if(m.group(1).toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInMetaDescription = true;
			}
			x++;
		}
		
		numberOfMetaDescriptions = x;
	}
	
	/**
	 * The word count is the number of whitespace-separated tokens in the untouched markup, so tags
	 * and scripts count as words. Density is a percentage: 3 matches over 150 tokens gives 100 *
	 * (3 / 150.0) = 2.0. The cast avoids integer division, which would give 0 here.
	 */
	private void parseRawContent() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		String raw = html.trim().toLowerCase();
		
		this.rawWordCount = raw.split("\\s+").length;
		
		Pattern keywordPat = Pattern.compile(keyword.replaceAll("[^\\w\\d]", ".?"), flags);
		
		int x = 0;
		Matcher m = keywordPat.matcher(raw);
		while(m.find()) {
			x++;
		}
		
		this.rawKeywordCount = x;
		
		if(this.rawWordCount>0) {
			this.rawKeywordDensity = 100 * (this.rawKeywordCount/(double)this.rawWordCount);
		}
		
	}
	
	/**
	 * Uses the same density arithmetic as parseRawContent, but over cleanHtml output and with the
	 * keyword quoted, so it must appear literally. If cleaning leaves nothing, split returns one
	 * empty token, so cleanWordCount is 1.
	 */
	private void parseCleanContent() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		String clean = cleanHtml(html.trim().toLowerCase());
		
		this.cleanWordCount = clean.split("\\s+").length;
		
		Pattern keywordPat = Pattern.compile(Pattern.quote(keyword), flags);
		
		int x = 0;
		Matcher m = keywordPat.matcher(clean);
		while(m.find()) {
			x++;
		}
		
		this.cleanKeywordCount = x;
		
		if(this.cleanWordCount>0) {
			this.cleanKeywordDensity = 100 * (this.cleanKeywordCount/(double)this.cleanWordCount);
		}
		
	}

	private void parseMetaViewport() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = metaViewportPat.matcher(html);
		
		while(m.find()) {
			numberOfMetaViewports++;
			metaViewPorts.add(m.group(1));
		}
	}
	
	/**
	 * Works like parseMetaDescription: the first rel-before-href href wins, else the first
	 * href-before-rel one, and numberOfCanonicals adds both counts. canonicals separately collects
	 * each full tag's text.
	 */
	private void parseCanonical() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = relCanonicalPattern1.matcher(html);
		
		int x = 0;
		while(m.find()) {
			if(x==0) {
				canonicalUrl = m.group(1);
			}
			
			x++;
		}
		
		
		m = relCanonicalPattern2.matcher(html);
		while(m.find()) {
			if(x==0) {
				canonicalUrl = m.group(1);
			}
			x++;
		}
		
		numberOfCanonicals = x;
		
		m = relCanonicalTagPattern.matcher(html);
		while(m.find()) {
			canonicals.add(m.group(1));	
		}
	}
	
	/**
	 * Uses the same scheme as parseCanonical for rel=alternate links; alternateUrl holds only the
	 * first href found.
	 */
	private void parseAlternate() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = relAlternatePattern1.matcher(html);
		
		int x = 0;
		while(m.find()) {
			if(x==0) {
				alternateUrl = m.group(1);
			}
			x++;
		}
		
		m = relAlternatePattern2.matcher(html);
		while(m.find()) {
			if(x==0) {
				alternateUrl = m.group(1);
			}
			x++;
		}
		
		numberOfAlternates = x;
		m = relAlternateTagPattern.matcher(html);
		while(m.find()) {
			alternates.add(m.group(1));	
		}
	}
	
	/**
	 * title is the first title's inner text as written, and keywordsInTitle is set if any title
	 * contains the keyword, ignoring case.
	 */
	private void parseTitle() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = titlePattern.matcher(html);
		
		int x = 0;
		while(m.find()) {
			if(x==0) {
				title = m.group(1);
			}
			
			if(m.group(1).toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInTitle = true;
			}
			x++;
		}
		
		numberOfTitles = x;
	}
	
	/**
	 * Headings are stored in document order as kind:text, such as h2:Pricing. firstHeading can be
	 * of any level, but keywordsInFirstHeading is decided by the first h1 only. An h1 that
	 * contains the keyword adds to both keywordsInH1s and keywordsInHeadings.
	 */
	private void parseHeadings() {
		if(html==null || html.trim().isEmpty()) {
			return;
		}
		
		Matcher m = headingPattern.matcher(html);
		
		int x = 0;
		while(m.find()) {
			
			String kind = m.group(1).toLowerCase().trim();
			String text = m.group(2);
			
			headings.add(kind+":"+text);
			
			if(x==0) {
				firstHeading = text;
				firstHeadingType = kind;
			}
			if(kind.equals("h1") && firstH1.trim().isEmpty()) {
				firstH1 = text;
				if(text.toLowerCase().contains(keyword.toLowerCase())) {
					keywordsInFirstHeading = true;
				}
			}
			
			if(kind.equals("h1")) {
				numberOfH1s++;
				if(text.toLowerCase().contains(keyword.toLowerCase())) {
					keywordsInH1s++;
				}
			}
			
			if(text.toLowerCase().contains(keyword.toLowerCase())) {
				keywordsInHeadings++;
			}
			
			x++;
		}
		
		numberOfHeadings = x;
	}
	

	/**
	 * Attribute text in the opening tag is limited to 600 characters, and the body is matched
	 * lazily up to the first closing script tag.
	 */
	public static Pattern scriptTagPattern = Pattern.compile("<script(.{0,600}?)>(.*?)<\\/script>", flags);
	public static Pattern styleTagPattern = Pattern.compile("<style.{0,600}?>(.*?)<\\/style>", flags);
	public static Pattern commentPattern = Pattern.compile("<!--(.*?)-->", flags);
	public static Pattern tagPattern = Pattern.compile("<.*?>", flags);
	public static Pattern spacePattern = Pattern.compile("\\s+", flags);
	
	//does assume <head> tag, not some other subtag name
	public static Pattern headTagPattern = Pattern.compile("<head.{0,600}?>(.*?)<\\/head>", flags);
	
	/**
	 * Order matters here. &lt; and &gt; are decoded before the generic entity rule blanks them, so
	 * escaped markup becomes real tags and is stripped below. The head, script and style blocks go
	 * before the general tag rule so their bodies are removed, not just their tags. Whitespace is
	 * collapsed last so every inserted space merges into one.
	 */
	public static String cleanHtml(String html) {
		String result = "";
		if(html != null) {
			result = html;
			result = result.replaceAll("\\&lt;","<");
			result = result.replaceAll("\\&gt;",">");
			// Other named entities such as &amp; become a space. The next line does the same for
			// numeric ones such as &#39; or &#x27;, since \w covers digits and x.
			result = result.replaceAll("\\&\\w+;"," ");
			result = result.replaceAll("\\&\\#\\w+;"," ");	
			result = headTagPattern.matcher(result).replaceAll(" ");
			result = scriptTagPattern.matcher(result).replaceAll(" ");
			result = styleTagPattern.matcher(result).replaceAll(" ");
			result = commentPattern.matcher(result).replaceAll(" ");
			result = tagPattern.matcher(result).replaceAll(" ");
			result = spacePattern.matcher(result).replaceAll(" ");
			result = result.trim();
		}
		return result;
	}

}
