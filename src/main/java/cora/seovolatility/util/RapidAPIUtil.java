/*
 * Fetches one page of search results through a remote service and turns the marker-delimited text
 * reply into a GoogleSERP. getGoogleSERP reads the query, country, language, offset and location
 * from GlobalContext controls and PrefsUtil, and posts them via HttpUtil.simpleSSLPost. It then
 * splits the reply into raw HTML, variant terms and results. In Mobile mode a second post supplies
 * the results instead, and the method also resets the featured-snippet fields in GlobalContext.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.model.GoogleResult;
import cora.seovolatility.model.GoogleSERP;
import cora.util.CountryLangUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RapidAPIUtil {
	
	private static final SecureRandom rand = new SecureRandom();

	public static GoogleSERP getGoogleSERP() {
		GoogleSERP none = null;

		// Returns null, not an empty GoogleSERP, once GlobalContext.aborted is set, so callers
		// must check for null.
		if (GlobalContext.aborted == true) {
			return (none);
		}

		String serial = cora.util.PrefsUtil.getSerialKey().trim();

		String q = GlobalContext.keywordsTextField.getText().trim();

		String proxyCountry = PrefsUtil.getProxyCountry();
		
		String defaultCountry = PrefsUtil.getDefaultCountry();
		String defaultCountryCode = "us";
		CountryLangUtil.lookupCountryCode(defaultCountry);

		String defaultLanguage = PrefsUtil.getDefaultLanguage();
		String defaultLanguageCode = "en";
		CountryLangUtil.lookupLanguageCode(defaultLanguage);

		// The language and country picked in the UI decide the codes sent; both choice boxes need
		// a selection or toString throws.
		String selectedLanguage = GlobalContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString();
		defaultLanguageCode = CountryLangUtil.lookupLanguageCode(selectedLanguage);

		String selectedCountry = GlobalContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString();
		defaultCountryCode = CountryLangUtil.lookupCountryCode(selectedCountry);

		String gl = "";
		if(!defaultCountryCode.isEmpty()) {
			gl = "&gl=" + defaultCountryCode;
		}

		String hl = "";
		if(!defaultLanguageCode.isEmpty()) {
			hl = "&hl=" + defaultLanguageCode;
		}

		String startAt = "";
		Integer start = 0;
		// A positive stored start both adds &start=N and is added to each parsed ordinal, so with
		// start 10 a result numbered 3 is stored as 13.
		if(PrefsUtil.getStartAt() > 0) {
			startAt = "&start=" + PrefsUtil.getStartAt();
			start = PrefsUtil.getStartAt();
		}

		Integer depth = 100;

		String near = GlobalContext.nearTextField.getText();

		String uule = "";
		if (near != null && !near.trim().isEmpty()) {
			uule = NearUtil.getToken(near);
		}

		// Example: query best shoes, no offset or location, codes us and en give
		// q=best+shoes&num=100&gl=us&hl=en&rand=N. N is a fresh random int below 99999999, so
		// repeated requests differ.
		String temp = "q=" + encode(q) + "&num=" + depth + startAt + gl + hl + uule + "&rand=" + rand.nextInt(99999999);

		Map<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("serial", serial);
		params.put("params", temp);
		params.put("proxy", proxyCountry);
		
		System.out.println("temp: " + temp);
		System.out.println("enc temp: " + encode(temp));
		
		String url = "https://serp-service.example/services/volatility-serp-service2.php";

		String begin = GlobalContext.logsdf.format(new Date());
		long startMillis = System.currentTimeMillis();
		String html = HttpUtil.simpleSSLPost(url, params);
		long endMillis = System.currentTimeMillis();
		String end = GlobalContext.logsdf.format(new Date());

		System.out.println(html);

		String mobileHtml = "";
		// Mobile mode reposts the same params, including the same rand value, to the mobile
		// endpoint.
		if(GlobalContext.mode.getSelectionModel().getSelectedItem().toString().equals("Mobile")) {
			url = "https://serp-service.example/services/volatility-mobile-service2.php";
			mobileHtml = HttpUtil.simpleSSLPost(url, params);
		}

		GoogleSERP serp = new GoogleSERP();
		if (html != null && !html.trim().isEmpty()) {
			if (html.trim().startsWith("Error:")) {
				serp.setError(html.trim());
			} else {

				// Expected layout is variations block, ### results ###, result lines, ### html
				// ###, raw page. Without the html marker both splits come up short and the reply
				// is reported as malformed.
				String[] htmlSplit = html.split("### html ###", 2);

				String googleHtml = htmlSplit.length == 2 ? htmlSplit[1] : "";
				serp.setGoogleHTML(googleHtml);

				String[] parts = (htmlSplit.length == 2 ? htmlSplit[0] : "").split("### results ###", 2);

				if (parts != null && parts.length == 2) {

					String vtmp = parts[0].trim().trim();

					String[] vtmpparts = vtmp.split("### broad variations ###", 2);

					// Only text before ### broad variations ### is used, with the first ###
					// variations ### marker removed; each remaining line becomes one variant.
					String v = vtmpparts[0].trim().replaceFirst("### variations ###", "");
					if (vtmpparts.length > 1) vtmpparts[1].trim();

					String variationType = "Broad Variations";

					String variationSelection = v;

					String r = parts[1].trim();

					String[] vs = variationSelection.trim().split("\\n");
					String[] rs = r.trim().split("\\n");
					Set<String> mw = new HashSet<String>();

					StringBuilder matchesString = new StringBuilder();

					for (String variant : vs) {
						if (matchesString.length() > 0) {
							matchesString.append("|");
						}
						matchesString.append(variant);
						serp.getVariants().add(variant);
						mw.add(variant);
					}

					for (String result : rs) {
						// Each line holds ordinal, URL, title and description joined by
						// tab-hash-tab, and shorter lines are skipped. Ordinal fs becomes 0 and
						// its URL gets #fs appended. Any other non-numeric ordinal makes
						// Integer.valueOf throw out of this method.
						String[] rparts = result.split("\\t#\\t", 4);
						if (rparts != null && rparts.length == 4) {

							String myOrd = rparts[0].trim();
							if (myOrd.equals("fs")) {
								myOrd = "0";
								rparts[1] = rparts[1].trim() + "#fs";
							}

							GoogleResult gr = new GoogleResult();
							gr.setOrdinal(Integer.valueOf(myOrd) + start);
							gr.setUrl(rparts[1].trim());
							gr.setText(rparts[2].trim());
							gr.setDescription(TextNormalizerUtil.normalize(rparts[3].trim()));
							serp.getResults().add(gr);

						}
					}
				} else {
					serp.setError("Malformed Response from Google API");
				}
			}

			// Cleared on every non-empty reply, including error replies.
			GlobalContext.fsURL = "";
			GlobalContext.fsTITLE = "";
			GlobalContext.fsDESCRIPTION = "";


			if (!mobileHtml.isEmpty()) {
				// Mobile results replace the desktop ones, while variants and raw HTML from the
				// first reply are kept; the mobile reply only needs the results marker.
				serp.getResults().clear();

				String[] parts = mobileHtml.split("### results ###", 2);

				if (parts != null && parts.length == 2) {

					String r = parts[1].trim();

					String[] rs = r.trim().split("\\n");

					for (String result : rs) {
						String[] rparts = result.split("\\t#\\t", 4);
						if (rparts != null && rparts.length == 4) {

							String myOrd = rparts[0].trim();
							if (myOrd.equals("fs")) {
								myOrd = "0";
								rparts[1] = rparts[1].trim() + "#fs";
							}

							GoogleResult gr = new GoogleResult();
							gr.setOrdinal(Integer.valueOf(myOrd) + start);
							gr.setUrl(rparts[1].trim());
							gr.setText(rparts[2].trim());
							gr.setDescription(TextNormalizerUtil.normalize(rparts[3].trim()));
							serp.getResults().add(gr);

						}
					}
				} else {
					serp.setError("Malformed Mobile Response from Google API");
				}
			}
		} else {
			serp.setError("Empty Response from Google API");
		}

		// Elapsed time is whole milliseconds divided by 1000 in long arithmetic, so 2500 ms shows
		// as 2 before GlobalContext.df formats it.
		serp.setBenchmark("<span style=\"color:#600;\">" + proxyCountry + "</span> - <span style=\"color:#060;\">" + GlobalContext.df.format((endMillis - startMillis) / 1000) + " seconds.</span> <span style=\"color:#aaa;\">( " + begin + " - " + end + " )</span>");

		return (serp);
	}

	/**
	 * Encodes with the UTF8 charset name, so best shoes? becomes best+shoes%3F; null stays null,
	 * and an encoding exception returns the input unchanged.
	 */
	public static String encode(String input) {
		if (input != null) {
			try {
				input = URLEncoder.encode(input, "UTF8");
			} catch (Exception ee) {
			}
		}
		return (input);
	}

}
