package cora.seovolatility.util;

import com.jscape.inet.http.Http;
import com.jscape.inet.http.HttpRequest;
import com.jscape.inet.http.HttpResponse;
import com.jscape.inet.https.Https;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * this class contains static helper methods for http requests
 */
public class HttpUtil {

	/**
	 * send simple get request to a web page and return the content
	 * @param address the http or https address to load
	 * @return the text content of the page
	 */
	public static String simpleGet(String address){
		LogUtil.debug("simple get: " + address);
		StringBuilder ret = new StringBuilder();
		try {
			URL url = new URL(address);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");

			InputStream ins = con.getInputStream();
			InputStreamReader isr = new InputStreamReader(ins);
			BufferedReader in = new BufferedReader(isr);
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				// Each line is trimmed and ended with a newline, so indentation and the original
				// line endings are not kept.
				ret.append(inputLine.trim() + "\n");
			}
			in.close();
		} catch (Exception e) {LogUtil.error("HttpUtil.simpleGet():",e);}
		// After a failure the text read so far is returned, which may be empty.
		return ret.toString();
	}
	
	public static String betterGet(String address){
		System.out.println("betterGet:  " + address);
		String ret = "";
		if(address.toLowerCase().startsWith("https://")){
			Https https = new Https();
			try { 
				HttpRequest request = new HttpRequest(address);
				HttpResponse response = https.getResponse(request);
				String location = "";
				try {
					// A missing header or any error reading it leaves location empty, so the body
					// is returned instead.
					location = response.getHeader("Location").getValueString();
				} catch (Exception e1) {}
				if(location != null && !location.trim().isEmpty()){
					// A relative Location is resolved against the requested address, and the chain
					// continues in limitedGet with tries at 1, so at most ten more requests follow
					// this one.
					ret = limitedGet(new URL(new URL(address), location).toString(), 1);
				}else{
					ret = new String(response.getBody()); 
				}
			} catch(Exception exc) { System.out.println(exc);} 
		}else{
			Http http = new Http();
			try { 
				HttpRequest request = new HttpRequest(address);
				HttpResponse response = http.getResponse(request);
				String location = "";
				try {
					location = response.getHeader("Location").getValueString();
				} catch (Exception e1) {}
				if(location != null && !location.trim().isEmpty()){
					ret = limitedGet(new URL(new URL(address), location).toString(), 1);
				}else{
					ret = new String(response.getBody()); 
				}
			} catch(Exception exc) { exc.printStackTrace();} 
		}
		return ret;
	}
	
	public static String limitedGet(String address, int tries){
		System.out.println("limitedGet: " + tries + " " + address);
		String ret = "";
		// tries counts the requests in a redirect chain: calls with 1 to 10 send a request, and
		// the 11th returns an empty string without one.
		if(tries <= 10){
			try { 
				if(address.toLowerCase().startsWith("https://")){
					Https https = new Https();
					HttpRequest request = new HttpRequest(address);
					HttpResponse response = https.getResponse(request);
					String location = "";
					try {
						location = response.getHeader("Location").getValueString();
					} catch (Exception e1) {}
					if(location != null && !location.trim().isEmpty()){
						// The result of the rest of the chain becomes this call's result, so a
						// failure anywhere in it yields an empty string.
						ret = limitedGet(new URL(new URL(address), location).toString(), tries+1);
					}else{
						ret = new String(response.getBody()); 
					}
				}else{
					Http http = new Http();
					HttpRequest request = new HttpRequest(address);
					HttpResponse response = http.getResponse(request);
					String location = "";
					try {
						location = response.getHeader("Location").getValueString();
					} catch (Exception e1) {}
					if(location != null && !location.trim().isEmpty()){
						ret = limitedGet(new URL(new URL(address), location).toString(), tries+1);
					}else{
						ret = new String(response.getBody()); 
					}
				}
			} catch(Exception exc) { exc.printStackTrace();} 
		}
		// ret is only set after a full response, so an exception leaves it empty.
		return ret;
	}

	/**
	 * @param url the url to post to
	 * @param map the map of http post parameters
	 * @return simple String
	 */
	public static String simpleSSLPost(String url, Map<String, String> map) {
		String ret = "";
		// A null or blank url, or a null map, returns an empty string without a request.
		if(url != null && map != null && !url.trim().isEmpty()){
			try{
				// Https is used whatever the scheme of url.
				com.jscape.inet.https.Https https = new com.jscape.inet.https.Https();
				com.jscape.inet.http.HttpRequest request = new com.jscape.inet.http.HttpRequest(url);
				request.setUTF8(true);
				request.setMethod("post");
				request.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
				// Each map entry becomes one form parameter of the POST.
				for(String k : map.keySet()){
					request.addParameter(k, map.get(k));
				}
				com.jscape.inet.http.HttpResponse response = https.getResponse(request);
				// Bodies with any status other than 200 are dropped, and an empty string is
				// returned.
				if(response.getResponseCode() == 200){
					ret = response.getBody();
				}
			}catch(Exception e){LogUtil.error("SimpleSslPost() Error: ",e);}
		}
		return ret;
	}
	
	public static String proxyGet(String address, int tries, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String ua){
		System.out.println("proxyGet: " + tries + " " + address);
		String ret = "";
		// The 10-request limit is shared with limitedGet, since tries is passed on increasing.
		if(tries <= 10){
			try { 
				if(address.toLowerCase().startsWith("https://")){
					Https https = new Https();
					HttpRequest request = new HttpRequest(address);
					request.setUserAgent(ua);
					request.setProxyHost(proxyHost);
					// A port that is not a number throws NumberFormatException, which is caught
					// below, so the call returns an empty string.
					request.setProxyPort(Integer.valueOf(proxyPort));
					request.setProxyLogin(proxyUser,proxyPassword);
					HttpResponse response = https.getResponse(request);
					String location = "";
					try {
						location = response.getHeader("Location").getValueString();
					} catch (Exception e1) {}
					if(location != null && !location.trim().isEmpty()){
						// Redirects go to limitedGet with the raw Location value, not resolved
						// against address, and limitedGet sets neither the proxy nor ua, so only
						// this first request uses them.
						ret = limitedGet(location, tries+1);
					}else{
						ret = new String(response.getBody()); 
					}
				}else{
					Http http = new Http();
					HttpRequest request = new HttpRequest(address);
					request.setUserAgent(ua);
					request.setProxyHost(proxyHost);
					request.setProxyPort(Integer.valueOf(proxyPort));
					request.setProxyLogin(proxyUser,proxyPassword);
					HttpResponse response = http.getResponse(request);
					String location = "";
					try {
						location = response.getHeader("Location").getValueString();
					} catch (Exception e1) {}
					if(location != null && !location.trim().isEmpty()){
						ret = limitedGet(location, tries+1);
					}else{
						ret = new String(response.getBody()); 
					}
				}
			} catch(Exception exc) { exc.printStackTrace();} 
		}
		return ret;
	}

}
