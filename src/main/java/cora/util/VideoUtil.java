/*
 * Detects and counts YouTube and Vimeo embed URLs in HTML by searching for their embed path
 * fragments. Null or blank HTML gives false or zero. countVideo adds the two counts, and hasVideo
 * is true when either kind is found.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUtil {
	
	public static final Pattern youtubePat = Pattern.compile("\\/\\/www\\.youtube\\.com\\/embed\\/", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
	
	public static final Pattern vimeoPat = Pattern.compile("\\/\\/player\\.vimeo\\.com\\/video\\/", 
    		(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) );
		

	/**
	 * @param html
	 * @return true if hasVimeoEmbed or hasYouTubeEmbed, else false
	 */
	public static boolean hasVideo(String html) {
		boolean result = false;
		// Vimeo is checked first; YouTube is searched only when no Vimeo embed is found.
		if (hasVimeoEmbed(html)) {
			result = true;
		} else if (hasYouTubeEmbed(html)) {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Every occurrence counts, so two Vimeo embeds and one YouTube embed give 3.
	 */
	public static Integer countVideo(String html) {
		Integer result = 0;
		result += countVimeoEmbed(html);
		result += countYouTubeEmbed(html);
		return result;
	}
	
	
	public static boolean hasYouTubeEmbed(String html) {
		boolean result = false;
		if (html != null && !html.trim().isEmpty()) {
	        Matcher m = youtubePat.matcher(html);
	        if (m.find()) result = true;
		} else { 
    		return false;
    	}
		return result;
	}
	
	
	public static Integer countYouTubeEmbed(String html) {
		Integer result = 0;
		if (html != null && !html.trim().isEmpty()) {
	        Matcher m = youtubePat.matcher(html);
	        while (m.find()) {
	        	result++;
	        }
		} else { 
    		return 0;
    	}
		return result;
	}
	
	
	public static boolean hasVimeoEmbed(String html) {
		boolean result = false;
		if (html != null && !html.trim().isEmpty()) {
	        Matcher m = vimeoPat.matcher(html);
	        if (m.find()) result = true;
		} else { 
    		return false;
    	}
		return result;
	}
	
	
	public static Integer countVimeoEmbed(String html) {
		Integer result = 0;
		if (html != null && !html.trim().isEmpty()) {
	        Matcher m = vimeoPat.matcher(html);
	        while (m.find()) {
	        	result++;
	        }
		} else { 
    		return 0;
    	}
		return result;
	}
		
}
