/*
 * Stores the application's settings as typed key/value pairs in a per-user java.util.prefs node,
 * and keeps two larger text settings in files. Generic typed setters and getters wrap the node.
 * Each named accessor below delegates to one of them with a fixed key and default, so the key
 * string, not the method name, identifies the stored value. The two file-backed settings resolve
 * their folder from the stored user home on every call, so changing the user home moves where
 * those files are read and written.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

import java.io.File;
import java.util.prefs.Preferences;

public class PrefsUtil {

	/***********************************************************************************************************************************************
	 * 
	 * PREFERENCE UTILITIES
	 * 
	 ***********************************************************************************************************************************************/
	
    public static Preferences prefs = Preferences.userNodeForPackage(GlobalContext.class);
    
    /**
     * A null key or value makes this a no-op, so passing null leaves the previous value in place
     * instead of clearing it; the other typed setters below use the same guard.
     */
    public static void setStringPreference(String key, String value) {
    	if(key != null && value != null) {
    		prefs.put(key, value);
    	}
    }
    
    /**
     * The Integer is unboxed into putInt, which keeps it in the node as its text form.
     */
    public static void setIntegerPreference(String key, Integer value) {
    	if(key != null && value != null) {
    		prefs.putInt(key, value);
    	}
    }
    
    public static void setLongPreference(String key, Long value) {
    	if(key != null && value != null) {
    		prefs.putLong(key, value);
    	}
    }
    
    public static void setDoublePreference(String key, Double value) {
    	if(key != null && value != null) {
    		prefs.putDouble(key, value);
    	}
    }
    
    public static void setBooleanPreference(String key, Boolean value) {
    	if(key != null && value != null) {
    		prefs.putBoolean(key, value);
    	}
    }

    /**
     * With a null key the default comes back without touching the node; otherwise a stored string
     * wins and the default is used only when the key is absent.
     */
    public static String getStringPreference(String key, String defaultValue) {
    	String result = null;
    	if(key != null) {
    		result = prefs.get(key, defaultValue);
    	} else {
    		result = defaultValue;
    	}
    	return(result);
    }
    
    /**
     * Preferences.getInt also returns the default when the stored text cannot be read as an int,
     * so a bad entry reads as the default instead of failing; the long, double and boolean getters
     * behave the same way.
     */
    public static Integer getIntegerPreference(String key, int defaultValue) {
    	Integer result = null;
    	if(key != null) {
    		result = prefs.getInt(key, defaultValue);
    	} else {
    		result = defaultValue;
    	}
    	return(result);
    }
    
    public static Long getLongPreference(String key, long defaultValue) {
    	Long result = null;
    	if(key != null) {
    		result = prefs.getLong(key, defaultValue);
    	} else {
    		result = defaultValue;
    	}
    	return(result);
    }
    
    public static Double getDoublePreference(String key, double defaultValue) {
    	Double result = null;
    	if(key != null) {
    		result = prefs.getDouble(key, defaultValue);
    	} else {
    		result = defaultValue;
    	}
    	return(result);
    }
    
    public static Boolean getBooleanPreference(String key, boolean defaultValue) {
    	Boolean result = null;
    	if(key != null) {
    		result = prefs.getBoolean(key, defaultValue);
    	} else {
    		result = defaultValue;
    	}
    	return(result);
    }

    /**
     * Root for the other path defaults: the output directory, the check-index home and the
     * file-backed preferences all build on this value, which falls back to the JVM's user.home
     * property when unset.
     */
    public static String getUserHome() {
    	String result = getStringPreference("userHome", System.getProperty("user.home"));
    	return(result);
    }
    
    /**
     * Null or blank input stores the system home explicitly rather than removing the key, so later
     * reads return the same value either way.
     */
    public static void setUserHome(String input) {
    	if(input == null || input.trim().isEmpty()) {
    		input = System.getProperty("user.home");
    	}
    	setStringPreference("userHome", input);
    }
    
    /**
     * The default is resolved at read time, so until an output directory is saved it follows any
     * change to userHome.
     */
    public static String getOutputDirectory() {
    	String result = getStringPreference("outputDirectory", getUserHome());
    	return(result);
    }
    
    /**
     * Blank input stores the user home as resolved now, so a later change to userHome no longer
     * moves the output directory.
     */
    public static void setOutputDirectory(String input) {
    	if(input == null || input.trim().isEmpty()) {
    		input = getUserHome();
    	}
    	setStringPreference("outputDirectory", input);
    }
    
    /**
     * An empty string marks an unset serial; setSerialKey(null) is dropped by the null guard
     * rather than clearing it.
     */
    public static String getSerialKey() {
    	String result = getStringPreference("CheckIndexSerialKey", "");
    	return(result);
    }

    public static void setSerialKey(String input) {
    	setStringPreference("CheckIndexSerialKey", input);
    }
    
    /**
     * The default is the user home plus /seo-volatility, the same folder the file-backed
     * preferences use; home /home/u gives /home/u/seo-volatility.
     */
    public static String getCheckIndexHome() {
    	String result = getStringPreference("CheckIndexHome", getUserHome() + "/seo-volatility");
    	return(result);
    }

    public static void setCheckIndexHome(String input) {
    	if(input == null || input.trim().isEmpty()) {
    		input = getUserHome() + "/seo-volatility";
    	}
    	setStringPreference("CheckIndexHome", input);
    }
    
    /**
     * Read from Proxies.pref in the seo-volatility folder, not from the node; empty when that file
     * does not exist.
     */
    public static String getProxies() {
    	String result = loadFilePreference("Proxies", "");
    	return(result);
    }
    
    public static void setProxies(String input) {
    	saveFilePreference("Proxies", input);
    }
    
    public static String getURL() {
    	String result = getStringPreference("URL", "");
    	return(result);
    }
    
    public static void setURL(String input) {
    	setStringPreference("URL", input);
    }
    
    public static String getNear() {
    	String result = getStringPreference("Near", "");
    	return(result);
    }
    
    public static void setNear(String input) {
    	setStringPreference("Near", input);
    }
    
    public static String getKeywords() {
    	String result = getStringPreference("Keywords", "");
    	return(result);
    }

    public static void setKeywords(String input) {
    	setStringPreference("Keywords", input);
    }
    
    /**
     * The stored key is the literal string getDefaultCountry, so renaming it would orphan values
     * already saved; the default is a display name, not a code.
     */
    public static String getDefaultCountry() {
    	String result = getStringPreference("getDefaultCountry", "United States");
    	return(result);
    }

    public static void setDefaultCountry(String input) {
    	setStringPreference("getDefaultCountry", input);
    }
    
    /**
     * Key is the literal getDefaultLanguage; the default takes the form code, dash, name, as in en
     * - English.
     */
    public static String getDefaultLanguage() {
    	String result = getStringPreference("getDefaultLanguage", "en - English");
    	return(result);
    }

    public static void setDefaultLanguage(String input) {
    	setStringPreference("getDefaultLanguage", input);
    }
    
    public static Integer getHtmlByteLimit() {
    	Integer result = getIntegerPreference("HtmlByteLimit", 250000);
    	return(result);
    }
    
    public static void setHtmlByteLimit(Integer input) {
    	setIntegerPreference("HtmlByteLimit", input);
    }
    
    /**
     * Zero means no offset; RapidAPIUtil sends a positive value as the start parameter and adds it
     * to each parsed result ordinal.
     */
    public static Integer getStartAt() {
    	Integer result = getIntegerPreference("startAt", 0);
    	return(result);
    }
    
    public static void setStartAt(Integer input) {
    	setIntegerPreference("startAt", input);
    }
    
    public static Integer getTimeoutSeconds() {
    	Integer result = getIntegerPreference("TimeoutSeconds", 20);
    	return(result);
    }
    
    public static void setTimeoutSeconds(Integer input) {
    	setIntegerPreference("TimeoutSeconds", input);
    }
  
    /**
     * Main window geometry is stored as doubles, defaulting to position 100,100 and size 1500 by
     * 650.
     */
    public static Double getMainWindowX() {
    	Double result = getDoublePreference("mainWindowX", (double) 100);
    	return(result);
    }

    public static void setMainWindowX(Double input) {
    	setDoublePreference("mainWindowX", input);
    }

    public static Double getMainWindowY() {
    	Double result = getDoublePreference("mainWindowY", (double) 100);
    	return(result);
    }

    public static void setMainWindowY(Double input) {
    	setDoublePreference("mainWindowY", input);
    }

    public static Double getMainWindowW() {
    	Double result = getDoublePreference("mainWindowW", (double) 1500);
    	return(result);
    }

    public static void setMainWindowW(Double input) {
    	setDoublePreference("mainWindowW", input);
    }

    public static Double getMainWindowH() {
    	Double result = getDoublePreference("mainWindowH", (double) 650);
    	return(result);
    }

    public static void setMainWindowH(Double input) {
    	setDoublePreference("mainWindowH", input);
    }

    /**
     * The settings window keeps its own geometry keys, defaulting to 100,100 and 1024 by 604,
     * separate from the main window's.
     */
    public static Double getSettingsX() {
    	Double result = getDoublePreference("settingsX", (double) 100);
    	return(result);
    }

    public static void setSettingsX(Double input) {
    	setDoublePreference("settingsX", input);
    }

    public static Double getSettingsY() {
    	Double result = getDoublePreference("settingsY", (double) 100);
    	return(result);
    }

    public static void setSettingsY(Double input) {
    	setDoublePreference("settingsY", input);
    }

    public static Double getSettingsW() {
    	Double result = getDoublePreference("settingsW", (double) 1024);
    	return(result);
    }

    public static void setSettingsW(Double input) {
    	setDoublePreference("settingsW", input);
    }

    public static Double getSettingsH() {
    	Double result = getDoublePreference("settingsH", (double) 604);
    	return(result);
    }

    public static void setSettingsH(Double input) {
    	setDoublePreference("settingsH", input);
    }

    public static Boolean getDisableLinks() {
    	Boolean result = getBooleanPreference("disableLinks", false);
    	return(result);
    }

    public static void setDisableLinks(Boolean input) {
    	setBooleanPreference("disableLinks", input);
    }

    public static Boolean getOutputCsv() {
    	Boolean result = getBooleanPreference("outputCsv", false);
    	return(result);
    }

    public static void setOutputCsv(Boolean input) {
    	setBooleanPreference("outputCsv", input);
    }

    public static Boolean getHighlightVariants() {
    	Boolean result = getBooleanPreference("highlightVariants", false);
    	return(result);
    }

    public static void setHighlightVariants(Boolean input) {
    	setBooleanPreference("highlightVariants", input);
    }

    /**
     * TextNormalizerUtil reads the GlobalContext cleanCharacters control, not this stored value.
     */
    public static Boolean getCleanCharacters() {
    	Boolean result = getBooleanPreference("cleanCharacters", false);
    	return(result);
    }

    public static void setCleanCharacters(Boolean input) {
    	setBooleanPreference("cleanCharacters", input);
    }

    /**
     * RapidAPIUtil sends this unchanged as the proxy form field and shows it in the benchmark
     * line.
     */
    public static String getProxyCountry() {
    	String result = getStringPreference("ProxyCountry", "US");
    	return(result);
    }

    public static void setProxyCountry(String input) {
    	setStringPreference("ProxyCountry", input);
    }

	/**
	 * The seven show toggles from here through showSearchResultSnapshot all default to true, so
	 * each report section appears until the user turns it off.
	 */
	public static Boolean getShowRankingProbabilities() {
		Boolean result = getBooleanPreference("showRankingProbabilities", true);
		return(result);
	}

	public static void setShowRankingProbabilities(Boolean input) {
		setBooleanPreference("showRankingProbabilities", input);
	}

	public static Boolean getShowHowToRead() {
		Boolean result = getBooleanPreference("showHowToRead", true);
		return(result);
	}

	public static void setShowHowToRead(Boolean input) {
		setBooleanPreference("showHowToRead", input);
	}

	public static Boolean getShowCannibalization() {
		Boolean result = getBooleanPreference("showCannibalization", true);
		return(result);
	}

	public static void setShowCannibalization(Boolean input) {
		setBooleanPreference("showCannibalization", input);
	}

	public static Boolean getShowTitleVariance() {
		Boolean result = getBooleanPreference("showTitleVariance", true);
		return(result);
	}

	public static void setShowTitleVariance(Boolean input) {
		setBooleanPreference("showTitleVariance", input);
	}

	public static Boolean getShowDescriptionVariance() {
		Boolean result = getBooleanPreference("showDescriptionVariance", true);
		return(result);
	}

	public static void setShowDescriptionVariance(Boolean input) {
		setBooleanPreference("showDescriptionVariance", input);
	}

	public static Boolean getShowVariantKeywordVolatility() {
		Boolean result = getBooleanPreference("showVariantKeywordVolatility", true);
		return(result);
	}

	public static void setShowVariantKeywordVolatility(Boolean input) {
		setBooleanPreference("showVariantKeywordVolatility", input);
	}

	public static Boolean getShowSearchResultSnapshot() {
		Boolean result = getBooleanPreference("showSearchResultSnapshot", true);
		return(result);
	}

	public static void setShowSearchResultSnapshot(Boolean input) {
		setBooleanPreference("showSearchResultSnapshot", input);
	}

	/**
	 * Unlike the show toggles above, this flag and the next two default to false.
	 */
	public static Boolean getLeftJustify() {
		Boolean result = getBooleanPreference("LeftJustify", false);
		return(result);
	}

	public static void setLeftJustify(Boolean input) {
		setBooleanPreference("LeftJustify", input);
	}
	
	public static Boolean getMrvGroupings() {
		Boolean result = getBooleanPreference("MrvGroupings", false);
		return(result);
	}

	public static void setMrvGroupings(Boolean input) {
		setBooleanPreference("MrvGroupings", input);
	}
	
	public static Boolean getXNotation() {
		Boolean result = getBooleanPreference("XNotation", false);
		return(result);
	}

	public static void setXNotation(Boolean input) {
		setBooleanPreference("XNotation", input);
	}
	
	/**
	 * Kept in TrackedDomains.pref; TrackedDomainUtil reads the GlobalContext domains text instead
	 * of calling this.
	 */
	public static String getDomains() {
    	String result = loadFilePreference("TrackedDomains", "");
    	return(result);
    }
    
    public static void setDomains(String input) {
    	saveFilePreference("TrackedDomains", input);
    }
    
	public static Integer getSamples() {
    	Integer result = getIntegerPreference("Samples", 10);
    	return(result);
    }
	
	public static void setSamples(Integer input) {
    	setIntegerPreference("Samples", input);
	}
	
	public static Integer getScaling() {
    	Integer result = getIntegerPreference("Scaling", 70);
    	return(result);
    }
	
	public static void setScaling(Integer input) {
    	setIntegerPreference("Scaling", input);
	}
	
	/**
	 * Resolves the folder under the current user home on each call and creates it if missing, even
	 * when only reading. Returns the default when the name is null or the file does not exist,
	 * otherwise whatever FileUtil.readTextFile gives. For example, name Proxies with home /home/u
	 * reads /home/u/seo-volatility/Proxies.pref.
	 */
	public static String loadFilePreference(String preferenceName, String defaultValue) {
		String result = defaultValue;
		if(preferenceName != null) {
			File dir = new File(PrefsUtil.getUserHome() + "/seo-volatility/");
			if(!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, preferenceName + ".pref");
			if(file.exists()) {
				result = FileUtil.readTextFile(file);
			}
		}
		return(result);
	}

	/**
	 * Writes to name.pref in the same folder loadFilePreference reads, creating the folder first;
	 * a null name does nothing.
	 */
	public static void saveFilePreference(String preferenceName, String content) {
		if(preferenceName != null) {
			File dir = new File(PrefsUtil.getUserHome() + "/seo-volatility/");
			if(!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, preferenceName + ".pref");
			FileUtil.saveTextFile(file, content);
		}
	}
	
}
