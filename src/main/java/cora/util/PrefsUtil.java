/*
 * Keeps the application's persisted settings behind static getters and setters over one Java
 * Preferences user node, plus a group of longer text settings stored as ".pref" files. Each
 * setting pairs a getter, which returns a hard-coded or computed default while its key is absent,
 * with a setter that writes under the same literal key. Both go through typed helpers that skip
 * writes with a null key or value. Folder defaults form a chain: the user home feeds the Cora
 * home, and the Cora home feeds the plugin and docs folders. The file-backed values are read and
 * written under the Cora home as well, so the stored home decides where they are found.
 */
package cora.util;

import cora.CoraContext;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * Every member is static and the class has no instance state. Nothing is cached here, so each
 * getter reads the backing node or file at the moment it is called and sees any earlier write from
 * any caller.
 */
public class PrefsUtil {

        /**
         * Comma-separated fully qualified class names with no spaces, mixing application classes
         * with java.util types. getAllowedImports returns this text only while the allowedImports
         * key is absent. A stored value replaces the whole list rather than adding to it.
         */
        public static final String defaultAllowedImports = "cora.util.GoogleUtil,"+
                "cora.model.FacebookMetrics,"+
                "cora.util.SchemaUtil,"+
                "cora.CoraPlugin,"+
                "cora.util.ZoneUtil,"+
                "cora.model.FormTag,"+
                "java.util.ArrayList,"+
                "java.util.Map,"+
                "cora.CoraBasePlugin,"+
                "cora.CoraPluginCache,"+
                "cora.model.Search,"+
                "cora.model.SearchResult,"+
                "cora.util.LogUtil,"+
                "cora.util.SearchResultUtil,"+
                "java.util.regex.Matcher,"+
                "java.util.regex.Pattern,"+
                "cora.util.WebPageUtil,"+
                "java.util.List,"+
                "cora.model.Link,"+
                "cora.model.Image,"+
                "cora.util.DensityUtil,"+
                "cora.util.LinkUtil,"+
                "cora.model.LinkTag,"+
                "cora.util.SentenceUtil";

    /**
     * User node chosen from the package of CoraContext, so every key below shares one flat
     * namespace in that node. The field is public and non-final; all helper methods read whatever
     * node it holds at call time.
     */
    public static Preferences prefs = Preferences.userNodeForPackage(CoraContext.class);

    /**
     * Preferences.put throws NullPointerException for a null key or value, so this guard turns
     * those calls into silent no-ops and leaves any earlier stored value in place. A string can
     * therefore only be cleared by writing "". Keys over Preferences.MAX_KEY_LENGTH or values over
     * MAX_VALUE_LENGTH still raise IllegalArgumentException from the node.
     */
    public static void setStringPreference(String key, String value) {
        if(key!=null && value!=null) {
            prefs.put(key, value);
        }
    }

    /**
     * The null check runs before unboxing, because passing a null Integer into putInt would throw
     * NullPointerException. putInt stores the number as decimal text, for example 5 becomes "5",
     * which getInt and getLong can both read back.
     */
    public static void setIntegerPreference(String key, Integer value) {
        if(key!=null && value!=null) {
            prefs.putInt(key, value);
        }
    }

    /**
     * Same null handling as the integer setter. The value is stored as decimal text, so a long
     * within int range, such as 45000, also reads back through getInt.
     */
    public static void setLongPreference(String key, Long value) {
        if(key!=null && value!=null) {
            prefs.putLong(key, value);
        }
    }

    /**
     * Stored as the double's text form, for example 100.0 becomes "100.0", which getDouble parses.
     * A null Double is dropped before unboxing.
     */
    public static void setDoublePreference(String key, Double value) {
        if(key!=null && value!=null) {
            prefs.putDouble(key, value);
        }
    }

    /**
     * putBoolean writes "true" or "false". Those are the only texts getBoolean recognises.
     */
    public static void setBooleanPreference(String key, Boolean value) {
        if(key!=null && value!=null) {
            prefs.putBoolean(key, value);
        }
    }

    /**
     * A null key returns defaultValue without touching the node. Otherwise the stored text comes
     * back, or defaultValue when the key is absent. A caller passing a null default can therefore
     * get null back.
     */
    public static String getStringPreference(String key, String defaultValue) {
        String result = null;
        if(key!=null) {
            result = prefs.get(key, defaultValue);
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Both branches box a primitive int, so the result is never null. Stored text that does not
     * parse as an int, such as "abc" or "3.5", makes getInt return defaultValue instead of
     * throwing.
     */
    public static Integer getIntegerPreference(String key, int defaultValue) {
        Integer result = null;
        if(key!=null) {
            result = prefs.getInt(key, defaultValue);
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Text written by putInt, such as "45000", parses here as a long. Unparsable text falls back
     * to defaultValue, and the result is never null.
     */
    public static Long getLongPreference(String key, long defaultValue) {
        Long result = null;
        if(key!=null) {
            result = prefs.getLong(key, defaultValue);
        } else {
            result = defaultValue;
        }
        return result;
    }


    /**
     * Any text Double can parse works. For example, "100" yields 100.0, while "wide" yields
     * defaultValue.
     */
    public static Double getDoublePreference(String key, double defaultValue) {
        Double result = null;
        if(key!=null) {
            result = prefs.getDouble(key, defaultValue);
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * getBoolean accepts only "true" or "false", ignoring case. Any other text, such as "yes" or
     * "1", yields defaultValue, and the result is never null.
     */
    public static Boolean getBooleanPreference(String key, boolean defaultValue) {
        Boolean result = null;
        if(key!=null) {
            result = prefs.getBoolean(key, defaultValue);
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * While userHome is unset, the user.home system property is re-read on every call. Once a
     * value is stored, that property no longer affects this result or anything derived from it.
     */
    public static String getUserHome() {
        return getStringPreference("userHome", System.getProperty("user.home"));
    }

    /**
     * Blank means null or whitespace only. In that case the current system home is written
     * explicitly rather than the key being left unset, so later changes to the property are not
     * followed. Non-blank input is stored untrimmed: " /data " keeps its spaces.
     */
    public static void setUserHome(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = System.getProperty("user.home");
        }
        setStringPreference("userHome", input);
    }

    /**
     * The default is evaluated on every call. An unset output directory therefore follows whatever
     * getUserHome returns at that moment.
     */
    public static String getOutputDirectory() {
        return getStringPreference("outputDirectory", getUserHome());
    }

    /**
     * A blank argument stores the home resolved now. The output directory then stays fixed even if
     * userHome changes later.
     */
    public static void setOutputDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = getUserHome();
        }
        setStringPreference("outputDirectory", input);
    }


    /**
     * CoraContext.build is compared case-sensitively with "MAC". Any other value takes the
     * backslash form. With home "/h", the MAC branch gives
     * "file:/h/cora7/resources/pluginDocs/red.png". With home "C:\h", the other branch gives
     * "file:\C:\h\cora7\resources\pluginDocs\red.png". The path is built from getUserHome plus a
     * fixed cora7 folder, not from getCoraHome.
     */
    public static String getRedLedUrl() {
        if(CoraContext.build.equals("MAC")) {
            return "file:"+getUserHome()+"/cora7/resources/pluginDocs/red.png";
        }
        return "file:\\"+getUserHome()+"\\cora7\\resources\\pluginDocs\\red.png";
    }

    /**
     * Same branching and path layout as the red image, with only the file name changed. The four
     * image getters must be kept in step if the folder layout changes.
     */
    public static String getGreenLedUrl() {
        if(CoraContext.build.equals("MAC")) {
            return "file:"+getUserHome()+"/cora7/resources/pluginDocs/green.png";
        }
        return "file:\\"+getUserHome()+"\\cora7\\resources\\pluginDocs\\green.png";
    }

    /**
     * Same layout as the other status images. A stored coraHome7 value does not move this path.
     */
    public static String getOffLedUrl() {
        if(CoraContext.build.equals("MAC")) {
            return "file:"+getUserHome()+"/cora7/resources/pluginDocs/off.png";
        }
        return "file:\\"+getUserHome()+"\\cora7\\resources\\pluginDocs\\off.png";
    }

    /**
     * Same two-branch construction as the other status images, resolving to yellow.png under the
     * user home's cora7 folder.
     */
    public static String getYellowLedUrl() {
        if(CoraContext.build.equals("MAC")) {
            return "file:"+getUserHome()+"/cora7/resources/pluginDocs/yellow.png";
        }
        return "file:\\"+getUserHome()+"\\cora7\\resources\\pluginDocs\\yellow.png";
    }

    /**
     * Defaults to true, so randomisation is on until a false is stored.
     */
    public static Boolean getRandomizeUserAgent() {
        return getBooleanPreference("randomizeUserAgent", true);
    }

    public static void setRandomizeUserAgent(boolean input) {
        setBooleanPreference("randomizeUserAgent", input);
    }

    /**
     * The empty default makes "never set" and "set to empty" look the same to callers.
     * isComparableURLSet relies on that.
     */
    public static String getComparableURL() {
        return getStringPreference("comparableURL", "");
    }

    public static void setComparableURL(String input) {
        setStringPreference("comparableURL", input);
    }

    /**
     * Whitespace-only text counts as not set: "  " gives FALSE and "x" gives TRUE. The preference
     * is read twice, so a write from another thread between the two reads could change which value
     * is tested.
     */
    public static Boolean isComparableURLSet() {
        Boolean result = Boolean.FALSE;
        if(PrefsUtil.getComparableURL()!=null && !PrefsUtil.getComparableURL().trim().isEmpty()) {
            result = Boolean.TRUE;
        }
        return result;
    }

    /**
     * Empty default. Because the setter ignores null, the key can only be cleared by passing "".
     */
    public static String getSerialKey() {
        return getStringPreference("serialKey", "");
    }

    public static void setSerialKey(String input) {
        setStringPreference("serialKey", input);
    }

    /**
     * Returns the stored list verbatim when present. To allow one extra class, a caller must write
     * the complete comma-separated list, including the default entries it still wants.
     */
    public static String getAllowedImports() {
        return getStringPreference("allowedImports", defaultAllowedImports);
    }

    public static void setAllowedImports(String input) {
        setStringPreference("allowedImports", input);
    }

    /**
     * The default comes from getCoraHome, which itself defaults from getUserHome. With nothing
     * stored and home "/h", this returns "/h/cora7".
     */
    public static String getPluginDocsOutputDirectory() {
        return getStringPreference("pluginDocsOutputDirectory", PrefsUtil.getCoraHome());
    }

    /**
     * A blank argument writes the Cora home resolved now, so this folder no longer follows later
     * changes to coraHome7.
     */
    public static void setPluginDocsOutputDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = PrefsUtil.getCoraHome();
        }
        setStringPreference("pluginDocsOutputDirectory", input);
    }

    /**
     * The default always uses "/" as separator, whatever the platform. With the Cora home
     * "/h/cora7" it is "/h/cora7/resources/pluginDocs".
     */
    public static String getCoraPluginsResourcesDirectory() {
        return getStringPreference("coraPluginsResourcesDirectory", PrefsUtil.getCoraHome()+"/resources/pluginDocs");
    }

    /**
     * The blank reset must build the same suffix as the getter's default. Otherwise resetting
     * would store a different path from the one an unset key reports.
     */
    public static void setCoraPluginsResourcesDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = PrefsUtil.getCoraHome()+"/resources/pluginDocs";
        }
        setStringPreference("coraPluginsResourcesDirectory", input);
    }

    /**
     * Unset, with home "/h", this resolves to "/h/cora7/plugins". It is also the first part of the
     * default built by getCoraPluginsDirectory.
     */
    public static String getCoraPluginsSourceDirectory() {
        return getStringPreference("coraPluginsSourceDirectory", PrefsUtil.getCoraHome()+"/plugins");
    }

    /**
     * A blank argument writes the "/plugins" path under the current Cora home, freezing it against
     * later home changes.
     */
    public static void setCoraPluginsSourceDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = PrefsUtil.getCoraHome()+"/plugins";
        }
        setStringPreference("coraPluginsSourceDirectory", input);
    }

    /**
     * The default is a relative path with no home prefix, so it only becomes a full path when
     * joined to another folder, as getCoraPluginsDirectory does.
     */
    public static String getCoraPluginsPackageDirectory() {
        return getStringPreference("coraPluginsPackageDirectory", "cora7/plugins");
    }

    /**
     * Blank input resets to the same relative path the getter uses as its default.
     */
    public static void setCoraPluginsPackageDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = "cora7/plugins";
        }
        setStringPreference("coraPluginsPackageDirectory", input);
    }

    /**
     * The default ends with a dot, and the blank reset below writes the identical text. Both
     * literals must stay equal.
     */
    public static String getCoraPluginsPackagePrefix() {
        return getStringPreference("coraPluginsPackagePrefix", "cora.plugins.");
    }

    /**
     * Whitespace-only input is treated like null and replaced by the dotted default before
     * storing.
     */
    public static void setCoraPluginsPackagePrefix(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = "cora.plugins.";
        }
        setStringPreference("coraPluginsPackagePrefix", input);
    }

    /**
     * Stored under "coraHome7". While unset, user home "/h" gives "/h/cora7". Several folder
     * defaults and every file-backed preference are located from this value.
     */
    public static String getCoraHome() {
        return getStringPreference("coraHome7", getUserHome()+"/cora7");
    }

    /**
     * Changing this redirects every later loadFilePreference and saveFilePreference call. No
     * existing .pref files are moved, so values saved under the old home read back as their
     * defaults until copied.
     */
    public static void setCoraHome(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = getUserHome()+"/cora7";
        }
        setStringPreference("coraHome7", input);
    }

    /**
     * When nothing is stored under the key it reads, the default joins the source folder and the
     * package folder with CoraContext.fileSystemPathSeparator rather than a literal "/". With
     * separator "/" and home "/h", that gives "/h/cora7/plugins/cora7/plugins".
     */
    public static String getCoraPluginsDirectory() {
        return getStringPreference("coraPluginsSourceDirectory", getCoraPluginsSourceDirectory()+ CoraContext.fileSystemPathSeparator +getCoraPluginsPackageDirectory());
    }

    /**
     * A blank argument is replaced by the same joined path the getter would compute at this
     * moment.
     */
    public static void setCoraPluginsDirectory(String input) {
        if(input==null || input.trim().isEmpty()) {
            input = getCoraPluginsSourceDirectory()+CoraContext.fileSystemPathSeparator+getCoraPluginsPackageDirectory();
        }
        setStringPreference("coraPluginsSourceDirectory", input);
    }

    /**
     * Defaults to true until a false is stored.
     */
    public static Boolean getShareData() {
        return getBooleanPreference("shareData", true);
    }

    public static void setShareData(boolean input) {
        setBooleanPreference("shareData", input);
    }


    /**
     * The default is the running CoraContext.VERSION. On a first run the result equals the current
     * version, and only a stored value from setLastVersionUsed can make it differ.
     */
    public static String getLastVersionUsed() {
        return getStringPreference("lastVersionUsed", CoraContext.VERSION);
    }

    public static void setLastVersionUsed(String input) {
        setStringPreference("lastVersionUsed", input);
    }

    /**
     * Kept as text, not a number. Neither the getter nor the setter parses or range-checks it, so
     * any string the setter receives is returned as is.
     */
    public static String getLatitude() {
        return getStringPreference("latitude", "47.603230");
    }

    public static void setLatitude(String input) {
        setStringPreference("latitude", input);
    }

    /**
     * Text like the latitude, with a negative decimal default. Callers must parse it themselves.
     */
    public static String getLongitude() {
        return getStringPreference("longitude", "-122.330276");
    }

    public static void setLongitude(String input) {
        setStringPreference("longitude", input);
    }

    public static Boolean getGroupLikeSearches() {
        return false;
    }

    public static void setGroupLikeSearches(boolean input) {
        setBooleanPreference("groupLikeSearches", input);
    }

    /**
     * Defaults to false while unset.
     */
    public static Boolean getPoorPerformingDatasources() {
        return getBooleanPreference("poorPerformingDatasources", false);
    }

    public static void setPoorPerformingDatasources(boolean input) {
        setBooleanPreference("poorPerformingDatasources", input);
    }

    /**
     * Stored as free text rather than a boolean. The empty default is what callers see until
     * something is recorded.
     */
    public static String getAcceptedTerms() {
        return getStringPreference("acceptedTerms", "");
    }

    public static void setAcceptedTerms(String input) {
        setStringPreference("acceptedTerms", input);
    }

    /**
     * Returns a Boolean despite the numeric-sounding name, defaulting to true.
     */
    public static Boolean getDefaultPerPage() {
        return getBooleanPreference("defaultPerPage", true);
    }

    public static void setDefaultPerPage(boolean input) {
        setBooleanPreference("defaultPerPage", input);
    }

    /**
     * Empty default. A null from a caller is ignored by the setter, so the token can only be
     * cleared by writing "".
     */
    public static String getAhrefsToken() {
        return getStringPreference("ahrefsToken", "");
    }

    public static void setAhrefsToken(String input) {
        setStringPreference("ahrefsToken", input);
    }

    /**
     * Defaults to true. It is a separate key from shareData and shareSearchTerms, and none of the
     * three affects the others.
     */
    public static Boolean getSharing() {
        return getBooleanPreference("sharing", true);
    }

    public static void setSharing(boolean input) {
        setBooleanPreference("sharing", input);
    }

    /**
     * Defaults to false, unlike the two sharing flags above that default to true.
     */
    public static Boolean getShareSearchTerms() {
        return getBooleanPreference("shareSearchTerms", false);
    }

    public static void setShareSearchTerms(boolean input) {
        setBooleanPreference("shareSearchTerms", input);
    }

    /**
     * Four independent flags with keys named after their methods, all defaulting to false.
     */
    public static Boolean getAhrefsExtendedMetrics() {
        return getBooleanPreference("ahrefsExtendedMetrics", false);
    }

    public static void setAhrefsExtendedMetrics(boolean input) {
        setBooleanPreference("ahrefsExtendedMetrics", input);
    }

    public static Boolean getAhrefsRank() {
        return getBooleanPreference("ahrefsRank", false);
    }

    public static void setAhrefsRank(boolean input) {
        setBooleanPreference("ahrefsRank", input);
    }

    public static Boolean getAhrefsPageInfo() {
        return getBooleanPreference("ahrefsPageInfo", false);
    }

    public static void setAhrefsPageInfo(boolean input) {
        setBooleanPreference("ahrefsPageInfo", input);
    }

    public static Boolean getAhrefsDomainRating() {
        return getBooleanPreference("ahrefsDomainRating", false);
    }

    public static void setAhrefsDomainRating(boolean input) {
        setBooleanPreference("ahrefsDomainRating", input);
    }

    /**
     * The stored key carries a trailing "1", so only values written under that exact key are
     * found. Any other key name reads as unset and yields 10.
     */
    public static Integer getLsiTopResults() {
        return getIntegerPreference("lsiTopResults1", 10);
    }

    public static void setLsiTopResults(Integer input) {
        setIntegerPreference("lsiTopResults1", input);
    }

    /**
     * Integer default 3. A null passed to the setter is ignored, leaving the previous count.
     */
    public static Integer getLsiPagesPerWord() {
        return getIntegerPreference("lsiPagesPerWord", 3);
    }

    public static void setLsiPagesPerWord(Integer input) {
        setIntegerPreference("lsiPagesPerWord", input);
    }

    /**
     * The getter and setter differ in the capitalisation of their names but share the key
     * "regexLimit2". The default is 6000.
     */
    public static Integer getRegexWildcardLimit() {
        return getIntegerPreference("regexLimit2", 6000);
    }

    public static void setRegexWildCardLimit(Integer input) {
        setIntegerPreference("regexLimit2", input);
    }

    /**
     * The default is a fixed URL ending in a slash, stored under a key with a "2" suffix.
     */
    public static String getDefaultGoogle() {
        return getStringPreference("defaultGoogle2", "https://www.google.com/");
    }

    public static void setDefaultGoogle(String input) {
        setStringPreference("defaultGoogle2", input);
    }

    public static String getGoogleCountryCode() {
        return "";
    }

    public static void setGoogleCountryCode(String input) {
        setStringPreference("googleCountryCode", input);
    }

    /**
     * API key text with an empty default. An empty result is the only sign that none has been
     * entered.
     */
    public static String getSpyFuAPIKey() {
        return getStringPreference("SpyFuAPIKey", "");
    }

    public static void setSpyFuAPIKey(String input) {
        setStringPreference("SpyFuAPIKey", input);
    }

    /**
     * Defaults to false, independent of whether the key above is filled in.
     */
    public static Boolean getEnableSpyFu() {
        return getBooleanPreference("EnableSpyFu", false);
    }

    public static void setEnableSpyFu(boolean input) {
        setBooleanPreference("EnableSpyFu", input);
    }

    /**
     * Empty default like the other API key getters, and stored in Preferences, so subject to its
     * value length limit.
     */
    public static String getSEMRushAPIKey() {
        return getStringPreference("SEMRushAPIKey", "");
    }

    public static void setSEMRushAPIKey(String input) {
        setStringPreference("SEMRushAPIKey", input);
    }

    public static String getTextRazorAPIKey() {
        return getStringPreference("TextRazorAPIKey", "");
    }

    public static void setTextRazorAPIKey(String input) {
        setStringPreference("TextRazorAPIKey", input);
    }

    /**
     * The default is the lowercase "us". It is stored verbatim, so casing supplied by callers is
     * kept.
     */
    public static String getSEMRushDatabase() {
        return getStringPreference("SEMRushDatabase", "us");
    }

    public static void setSEMRushDatabase(String input) {
        setStringPreference("SEMRushDatabase", input);
    }

    /**
     * The following report flags each have their own key and all default to false.
     */
    public static Boolean getSEMRushDomainRanks() {
        return getBooleanPreference("SEMRushDomainRanks", false);
    }

    public static void setSEMRushDomainRanks(boolean input) {
        setBooleanPreference("SEMRushDomainRanks", input);
    }

    public static Boolean getSEMRushBacklinksOverview() {
        return getBooleanPreference("SEMRushBacklinksOverview", false);
    }

    public static void setSEMRushBacklinksOverview(boolean input) {
        setBooleanPreference("SEMRushBacklinksOverview", input);
    }

    public static Boolean getLogScrolling() {
        return true;
    }

    public static void setLogScrolling(boolean input) {
        setBooleanPreference("logScrolling", input);
    }

    public static Boolean getSEMRushAdvertiserRank() {
        return getBooleanPreference("SEMRushAdvertiserRank", false);
    }

    public static void setSEMRushAdvertiserRank(boolean input) {
        setBooleanPreference("SEMRushAdvertiserRank", input);
    }

    public static Boolean getSEMRushPublisherRank() {
        return getBooleanPreference("SEMRushPublisherRank", false);
    }

    public static void setSEMRushPublisherRank(boolean input) {
        setBooleanPreference("SEMRushPublisherRank", input);
    }

    public static Boolean getSEMRushGeoBacklinks() {
        return getBooleanPreference("SEMRushGeoBacklinks", false);
    }

    public static void setSEMRushGeoBacklinks(boolean input) {
        setBooleanPreference("SEMRushGeoBacklinks", input);
    }

    /**
     * Defaults to true, unlike most of the feature flags around it.
     */
    public static Boolean getEnableLSI() {
        return getBooleanPreference("EnableLSI", true);
    }

    public static void setEnableLSI(boolean input) {
        setBooleanPreference("EnableLSI", input);
    }

    /**
     * Defaults to true until a false is stored.
     */
    public static Boolean getEnableThemesReport() {
        return getBooleanPreference("EnableThemesReport", true);
    }

    public static void setEnableThemesReport(boolean input) {
        setBooleanPreference("EnableThemesReport", input);
    }

    /**
     * Called through the class name but behaves like the other boolean getters, defaulting to
     * true.
     */
    public static Boolean getWordPressThemeDetection() {
        return PrefsUtil.getBooleanPreference("WordPressThemeDetection", true);
    }

    public static void setWordPressThemeDetection(boolean input) {
        setBooleanPreference("WordPressThemeDetection", input);
    }

    public static Boolean getEnableTextRazorAPI() {
        return getBooleanPreference("EnableTextRazorAPI", false);
    }

    public static void setEnableTextRazorAPI(boolean input) {
        setBooleanPreference("EnableTextRazorAPI", input);
    }
    /**
     * Free-text list with an empty default. No separator or format is enforced here.
     */
    public static String getMyDomains() {
        return getStringPreference("MyDomains", "");
    }

    public static void setMyDomains(String input) {
        setStringPreference("MyDomains", input);
    }

    /**
     * The key has a "5" suffix. Values stored under any other spelling are not read.
     */
    public static String getDefaultQueue() {
        return getStringPreference("DefaultQueue5", "");
    }

    public static void setDefaultQueue(String input) {
        setStringPreference("DefaultQueue5", input);
    }

    /**
     * Read from MyStopWords.pref in the Cora home. The semicolon-separated built-in list is
     * returned only while that file does not exist. Once the file exists its content is returned
     * instead, and the built-in list is not merged in.
     */
    public static String getMyStopWords() {
        return loadFilePreference("MyStopWords", "the;and;but;with;your;you;for;com;a;or;an;in;are;all;has;have;our;who;of;if;he;been;any;can;from;get;will;than;their;inc;was;out;need;her;she;him");
    }

    /**
     * Writes MyStopWords.pref, creating the Cora home folder first if needed.
     */
    public static void setMyStopWords(String input) {
        saveFilePreference("MyStopWords", input);
    }

    /**
     * Unlike the stop words, this list lives in Preferences, so its length is bounded by
     * Preferences.MAX_VALUE_LENGTH.
     */
    public static String getMyProxies() {
        return getStringPreference("MyProxies", "");
    }

    public static void setMyProxies(String input) {
        setStringPreference("MyProxies", input);
    }

    public static String getMyBannedDomains() {
        return "";
    }

    public static void setMyBannedDomains(String input) {
        setStringPreference("MyBannedDomains2", "");
    }

    /**
     * The default is a semicolon-separated host list. A stored value replaces the entire list.
     */
    public static String getSlowRenderDomains() {
        return getStringPreference("slowRenderDomains", "www.bbb.org;www.agoda.com;www.instagram.com");
    }

    public static void setSlowRenderDomains(String input) {
        setStringPreference("slowRenderDomains", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getEnableHyperlinks() {
        return getBooleanPreference("EnableHyperlinks", true);
    }

    public static void setEnableHyperlinks(boolean input) {
        setBooleanPreference("EnableHyperlinks", input);
    }

    public static Boolean getEnableCharts() {
        return getBooleanPreference("EnableCharts", true);
    }

    public static void setEnableCharts(boolean input) {
        setBooleanPreference("EnableCharts", input);
    }

    /**
     * The stored key is "EnableReport", not a name matching the method. Renaming the key would
     * make earlier saved values unreachable.
     */
    public static Boolean getEnableLocalReport() {
        return getBooleanPreference("EnableReport", true);
    }

    public static void setEnableLocalReport(boolean input) {
        setBooleanPreference("EnableReport", input);
    }

    /**
     * The stored key is the bare word "Attractions", defaulting to false.
     */
    public static Boolean getEnableAttractions() {
        return getBooleanPreference("Attractions", false);
    }

    public static void setEnableAttractions(boolean input) {
        setBooleanPreference("Attractions", input);
    }

    public static Boolean getEnableLandmarks() {
        return getBooleanPreference("Landmarks", false);
    }

    public static void setEnableLandmarks(boolean input) {
        setBooleanPreference("Landmarks", input);
    }

    /**
     * Defaults to true, unlike the two neighbouring location flags.
     */
    public static Boolean getEnableServiceAreas() {
        return getBooleanPreference("ServiceAreas", true);
    }

    public static void setEnableServiceAreas(boolean input) {
        setBooleanPreference("ServiceAreas", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableSimpleResultHtml() {
        return getBooleanPreference("SimpleResultHtml", false);
    }

    public static void setEnableSimpleResultHtml(boolean input) {
        setBooleanPreference("SimpleResultHtml", input);
    }

    public static Boolean getEnableDocumentationReport() {
        return getBooleanPreference("DocumentationReport", true);
    }

    public static void setEnableDocumentationReport(boolean input) {
        setBooleanPreference("DocumentationReport", input);
    }

    /**
     * The report flag and the detection flag below use separate keys, so one can be on while the
     * other is off.
     */
    public static Boolean getEnableOutboundLinksReport() {
        return getBooleanPreference("OutboundLinksReport", true);
    }

    public static void setEnableOutboundLinksReport(boolean input) {
        setBooleanPreference("OutboundLinksReport", input);
    }

    public static Boolean getEnableOutboundLinksDetection() {
        return getBooleanPreference("OutboundLinksDetection", true);
    }

    public static void setEnableOutboundLinksDetection(boolean input) {
        setBooleanPreference("OutboundLinksDetection", input);
    }

    /**
     * The three detection flags that follow are independent and each defaults to true.
     */
    public static Boolean getEnableDetectJsonLD() {
        return getBooleanPreference("EnableDetectJsonLD", true);
    }

    public static void setEnableDetectJsonLD(boolean input) {
        setBooleanPreference("EnableDetectJsonLD", input);
    }

    public static Boolean getEnableDetectRDFa() {
        return getBooleanPreference("EnableDetectRDFa", true);
    }

    public static void setEnableDetectRDFa(boolean input) {
        setBooleanPreference("EnableDetectRDFa", input);
    }

    public static Boolean getEnableDetectMicrodata() {
        return getBooleanPreference("EnableDetectMicrodata", true);
    }

    public static void setEnableDetectMicrodata(boolean input) {
        setBooleanPreference("EnableDetectMicrodata", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getEnableGenericSchema() {
        return getBooleanPreference("EnableGenericSchema", true);
    }

    public static void setEnableGenericSchema(boolean input) {
        setBooleanPreference("EnableGenericSchema", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableTechReport() {
        return getBooleanPreference("TechReport", false);
    }

    public static void setEnableTechReport(boolean input) {
        setBooleanPreference("TechReport", input);
    }

    /**
     * The key carries a "1" suffix and defaults to true.
     */
    public static Boolean getEnableQuestionsReport() {
        return getBooleanPreference("QuestionsReport1", true);
    }

    public static void setEnableQuestionsReport(boolean input) {
        setBooleanPreference("QuestionsReport1", input);
    }

    public static Boolean getEnableSentencesReport() {
        return getBooleanPreference("SentencesReport", true);
    }

    public static void setEnableSentencesReport(boolean input) {
        setBooleanPreference("SentencesReport", input);
    }

    /**
     * Stored verbatim with no check against a set of allowed labels. An unexpected string is
     * returned as is. This key is separate from "NewDeficitStrategy".
     */
    public static String getDeficitStrategy() {
        return getStringPreference("DeficitStrategy", "Practical Maximum");
    }

    public static void setDeficitStrategy(String input) {
        setStringPreference("DeficitStrategy", input);
    }

    /**
     * The key has a "2" suffix, and the default label differs from the desktop one below. The two
     * strategies are stored independently.
     */
    public static String getMobileMatchWordStrategy() {
        return getStringPreference("MobileMatchWordStrategy2", "Desktop Google Match Words");
    }

    public static void setMobileMatchWordStrategy(String input) {
        setStringPreference("MobileMatchWordStrategy2", input);
    }

    /**
     * Defaults to a plain label. It is not normalised the way setPlatform normalises its input.
     */
    public static String getDesktopMatchWordStrategy() {
        return getStringPreference("DesktopMatchWordStrategy", "Google Match Words");
    }

    public static void setDesktopMatchWordStrategy(String input) {
        setStringPreference("DesktopMatchWordStrategy", input);
    }

    public static Boolean getEnableFactorDump() {
        return false;
    }

    public static void setEnableFactorDump(boolean input) {
        setBooleanPreference("EnableFactorDump", input);
    }

    /**
     * Empty default. Nothing here ties this value to the factor dump flags.
     */
    public static String getFactorDumpFactor() {
        return getStringPreference("FactorDumpFactor", "");
    }

    public static void setFactorDumpFactor(String input) {
        setStringPreference("FactorDumpFactor", input);
    }

    /**
     * The stored key is spelt "FactorDumpURL" with uppercase letters, which differs from the
     * method name.
     */
    public static String getFactorDumpUrl() {
        return getStringPreference("FactorDumpURL", "");
    }

    public static void setFactorDumpUrl(String input) {
        setStringPreference("FactorDumpURL", input);
    }

    /**
     * The stored key includes the "get" prefix. It is the literal name in the node and must stay
     * as written for saved values to be found.
     */
    public static Boolean getEnableWappalyzer() {
        return getBooleanPreference("getEnableWappalyzer", false);
    }

    public static void setEnableWappalyzer(boolean input) {
        setBooleanPreference("getEnableWappalyzer", input);
    }

    /**
     * The key also starts with "get". The default is empty.
     */
    public static String getWappalyzerAPIKey() {
        return getStringPreference("getWappalyzerAPIKey", "");
    }

    public static void setWappalyzerAPIKey(String input) {
        setStringPreference("getWappalyzerAPIKey", input);
    }

    /**
     * The key starts with "get" and the default is false.
     */
    public static Boolean getEnableDomDetailer() {
        return getBooleanPreference("getEnableDomDetailer", false);
    }

    public static void setEnableDomDetailer(boolean input) {
        setBooleanPreference("getEnableDomDetailer", input);
    }

    /**
     * Empty default under a "get"-prefixed key.
     */
    public static String getDomDetailerAPIKey() {
        return getStringPreference("getDomDetailerAPIKey", "");
    }

    public static void setDomDetailerAPIKey(String input) {
        setStringPreference("getDomDetailerAPIKey", input);
    }

    /**
     * The key has a "2" suffix. The default is a full country name rather than a code.
     */
    public static String getDefaultCountry() {
        return getStringPreference("getDefaultCountry2", "United States");
    }

    public static void setDefaultCountry(String input) {
        setStringPreference("getDefaultCountry2", input);
    }

    /**
     * The default combines a code and a label in one string, separated by " - ".
     */
    public static String getDefaultLanguage() {
        return getStringPreference("getDefaultLanguage2", "en - English");
    }

    public static void setDefaultLanguage(String input) {
        setStringPreference("getDefaultLanguage2", input);
    }

    /**
     * Integer with default 5. Unparsable stored text also yields 5.
     */
    public static Integer getNumberOfChromes() {
        return getIntegerPreference("getNumberOfChromes", 5);
    }

    public static void setNumberOfChromes(Integer input) {
        setIntegerPreference("getNumberOfChromes", input);
    }

    /**
     * Integer with default 200.
     */
    public static Integer getMaxOutboundLinks() {
        return getIntegerPreference("MaxOutboundLinks", 200);
    }

    public static void setMaxOutboundLinks(Integer input) {
        setIntegerPreference("MaxOutboundLinks", input);
    }

    /**
     * The default comes from DefaultsUtil and is computed on every call, even when a value is
     * stored, because Java evaluates the argument first.
     */
    public static Integer getNumberOfFactorThreads() {
        return getIntegerPreference("getNumberOfFactorThreads2", DefaultsUtil.getNumberOfDefaultThreads());
    }

    public static void setNumberOfFactorThreads(Integer input) {
        setIntegerPreference("getNumberOfFactorThreads2", input);
    }

    /**
     * Integer with default 20, under a "get"-prefixed key.
     */
    public static Integer getNoSlowRendersAfter() {
        return getIntegerPreference("getNoSlowRendersAfter", 20);
    }

    public static void setNoSlowRendersAfter(Integer input) {
        setIntegerPreference("getNoSlowRendersAfter", input);
    }

    /**
     * The key carries a "1" suffix, and the default is 5.
     */
    public static Integer getNumberOfSearches() {
        return getIntegerPreference("getNumberOfSearches1", 5);
    }

    public static void setNumberOfSearches(Integer input) {
        setIntegerPreference("getNumberOfSearches1", input);
    }

    /**
     * Integer with default 6000.
     */
    public static Integer getSlowRenderBytes() {
        return getIntegerPreference("getSlowRenderBytes", 6000);
    }

    public static void setSlowRenderBytes(Integer input) {
        setIntegerPreference("getSlowRenderBytes", input);
    }

    /**
     * Integer with default 13.
     */
    public static Integer getMatchWordThreshold() {
        return getIntegerPreference("getMatchWordThreshold", 13);
    }

    public static void setMatchWordThreshold(Integer input) {
        setIntegerPreference("getMatchWordThreshold", input);
    }

    /**
     * Read through getLong. The int literal 3000 widens to long.
     */
    public static Long getChromeSleepSeconds() {
        return getLongPreference("getChromeSleepSeconds", 3000);
    }

    public static void setChromeSleepSeconds(Long input) {
        setLongPreference("getChromeSleepSeconds", input);
    }

    /**
     * Long with default 500000. Stored text beyond long range, or otherwise unparsable, yields the
     * default.
     */
    public static Long getHtmlByteSizeLimit() {
        return getLongPreference("htmlByteSizeLimit2", 500000);
    }

    public static void setHtmlByteSizeLimit(Long input) {
        setLongPreference("htmlByteSizeLimit2", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getAutocalibration() {
        return getBooleanPreference("Autocalibration", true);
    }

    public static void setAutocalibration(boolean input) {
        setBooleanPreference("Autocalibration", input);
    }

    /**
     * The stored key is "VariationsReport", though the method names refer to top words.
     */
    public static Boolean getEnableTopWordsReport() {
        return getBooleanPreference("VariationsReport", true);
    }

    public static void setEnableTopWordsReport(boolean input) {
        setBooleanPreference("VariationsReport", input);
    }

    public static Boolean getEnableDataForSEOs() {
        return false;
    }

    public static void setEnableDataForSEOs(boolean input) {
        setBooleanPreference("DataForSEOsAPI", false);
    }

    public static String getDataForSEOsAPILogin() {
        return getStringPreference("getDataForSEOsAPILogin", "");
    }

    public static void setDataForSEOsAPILogin(String input) {
        setStringPreference("getDataForSEOsAPILogin", "");
    }

    public static String getDataForSEOsAPIPassword() {
        return getStringPreference("getDataForSEOsAPIPassword", "");
    }

    public static void setDataForSEOsAPIPassword(String input) {
        setStringPreference("getDataForSEOsAPIPassword", "");
    }

    public static Boolean getEnableWayBackMachineAPI() {
        return false;
    }

    public static void setEnableWayBackMachineAPI(boolean input) {
        setBooleanPreference("enableWayBackMachineAPI", false);
    }

    /**
     * The key has a "1" suffix and defaults to true.
     */
    public static Boolean getEnableEntitiesReport() {
        return getBooleanPreference("EntitiesReport1", true);
    }

    public static void setEnableEntitiesReport(boolean input) {
        setBooleanPreference("EntitiesReport1", input);
    }

    /**
     * The key has a "1" suffix and defaults to true.
     */
    public static Boolean getEnableSchemaReport() {
        return getBooleanPreference("SchemaReport1", true);
    }

    public static void setEnableSchemaReport(boolean input) {
        setBooleanPreference("SchemaReport1", input);
    }

    public static Boolean getEnableEntityDensityReport() {
        return false;
    }

    public static void setEnableEntityDensityReport(boolean input) {
        setBooleanPreference("EntityDensityReport", input);
    }

    /**
     * The getter lacks the "Enable" word that the setter has, but both use
     * "OffPageTuningsReport1".
     */
    public static Boolean getOffPageTuningsReport() {
        return getBooleanPreference("OffPageTuningsReport1", true);
    }

    public static void setEnableOffPageTuningsReport(boolean input) {
        setBooleanPreference("OffPageTuningsReport1", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableDebugReport() {
        return getBooleanPreference("DebugReport", false);
    }

    public static void setEnableDebugReport(boolean input) {
        setBooleanPreference("DebugReport", input);
    }

    /**
     * Defaults to false. Its key is distinct from "EnableFactorDump".
     */
    public static Boolean getEnableFactorDumpReport() {
        return getBooleanPreference("FactorDumpReport", false);
    }

    public static void setEnableFactorDumpReport(boolean input) {
        setBooleanPreference("FactorDumpReport", input);
    }

    /**
     * The key has a "1" suffix and defaults to false.
     */
    public static Boolean getHideSharedData() {
        return getBooleanPreference("hideSharedData1", false);
    }

    public static void setHideSharedData(boolean input) {
        setBooleanPreference("hideSharedData1", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getEnableSharedDataReport() {
        return getBooleanPreference("enableSharedDataReport", true);
    }

    public static void setEnableSharedDataReport(boolean input) {
        setBooleanPreference("enableSharedDataReport", input);
    }

    /**
     * The key has a "1" suffix and defaults to true.
     */
    public static Boolean getEnableContentReport() {
        return getBooleanPreference("ContentReport1", true);
    }

    public static void setEnableContentReport(boolean input) {
        setBooleanPreference("ContentReport1", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableDensityReport() {
        return getBooleanPreference("DensityReport", false);
    }

    public static void setEnableDensityReport(boolean input) {
        setBooleanPreference("DensityReport", input);
    }

    public static Boolean getEnableZerosReport() {
        return false;
    }

    public static void setEnableZerosReport(boolean input) {
        setBooleanPreference("ZerosReport", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getEnableBasicTuningsReport() {
        return getBooleanPreference("BasicTuningsReport", true);
    }

    public static void setEnableBasicTuningsReport(boolean input) {
        setBooleanPreference("BasicTuningsReport", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getEnableIntermediateTuningsReport() {
        return getBooleanPreference("IntermediateTuningsReport", true);
    }

    public static void setEnableIntermediateTuningsReport(boolean input) {
        setBooleanPreference("IntermediateTuningsReport", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableAhrefs() {
        return getBooleanPreference("EnableAhrefs", false);
    }

    public static void setEnableAhrefs(boolean input) {
        setBooleanPreference("EnableAhrefs", input);
    }

    /**
     * Defaults to false.
     */
    public static Boolean getEnableSemrush() {
        return getBooleanPreference("EnableSemrush", false);
    }

    public static void setEnableSemrush(boolean input) {
        setBooleanPreference("EnableSemrush", input);
    }

    /**
     * One key per code, formed as "Enable:" plus the code, so code "X1" reads "Enable:X1". Unknown
     * codes default to true. A null code becomes the key "Enable:null", not a null key. Codes long
     * enough to push the key past Preferences.MAX_KEY_LENGTH make the node throw
     * IllegalArgumentException.
     */
    public static Boolean getEnableFactor(String code) {
        return getBooleanPreference("Enable:"+code, true);
    }

    /**
     * Builds the same "Enable:"+code key as the getter, so a code reads back exactly what was
     * written for it.
     */
    public static void setEnableFactor(String code, boolean input) {
        setBooleanPreference("Enable:"+code, input);
    }

    /**
     * Empty default stored under a "get"-prefixed key.
     */
    public static String getDefaultProfile() {
        return getStringPreference("getDefaultProfile", "");
    }

    public static void setDefaultProfile(String input) {
        setStringPreference("getDefaultProfile", input);
    }

    /**
     * The default is a browser-style user-agent string. The key carries a "4" suffix, so values
     * stored under other spellings are ignored.
     */
    public static String getNonGoogleUserAgent() {
        return getStringPreference("getNonGoogleUserAgent4", "Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36 (compatible;)");
    }

    public static void setNonGoogleUserAgent(String input) {
        setStringPreference("getNonGoogleUserAgent4", input);
    }

    /**
     * Window geometry is stored as doubles. Each coordinate falls back to its default
     * independently when absent or unparsable.
     */
    public static Double getMainWindowX() {
        return PrefsUtil.getDoublePreference("mainWindowX", 100.0);
    }

    public static void setMainWindowX(Double input) {
        setDoublePreference("mainWindowX", input);
    }

    public static Double getMainWindowY() {
        return PrefsUtil.getDoublePreference("mainWindowY", 100.0);
    }

    public static void setMainWindowY(Double input) {
        setDoublePreference("mainWindowY", input);
    }

    /**
     * The default comes from CoraContext.applicationWidth, widened to double.
     */
    public static Double getMainWindowW() {
        return PrefsUtil.getDoublePreference("mainWindowW", CoraContext.applicationWidth);
    }

    public static void setMainWindowW(Double input) {
        setDoublePreference("mainWindowW", input);
    }

    /**
     * The default comes from CoraContext.applicationHeight.
     */
    public static Double getMainWindowH() {
        return PrefsUtil.getDoublePreference("mainWindowH", CoraContext.applicationHeight);
    }

    public static void setMainWindowH(Double input) {
        setDoublePreference("mainWindowH", input);
    }

    public static Double getSettingsX() {
        return PrefsUtil.getDoublePreference("settingsX", 100.0);
    }

    public static void setSettingsX(Double input) {
        setDoublePreference("settingsX", input);
    }

    public static Double getSettingsY() {
        return PrefsUtil.getDoublePreference("settingsY", 100.0);
    }

    public static void setSettingsY(Double input) {
        setDoublePreference("settingsY", input);
    }

    /**
     * Fixed defaults give a settings window of 1024.0 by 604.0 until a size is stored.
     */
    public static Double getSettingsW() {
        return PrefsUtil.getDoublePreference("settingsW", 1024.0);
    }

    public static void setSettingsW(Double input) {
        setDoublePreference("settingsW", input);
    }

    public static Double getSettingsH() {
        return PrefsUtil.getDoublePreference("settingsH", 604.0);
    }

    public static void setSettingsH(Double input) {
        setDoublePreference("settingsH", input);
    }

    /**
     * File-backed: returns the content of forcedEntities.pref in the Cora home, or "" while that
     * file does not exist.
     */
    public static String getForcedEntities() {
        return loadFilePreference("forcedEntities", "");
    }

    public static void setForcedEntities(String input) {
        saveFilePreference("forcedEntities", input);
    }

    /**
     * The DefaultsUtil default is computed on every call, even when sentimentWords.pref exists,
     * because the argument is evaluated before loadFilePreference runs.
     */
    public static String getSentimentWords() {
        return loadFilePreference("sentimentWords", DefaultsUtil.getSentimentWords());
    }

    public static void setSentimentWords(String input) {
        saveFilePreference("sentimentWords", input);
    }

    /**
     * Same file-backed pattern. The fallback from DefaultsUtil applies only while
     * recencyWords.pref is absent.
     */
    public static String getRecencyWords() {
        return loadFilePreference("recencyWords", DefaultsUtil.getRecencyWords());
    }

    public static void setRecencyWords(String input) {
        saveFilePreference("recencyWords", input);
    }

    /**
     * Reads questionWords.pref when present. Otherwise it returns the DefaultsUtil list.
     */
    public static String getQuestionWords() {
        return loadFilePreference("questionWords", DefaultsUtil.getQuestionWords());
    }

    public static void setQuestionWords(String input) {
        saveFilePreference("questionWords", input);
    }

    /**
     * Reads commercialIntentWords.pref when present, with the DefaultsUtil list as fallback.
     */
    public static String getCommercialIntentWords() {
        return loadFilePreference("commercialIntentWords", DefaultsUtil.getCommercialIntentWords());
    }

    public static void setCommercialIntentWords(String input) {
        saveFilePreference("commercialIntentWords", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getExcludeTop10() {
        return PrefsUtil.getBooleanPreference("ExcludeTop10", true);
    }

    public static void setExcludeTop10(boolean input) {
        setBooleanPreference("ExcludeTop10", input);
    }

    public static Boolean getEnableContentCategories() {
        return false;
    }

    public static void setEnableContentCategories(boolean input) {
        setBooleanPreference("enableContentCategories", input);
    }

    /**
     * File-backed with an empty default. Reading may create the Cora home folder.
     */
    public static String getReportCodes() {
        return loadFilePreference("ReportCodes", "");
    }

    public static void setReportCodes(String input) {
        saveFilePreference("ReportCodes", input);
    }

    /**
     * The default is the uppercase "US", stored verbatim. It is unrelated to the lowercase
     * database code setting.
     */
    public static String getProxyCountry() {
        return getStringPreference("ProxyCountry", "US");
    }

    public static void setProxyCountry(String input) {
        setStringPreference("ProxyCountry", input);
    }

    /**
     * A one-line label kept in a file rather than in Preferences. "Parser 1" is returned only
     * while GoogleParser.pref is absent.
     */
    public static String getGoogleParser() {
        return loadFilePreference("GoogleParser", "Parser 1");
    }

    public static void setGoogleParser(String input) {
        saveFilePreference("GoogleParser", input);
    }

    /**
     * The key has a "1" suffix and defaults to true.
     */
    public static Boolean getIncludeSharedAverage() {
        return PrefsUtil.getBooleanPreference("IncludeSharedAverage1", true);
    }

    public static void setIncludeSharedAverage(boolean input) {
        setBooleanPreference("IncludeSharedAverage1", input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getIncludePage1Average() {
        return PrefsUtil.getBooleanPreference("IncludePage1Average", true);
    }

    public static void setIncludePage1Average(boolean input) {
        setBooleanPreference("IncludePage1Average", input);
    }

    public static Boolean getEnableKraken() {
        return getBooleanPreference("EnableKraken", false);
    }

    public static void setEnableKraken(boolean input) {
        setBooleanPreference("EnableKraken", input);
    }

    /**
     * File-backed with an empty default.
     */
    public static String getLocations() {
        return loadFilePreference("locations", "");
    }

    public static void setLocations(String input) {
        saveFilePreference("locations", input);
    }

    /**
     * A separate setting from getDeficitStrategy, with the default "Maximum". Writing one does not
     * change the other.
     */
    public static String getNewDeficitStrategy() {
        return PrefsUtil.getStringPreference("NewDeficitStrategy", "Maximum");
    }

    public static void setNewDeficitStrategy(String input) {
        setStringPreference("NewDeficitStrategy", input);
    }

    /**
     * Stored verbatim, with the default label "Normal Variations".
     */
    public static String getVariationType() {
        return PrefsUtil.getStringPreference("variationType", "Normal Variations");
    }

    public static void setVariationType(String input) {
        setStringPreference("variationType", input);
    }

    /**
     * File-backed with an empty default.
     */
    public static String getForceGooglebot() {
        return loadFilePreference("forceGooglebot", "");
    }

    public static void setForceGooglebot(String input) {
        saveFilePreference("forceGooglebot", input);
    }

    /**
     * File-backed, so the list is not subject to the Preferences value length limit.
     */
    public static String getCompetitors() {
        return loadFilePreference("competitors", "");
    }

    public static void setCompetitors(String input) {
        saveFilePreference("competitors", input);
    }

    /**
     * Read from CustomSearch.pref, with an empty default.
     */
    public static String getCustomSearch() {
        return loadFilePreference("CustomSearch", "");
    }

    public static void setCustomSearch(String input) {
        saveFilePreference("CustomSearch", input);
    }

    /**
     * The colour is kept as a "#RRGGBB" text string. Neither the getter nor the setter validates
     * the format.
     */
    public static String getVariantColor() {
        return getStringPreference("variantColor", "#AAFFAA");
    }

    public static void setVariantColor(String input) {
        setStringPreference("variantColor", input);
    }

    /**
     * Hex colour text with its own default.
     */
    public static String getTrackedColor() {
        return getStringPreference("trackedColor", "#FFFF66");
    }

    public static void setTrackedColor(String input) {
        setStringPreference("trackedColor", input);
    }

    /**
     * Hex colour text with its own default.
     */
    public static String getCompetitorColor() {
        return getStringPreference("competitorColor", "#EEFFEE");
    }

    public static void setCompetitorColor(String input) {
        setStringPreference("competitorColor", input);
    }

    /**
     * Hex colour text with its own default.
     */
    public static String getNotIncludedColor() {
        return getStringPreference("notIncludedColor", "#FFEECC");
    }

    public static void setNotIncludedColor(String input) {
        setStringPreference("notIncludedColor", input);
    }

    public static String getFetchMode() {
        return "HTTP Requests w/ Chrome Retries";
    }

    public static void setFetchMode(String input) {
        setStringPreference("fetchMode", "HTTP Requests w/ Chrome Retries");
    }

    /**
     * Stored verbatim under "lsiMode", with the default label "Competitors Only".
     */
    public static String getLsiMode() {
        return getStringPreference("lsiMode","Competitors Only");
    }

    public static void setLsiMode(String input) {
        setStringPreference("lsiMode",input);
    }


    /**
     * Stored verbatim. No normalisation is applied, unlike setPlatform.
     */
    public static String getSearchEngine() {
        return getStringPreference("searchEngine","Google");
    }

    public static void setSearchEngine(String input) {
        setStringPreference("searchEngine",input);
    }

    /**
     * An empty default means no override has been set.
     */
    public static String getLanguageOverride() {
        return getStringPreference("languageOverride", "");
    }

    public static void setLanguageOverride(String input) {
        setStringPreference("languageOverride",input);
    }

    /**
     * Because setPlatform writes only "Mobile" or "Desktop", this returns one of those two unless
     * the node was changed by other means.
     */
    public static String getPlatform() {
        return getStringPreference("platform", "Desktop");
    }

    /**
     * Normalises the input, so "mobile" or "MOBILE" store "Mobile". Anything else, including null,
     * stores "Desktop". Unlike the other setters, a null argument therefore still writes a value.
     */
    public static void setPlatform(String input) {
        if (input != null && input.equalsIgnoreCase("Mobile")) {
            setStringPreference("platform",  "Mobile");
        } else {
            setStringPreference("platform",  "Desktop");
        }
    }

    /**
     * Integer with default 45000 under the key "chromeTimeout2".
     */
    public static Integer getChromeTimeout() {
        return PrefsUtil.getIntegerPreference("chromeTimeout2",45000);
    }

    public static void setChromeTimeout(Integer input) {
        PrefsUtil.setIntegerPreference("chromeTimeout2",input);
    }

    /**
     * Defaults to true.
     */
    public static Boolean getWeightTimesharing() {
        return PrefsUtil.getBooleanPreference("weightTimesharing", true);
    }

    public static void setWeightTimesharing(boolean input) {
        PrefsUtil.setBooleanPreference("weightTimesharing", input);
    }


    public static Boolean getFilter0() {
        return false;
    }

    public static void setFilter0(boolean input) {
        PrefsUtil.setBooleanPreference("nofilter", input);
    }

    /**
     * The key has a "1" suffix and defaults to true.
     */
    public static Boolean getBeepOnComplete() {
        return PrefsUtil.getBooleanPreference("beepOnComplete1", true);
    }

    public static void setBeepOnComplete(boolean input) {
        PrefsUtil.setBooleanPreference("beepOnComplete1", input);
    }

    public static Boolean getEnableBannedDomains() {
        return false;
    }

    public static void setEnableBannedDomains(boolean input) {
        PrefsUtil.setBooleanPreference("EnableBannedDomains", false);
    }


    /**
     * The DefaultsUtil text is used only while encodingCorrections.pref is absent, though it is
     * computed on every call.
     */
    public static String getEncodingCorrections() {
        return loadFilePreference("encodingCorrections", DefaultsUtil.getEncodingCorrections());
    }

    public static void setEncodingCorrections(String input) {
        saveFilePreference("encodingCorrections", input);
    }


    /**
     * Looks up preferenceName plus ".pref" in the folder given by getCoraHome at call time. The
     * default is returned for a null name or a missing file. When the file exists its content is
     * returned through FileUtil.readTextFile, and the default is not used.
     */
    public static String loadFilePreference(String preferenceName, String defaultValue) {
        String result = defaultValue;
        // A null name skips all file access and returns defaultValue unchanged.
        if(preferenceName!=null) {
            File dir = new File(getCoraHome());
            // Even a read creates the Cora home folder if it is missing. The result of mkdirs is
            // not checked, so a failure only shows up as a missing file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is used as a file name directly, so "MyStopWords" maps to
            // "MyStopWords.pref" inside the Cora home.
            File file = new File(dir,preferenceName+".pref");
            // Only existence is tested. An existing file of any size replaces the default with
            // whatever FileUtil.readTextFile yields.
            if(file.exists()) {
                result = FileUtil.readTextFile(file);
            }
        }
        return result;
    }

    /**
     * Writes the content to preferenceName plus ".pref" under the current Cora home, the same path
     * that loadFilePreference reads, so a save followed by a load with the same name and an
     * unchanged home returns the saved text.
     */
    public static void saveFilePreference(String preferenceName, String content) {
        // A null name makes the call a no-op. The content is passed through without a null check.
        if(preferenceName!=null) {
            File dir = new File(getCoraHome());
            // Creates the Cora home folder before writing, so the first save under a fresh home
            // does not depend on the folder already existing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir,preferenceName+".pref");
            // Writing is delegated to FileUtil.saveTextFile. Any failure handling is left to it,
            // and nothing is returned to the caller here.
            FileUtil.saveTextFile(file, content);
        }
    }

}
