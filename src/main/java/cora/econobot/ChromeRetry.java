/*
 * Loads one search result URL in an off-screen Chromium browser and fills that result's WebPage
 * with the rendered HTML and the parts of the final URL. The constructor builds an engine whose
 * profile directory is picked by the static roundRobin counter, and it registers a
 * FrameLoadFinished listener. spawn() then attaches a fresh WebPage and starts navigation, so
 * setSearchResult must be called before spawn(). When the main frame finishes, the listener waits
 * for the document, copies the page data, bumps shared CoraContext counters and closes the browser
 * and engine.
 */
package cora.econobot;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import cora.CoraContext;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.CalibrationUtil;
import cora.util.LogUtil;
import cora.util.NetUtil;
import cora.util.PrefsUtil;
import cora.util.TLD;
import cora.util.WebPageUtil;

import java.io.File;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ChromeRetry extends Task<Void> {
	
	/**
	 * Set true by spawn() and false once the listener has handled the main frame or cleanUp()
	 * runs, so callers can poll getRunning() for completion.
	 */
	private boolean running = true;
	public boolean getRunning() {return running;}
	public void setRunning(boolean input) {this.running = input;}

	private Search search = null;
	public Search getSearch() {return search;}
	public void setSearch(Search input) {this.search = input;}
	
	private SearchResult searchResult = null;
    public SearchResult getSearchResult() {return searchResult;}
    public void setSearchResult(SearchResult input) {this.searchResult = input;}
	
	private Browser browser = null;
    public Browser getBrowser() {return browser;}
    public void setBrowser(Browser input) {this.browser = input;}
	
	private BrowserView browserView = null;
    public BrowserView getBrowserView() {return browserView;}
    public void setBrowserView(BrowserView input) {this.browserView = input;}
	
	private static final SecureRandom secureRandom = new SecureRandom();
	
	private File contextDir = null;
	public File getContextDir() {return contextDir;}
	public void setContextDir(File input) {this.contextDir = input;}
	
	/**
	 * Shared by every instance: roundRobin picks the profile directory and wraps within 1..500,
	 * while infiniteRobin counts every construction and never wraps.
	 */
	public static int roundRobin = 0;
	public static int infiniteRobin = 0;
	
	public ChromeRetry() {
		roundRobin ++;
		infiniteRobin ++;
		// Example: when roundRobin was 500, the increment gives 501, which resets it to 1, so
		// directory incognito1 is reused by the 501st instance.
		if (roundRobin > 500) {
			roundRobin = 1;
		}
		try {
			// Cycle through a fixed set of incognito profile directories
			File f = new File(PrefsUtil.getCoraHome()+"/incognito"+roundRobin);
			// Directory name such as "incognito7", used only to tag the empty-document log
			// message.
			String browserId = f.getName();
			
			// Make the Cora home directory if it doesn't exist
			File contextDir = new File(PrefsUtil.getCoraHome());
			if (!contextDir.exists()) {
				contextDir.mkdirs();
			}
			
			// Create the Chromium Engine
			Engine engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
					.userDataDir(f.toPath())
					.enableIncognito()
					.userAgent(CoraContext.nonGoogleUserAgent.getText().trim())
					.licenseKey("YOUR_JXBROWSER_LICENSE_KEY")
					.build());
			// The engine stays a local variable but is captured by the listener below, which
			// closes it after the page is handled.
			browser = engine.newBrowser();

			LogUtil.info("Incognito Browser created for Chrome context "+roundRobin);
			
			// Create an JavaFX BrowserView
			if (browser != null) {
				browserView = BrowserView.newInstance(browser);
					
					// The event fires for every frame, but only the main frame's load is handled;
					// sub-frame loads are ignored.
					browser.navigation().on(FrameLoadFinished.class, event -> {
						// Code to be executed after the frame is loaded
						String url = event.url();
						if (event.frame().isMain()) {
							// Values are read through the getters at event time, so a search
							// result set after construction is the one filled in.
							Browser browser = this.getBrowser();
							searchResult = this.getSearchResult();
							search = this.getSearch();
							
							CoraContext.sleep(CoraContext.chromeSleepSecs);
							
							// Injects a page flag that flips to 1 on DOMContentLoaded; if that
							// event already fired before the handler was added, the flag stays 0
							// and the poll below runs its full limit.
							event.frame().executeJavaScript("var isDocumentReady = 0; document.addEventListener(\"DOMContentLoaded\", function(){ isDocumentReady = 1; });");
							Long start= System.currentTimeMillis();
				    		Long now = System.currentTimeMillis();
				    		int isDocumentReady = 0; 
				    		// Poll for DOMContentLoaded for up to 7 seconds
				    		while (isDocumentReady == 0 && (now-start < 7000)) {
				    			try{
				    				Thread.sleep(100);
				    			}catch (Exception e) {
				    				e.printStackTrace();
								}
				    			isDocumentReady = ((Number) event.frame().executeJavaScript("isDocumentReady")).intValue();
				    			now = System.currentTimeMillis();
				    			
				    		}
							
							String html = event.frame().html();
				    		
							// Repeats the configured sleep until the frame returns HTML with
							// non-whitespace content; this loop has no time limit.
							while (html.trim().isEmpty()) {
								CoraContext.sleep(CoraContext.chromeSleepSecs);
								html = event.frame().html();
				    		}
							
							// Rendered HTML
							String renderedHtml = (String) event.frame().executeJavaScript("document.documentElement.outerHTML");
							
							if (html.isEmpty()) {
								LogUtil.error("Chrome ["+browserId+"] ChromeLoadListener got an empty HTML document");
							}
							if (searchResult != null) {
								searchResult.getWebPage().setHtml(renderedHtml);
								searchResult.getWebPage().setRenderedHtml(renderedHtml); // Rendered html
								
									searchResult.getWebPage().setSearchResult(searchResult);
									
									searchResult.getWebPage().setFinalUrl(url);
									
									URL u = null;
									String host = "";
									String domain = "";
									String subdomain = "";
									String tld = "";
									String protocol = "";
									String path = "";
									String query = "";
									String file = "";
									
									// If the URL fails to parse, fields not yet assigned keep
									// their empty strings; domain is the whole host and subdomain
									// is never filled.
									try {
										u = new URL(url);
										host = u.getHost();
										
										domain = host;
										tld = TLD.matchTLD(host);
										protocol = u.getProtocol();
										path = u.getPath();
										file = u.getFile();
										query = u.getQuery();
										
									}catch (Exception e) {}
									
									searchResult.getWebPage().setCharset(WebPageUtil.parseMetaCharset(html));
									searchResult.getWebPage().setContentType("");
									// start was taken after the initial sleep, so the load time
									// below covers the readiness poll and empty-HTML waits rather
									// than the network fetch.
									searchResult.getWebPage().setDateRequested(new Date(start));
									searchResult.getWebPage().setDomainName(domain);
									searchResult.getWebPage().setDocumentName(file);
									// Response code 200 and zero redirects are fixed values, not
									// read from the browser.
									searchResult.getWebPage().setFinalResponseCode(200);
									searchResult.getWebPage().setHostName(host);
									searchResult.getWebPage().setIpAddress(NetUtil.ipLookup(host));
									searchResult.getWebPage().setProtocol(protocol);
									searchResult.getWebPage().setLoadTimeMillis(System.currentTimeMillis() - start);
									// Size is the character count of the raw html string, not its
									// encoded byte length.
									searchResult.getWebPage().setPageByteSize(html.length());
									searchResult.getWebPage().setNumberOfRedirects(0);
									searchResult.getWebPage().setQueryString(query);
									searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
									searchResult.getWebPage().setSubdomain(subdomain);
									searchResult.getWebPage().setTld(tld);
									searchResult.getWebPage().setUrlPath(path);
									searchResult.getWebPage().setServerError(false);
									
									Integer counter = CoraContext.counter;
									CoraContext.counter++;
									LogUtil.info("Chrome Retry loaded result #"+searchResult.getOrdinal()+", "+url+" "+" "+html.length()+" BYTES   rendered: "+renderedHtml.length());
							} else {
								LogUtil.error("RetryLoadListener is working with a NULL SearchResult");
							}
							// Cleared even when no search result was set, so a waiting caller
							// stops polling in both cases.
							running = false;
							Integer successes = CoraContext.successes;
							// Every sixth success calls speedup: from 0, six handled loads reach
							// 6, which exceeds 5 and resets the count.
							CoraContext.successes++;
							if (CoraContext.successes > 5) {
								CoraContext.successes = 0;
								CalibrationUtil.speedup();
							}
							
							// Stop, browser close and engine close each sit in their own try so a
							// failure in one still lets the later ones run.
							try {
								browser.navigation().stop();
							} catch (Exception e) {
							}
							
							try {
					        	browser.close();
					    	} catch (Exception e) {
					    	}
					    	
					    	try {
					        	engine.close();
					    	} catch (Exception e) {
					    	}
							browser = null;
						}
					});
			}
			
			// Reached only if nothing above threw; a failed constructor leaves browser null, and
			// spawn() then skips navigation.
			CoraContext.disposables.add(this);
		} catch (Exception e) {
			LogUtil.error("Chrome Retry Error:", e);
		}
	}
	
	/**
	 * spawn() only starts navigation; the page data arrives later in the listener, so the end of
	 * call() does not mean the page is loaded.
	 */
	@Override
	public Void call() throws Exception {
        run();
        spawn();
        return null;
    }
	
	/**
	 * Replaces any earlier WebPage with a new one so the listener writes into a fresh object;
	 * sleeps one second before and after starting the load.
	 */
	public void spawn() {
		running = true;
		if (searchResult != null) {
			LogUtil.highlight("SPAWN CHROME : #"+searchResult.getOrdinal()+" "+searchResult.getUrl());
		}
		CoraContext.sleep(1000);
		
		if (searchResult != null) {
			WebPage wp = new WebPage();
			searchResult.setWebPage(wp);
			
			if (browser != null && searchResult != null && searchResult.getUrl() != null) {
				try {
					// URLs containing "google." keep the engine's user agent from CoraContext;
					// others get the one from preferences.
					if (!searchResult.getUrl().contains("google.")) {
						browser.userAgent(PrefsUtil.getNonGoogleUserAgent());
					}
					browser.navigation().loadUrl(searchResult.getUrl());
				} catch (Exception e) {
					LogUtil.discreetError("CHROME spawn() error", e);
				}
				CoraContext.sleep(1000);
				
			}
		}
		
	}

	
	/**
	 * Engine closing is queued onto the JavaFX thread, so running turns false before the close
	 * actually happens.
	 */
	public void cleanUp() {
		try {
			if (browser != null) {
			}
		}catch (Exception e) {
			LogUtil.error("Error stopping chrome", e);
		}
		try {
			if (browser != null) {
				Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        browser.engine().close();
                    }
                });
			}
		}catch (Exception e) {
			LogUtil.error("Error disposing chrome", e);
		}
		running = false;
	}
	
}
