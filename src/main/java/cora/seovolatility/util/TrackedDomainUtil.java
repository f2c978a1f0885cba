package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TrackedDomainUtil {

	
	/**
	 * Returns false for blank or unparseable URLs.
	 */
	public static Boolean isURLTracked(String url) {
		Boolean result = false;
		if(url != null && !url.trim().isEmpty()) {
			try {
				URL u = new URL(url);
				String host = u.getHost();
				result = isDomainTracked(host);
			} catch (Exception ee) {
				
			}
		}
		return(result);
	}
	
	/**
	 * Matches the domain or any subdomain, ignoring case: blog.example.com matches example.com,
	 * badexample.com doesn't.
	 */
	public static Boolean isDomainTracked(String domain) {
		Boolean result = false;
		if(domain != null && !domain.trim().isEmpty()) {
			String list = GlobalContext.domains.getText().trim().toLowerCase();
			String[] tmp = list.split("\n");
			List<String> domains = new ArrayList<String>();
			for(String w : tmp) {
				w = w.trim();
				if(!w.isEmpty()) {
					domains.add(w);
				}
			}
			domain = domain.trim().toLowerCase();
			for(String d : domains) {
				if(domain.equals(d) || domain.endsWith("." + d)) {
					result = true;
				}
			}
		}
		return(result);
	}
}
