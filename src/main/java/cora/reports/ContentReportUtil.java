/*
 * Walks the search results once and skips any result without a page, a URL or markup. For each
 * page it records the rank and tracked status, counts match words and terms, and adds every
 * element it finds as a Content carrying that URL, host, rank and tracked flag. The term maps
 * build up across all pages and are averaged only after the loop. A failure on one page is logged
 * and the loop moves on, so whatever that page added before the failure stays in the report.
 */
package cora.reports;

import cora.CoraData;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.content.Content;
import cora.model.content.ContentReport;
import cora.model.content.Image;
import cora.model.content.LsaWord;
import cora.model.content.OpenGraph;
import cora.util.LogUtil;
import cora.util.LsiUtil;
import cora.util.RSSUtil;
import cora.util.WebPageUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the content report (titles, headings, meta tags, anchor text, images, videos, Open Graph
 * tags, RSS feeds, match word counts and 1- to 4-word LSA terms of every ranked page) from the
 * current search.
 */
public class ContentReportUtil {

	/**
	 * Matches a whole iframe element whose src contains a video-embed path. DOTALL lets the
	 * non-greedy body span line breaks and stop at the first closing iframe, and the full match is
	 * stored as the video's text.
	 */
	private static final Pattern videoPat = Pattern.compile("<iframe[^>]+src=\"[^\"]*(?:youtube\\.com/embed/|player\\.vimeo\\.com/video/)[^\"]*\"[^>]*>.*?</iframe>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static ContentReport getContentReport(Search search) {
		ContentReport report = new ContentReport();
		// Match words are lower-cased, trimmed and de-duplicated in a sorted set, so "Shoes " and
		// "shoes" count once. With a null search the set stays empty and no counting is done.
		TreeSet<String> matchWords = new TreeSet<String>();
		if (search != null) {
			report.setSearchTerms(search.getSearch());
			if (search.getMatchWords() != null) {
				for (String w : search.getMatchWords()) {
					if (w != null && !w.isBlank()) matchWords.add(w.toLowerCase().trim());
				}
			}
		}
		report.setMatchWords(matchWords);
		// There is one sorted map per term length, from 1 to 4 words, keyed by the term, so each
		// term keeps a single LsaWord across all pages.
		List<Map<String, LsaWord>> lsa = List.of(new TreeMap<String, LsaWord>(), new TreeMap<String, LsaWord>(), new TreeMap<String, LsaWord>(), new TreeMap<String, LsaWord>());

		for (SearchResult sr : CoraData.serp.getSearchResults()) {
			try {
				if (sr == null || sr.getWebPage() == null) continue;
				String url = sr.getUrl();
				String html = sr.getWebPage().getRenderedHtml();
				// Uses the rendered markup and falls back to the raw html only when no rendered
				// form exists.
				if (html == null) html = sr.getWebPage().getHtml();
				if (url == null || html == null) continue;
				Double rank = sr.getOrdinal();
				String domain = url;
				try {
					// When the URL does not parse, domain stays the full URL string rather than
					// the page failing.
					domain = new URL(url).getHost();
				} catch (Exception e) {
				}
				// Compares boxed Doubles with equals, so a null firstTrackedOrdinal marks nothing
				// as tracked. Only the first tracked page fills the report's tracked URL, domain
				// and rank.
				boolean tracked = rank != null && rank.equals(CoraData.firstTrackedOrdinal);
				if (tracked && report.getTrackedUrl() == null) {
					report.setTrackedUrl(url);
					report.setTrackedDomain(domain);
					report.setTrackedRank(rank);
				}
				if (!report.getRankedURLs().contains(url)) {
					report.getRankedURLs().add(url);
				}
				// A URL that appears twice keeps one place in rankedURLs, but its later rank
				// overwrites the earlier one in the rank map.
				report.getUrlRankMap().put(url, rank);

				String text = WebPageUtil.cleanHtml(html).toLowerCase();
				Map<String, Integer> counts = new HashMap<String, Integer>();
				for (String w : matchWords) {
					counts.put(w, count(text, w));
				}
				report.getUrlKeywordCountMap().put(url, counts);
				List<List<String>> terms = List.of(LsiUtil.getSingleTerms(text), LsiUtil.getDoubleTerms(text), LsiUtil.getTripleTerms(text), LsiUtil.getFourTerms(text));
				for (int n = 0; n < 4; n++) {
					Set<String> onPage = new HashSet<String>();
					for (String t : terms.get(n)) {
						LsaWord w = lsa.get(n).computeIfAbsent(t, k -> new LsaWord());
						w.setWord(t);
						w.setTotal(w.getTotal() + 1);
						// total and tracked count every occurrence, while pages counts a term once
						// per page through onPage. For example, a term seen 3 times on one page
						// and once on another ends with total 4 and pages 2, which gives an
						// average of 2.0.
						if (onPage.add(t)) w.setPages(w.getPages() + 1);
						if (tracked) w.setTracked(w.getTracked() + 1);
					}
				}

				addIfText(report.getTitles(), WebPageUtil.parseTitleTag(html), url, domain, rank, tracked);
				addIfText(report.getMetaDescriptions(), WebPageUtil.parseMetaDescription(html), url, domain, rank, tracked);
				addIfText(report.getMetaKeywords(), WebPageUtil.parseMetaKeywords(html), url, domain, rank, tracked);
				for (String h : WebPageUtil.parseH1Tags(html)) if (!h.isBlank()) report.addH1(new Content(h.trim(), url, domain, rank, tracked));
				for (String h : WebPageUtil.parseH2Tags(html)) if (!h.isBlank()) report.addH2(new Content(h.trim(), url, domain, rank, tracked));
				for (String h : WebPageUtil.parseH3Tags(html)) if (!h.isBlank()) report.addH3(new Content(h.trim(), url, domain, rank, tracked));
				for (String h : WebPageUtil.parseH4Tags(html)) if (!h.isBlank()) report.addH4(new Content(h.trim(), url, domain, rank, tracked));
				for (String h : WebPageUtil.parseH5Tags(html)) if (!h.isBlank()) report.addH5(new Content(h.trim(), url, domain, rank, tracked));
				for (String h : WebPageUtil.parseH6Tags(html)) if (!h.isBlank()) report.addH6(new Content(h.trim(), url, domain, rank, tracked));
				for (Link l : WebPageUtil.parseATags(html)) {
					if (l.getText() != null && !l.getText().isBlank()) {
						report.addLinkText(new Content(l.getText().trim(), url, domain, rank, tracked));
					}
				}
				Matcher m = videoPat.matcher(html);
				while (m.find()) {
					report.addVideo(new Content(m.group(), url, domain, rank, tracked));
				}
				for (cora.model.Image i : WebPageUtil.parseImageTags(html)) {
					if (i.getSrc() == null || i.getSrc().isBlank()) continue;
					Image image = new Image();
					image.setImageUrl(i.getSrc().trim());
					image.setAlt(i.getAlt());
					image.setUrl(url);
					image.setDomain(domain);
					image.setRank(rank);
					image.setTracked(tracked);
					report.addImage(image);
				}
				String ogTitle = WebPageUtil.parseMetaOGTitle(html);
				String ogImage = WebPageUtil.parseMetaOGImage(html);
				if (!ogTitle.isBlank() || (ogImage != null && !ogImage.isBlank())) {
					OpenGraph og = new OpenGraph();
					og.setUrl(url);
					og.setTitle(ogTitle);
					og.setDescription(WebPageUtil.parseMetaOGDescription(html));
					og.setSiteName(WebPageUtil.parseMetaOGSiteName(html));
					og.setType(WebPageUtil.parseMetaOGType(html));
					og.setImage(ogImage);
					og.setDomain(domain);
					og.setRank(rank);
					og.setTracked(tracked);
					report.addOpenGraph(og);
				}
				for (String rss : RSSUtil.getRssUrls(html)) {
					report.addRss(rss);
				}
			} catch (Exception e) {
				LogUtil.error("Content Report Error: " + sr.getUrl(), e);
			}
		}
		// The four adders line up with the four maps by index, so the n-word terms go to addWordn.
		List<Consumer<LsaWord>> adds = List.of(report::addWord1, report::addWord2, report::addWord3, report::addWord4);
		for (int n = 0; n < 4; n++) {
			for (LsaWord w : lsa.get(n).values()) {
				// pages was raised at least once for every stored term, because a term enters its
				// map only while it is being counted on a page.
				w.setAverage((double) w.getTotal() / w.getPages());
				adds.get(n).accept(w);
			}
		}
		return report;
	}

	private static void addIfText(List<Content> list, String text, String url, String domain, Double rank, boolean tracked) {
		if (text != null && !text.isBlank()) {
			list.add(new Content(text.trim(), url, domain, rank, tracked));
		}
	}

	/**
	 * Counts non-overlapping substring hits, so a word also matches inside longer words. For
	 * example, "shoe" in "shoes shoe" is found at 0 and then at 6, which gives 2.
	 */
	private static int count(String text, String word) {
		int n = 0;
		for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
			n++;
		}
		return n;
	}
}
