package cora.util;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class searches within the HTML of a web page for RSS feed URLs and returns them back
 * as a Set<String>.
 */

public class RSSUtil {

	/**
	 * The href must be double-quoted and at most 300 characters. The type must be exactly
	 * application/rss+xml, ignoring case, so Atom feeds are not found.
	 */
	public static final Pattern pat1 = Pattern.compile("<link[^>]+?type=\"application\\/rss\\+xml\"[^>]+?href=\"([^\"]{0,300}?)\"", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern pat2 = Pattern.compile("<link[^>]+?href=\"([^\"]{0,300}?)\"[^>]+?type=\"application\\/rss\\+xml\"", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	public static Set<String> getRssUrls(String html) {

		// A TreeSet keeps the URLs sorted and drops duplicates, so a link found by both patterns
		// is returned once. Null HTML gives an empty set.
		Set<String> set = new TreeSet<String>();
		if(html == null)
			return set;
		
		// There are two possible ordering of attributes in this RSS tag. It either looks like:
		// <link rel="alternate" type="application/rss+xml" href="/?feed=rss2" />
		// <link href="/?feed=rss2" rel="alternate" type="application/rss+xml" />
		
		// so lets check for both cases
		Matcher m = pat1.matcher(html);
		while(m.find()){
			set.add(m.group(1));
		}
		
		m = pat2.matcher(html);
		while(m.find()){
			set.add(m.group(1));
		}
		
		return set;
	}

}
