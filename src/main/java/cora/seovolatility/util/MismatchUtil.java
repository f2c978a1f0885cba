package cora.seovolatility.util;

public class MismatchUtil {

	public static Boolean mismatchEquals(String url1, String url2) {
		Boolean result = false;
		if (url1 != null && url2 != null && !url1.trim().isEmpty() && !url2.trim().isEmpty()) {
			url1 = url1.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("www\\.", "").replaceFirst("\\/$", "");
			url2 = url2.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("www\\.", "").replaceFirst("\\/$", "");
			result = url1.equals(url2);
		}
		return result;
	}

	public static Boolean hasProtocolMismatch(String url1, String url2) {
		Boolean result = false;
		if (url1 != null && url2 != null && !url1.trim().isEmpty() && !url2.trim().isEmpty()) {
			url1 = url1.trim().replaceFirst("www\\.", "").replaceFirst("\\/$", "");
			url2 = url2.trim().replaceFirst("www\\.", "").replaceFirst("\\/$", "");
			result = mismatchEquals(url1, url2) && !url1.equals(url2);
		}
		return result;
	}

	public static Boolean hasWWWMismatch(String url1, String url2) {
		Boolean result = false;
		if (url1 != null && url2 != null && !url1.trim().isEmpty() && !url2.trim().isEmpty()) {
			url1 = url1.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("\\/$", "");
			url2 = url2.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("\\/$", "");
			result = mismatchEquals(url1, url2) && !url1.equals(url2);
		}
		return result;
	}

	/**
	 * Same idea for the trailing slash.
	 */
	public static Boolean hasTrailingSlashMismatch(String url1, String url2) {
		Boolean result = false;
		if (url1 != null && url2 != null && !url1.trim().isEmpty() && !url2.trim().isEmpty()) {
			url1 = url1.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("www\\.", "");
			url2 = url2.trim().replaceFirst("http:\\/\\/", "").replaceFirst("https:\\/\\/", "").replaceFirst("www\\.", "");
			result = mismatchEquals(url1, url2) && !url1.equals(url2);
		}
		return result;
	}

}
