/*
 * Defines what each ranking-factor plugin must provide. A plugin is a Runnable that carries
 * descriptive metadata (names, code, units, zone, documentation, imports, source file) and a
 * factor type and unit type taken from the integer constants below. It also holds statistical
 * results: best-of-both values, a critical value, a significance flag and per-page tracked values.
 * process takes a Search together with a shared CoraPluginCache. processOutput and the add*
 * methods write rows, charts and recommendations into an Apache POI XSSF sheet of a CoraWorkBook.
 */
package cora;

import cora.model.Search;
import cora.util.FactorClassification;

import java.io.File;
import java.util.List;

import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public interface CoraPlugin extends Runnable {
    /**
     * Factor type codes, used with setType and getType; 0 means the factor type is not known.
     */
    public static final int UNKNOWN_FACTOR = 0;
    public static final int GOOGLE_SERP_FACTOR = 1;
    public static final int ON_PAGE_FACTOR = 2;
    public static final int OFF_PAGE_FACTOR = 3;
    /**
     * Unit type codes, used with setUnitType and getUnitType; 0 means the unit is not known, and
     * the remaining seven codes are distinct values from 1 to 7.
     */
    public static final int UNIT_TYPE_UNKNOWN = 0;
    public static final int UNIT_TYPE_NUMBER_OF = 1;
    public static final int UNIT_TYPE_HAS = 2;
    public static final int UNIT_TYPE_SIZE_IN = 3;
    public static final int UNIT_TYPE_LENGTH_IN = 4;
    public static final int UNIT_TYPE_DOES_NOT_HAVE = 5;
    public static final int UNIT_TYPE_TIME_IN = 6;
    public static final int UNIT_TYPE_PERCENTAGE_OF = 7;

    /**
     * A setter with no argument, so through this interface the flag can only be switched one way.
     */
    void setSupportsFactorDump();
    Boolean getSupportsFactorDump();

    Double getBestOfBoth();
    Double getCriticalValue();
    Double getBestOfBothByPage();
    Boolean getSignificant();
    void setBestOfBoth(Double d);
    void setBestOfBothByPage(Double d);

    void setCriticalValue(Double bobValue);

    void setSignificant(Boolean significant);

    void setStory(String story);
    String getStory();

    String getStatus();

    Boolean isRuntimeFactor();

    FactorClassification getFactorClassifiction();

    void setFactorClassification(FactorClassification fc);

    /**
     * setBasic also takes no argument, so this interface alone cannot clear the basic flag.
     */
    Boolean isBasic();
    void setBasic();

    List<Double> getPageTracked();
    void setPageTracked(List<Double> pageTracked);

    void setStatus(String s);

    /**
     * useInZones is overloaded: the form with no argument reads the setting and the Boolean form
     * writes it.
     */
    Boolean useInZones();

    void useInZones(Boolean useInZones);

    String getDisplayName();
    void setDisplayName(String displayName);

    String getNewDisplayName();
    void setNewDisplayName(String newDisplayName);

    String getMatchType();
    void setMatchType(String matchType);

    String getCode();
    void setCode(String code);

    void displayGoogleZones();

    boolean getShowGoogleResultZones();
    void setShowGoogleResultZones(boolean showGoogleResultZones);

    void displayMatchTypes();

    boolean getShowMatchTypes();
    void setShowMatchTypes(boolean p);

    String getZoneUrl();
    void setZoneUrl(String zoneUrl);

    String getPluginTypeName();

    String getZoneImage();
    void setZoneImage(String zoneImage);

    String getUnitTypeName();
    Integer getUnitType();
    void setUnitType(Integer unitType);

    String getDocumentation();
    void setDocumentation(String s);

    void init();
    String getPluginDocUrl();
    String getPluginTypeShortName();

    String getPluginFileName();

    File getSourceFile();
    void setSourceFile(File sourceFile);

    boolean getInverselyProportional();
    void setInverselyProportional(boolean inverselyProportional);

    List<String> getImports();
    void setImports(List<String> imports);

    String getKey();
    void setKey(String key);

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    String getBetterDescription();
    void setBetterDescription(String d);

    void setType(int type);

    int getType();

    /**
     * These two setters take no argument, unlike setType, which takes any of the factor type codes
     * above.
     */
    void setGoogleSerpFactor();

    void setOnPageFactor();

    boolean isGoogleSerpFactor();

    boolean isOnPageFactor();

    String getZone();
    void setZone(String zone);

    String getUnits();
    void setUnits(String units);

    /**
     * The cache object's public map is a ConcurrentHashMap, so plugins running on separate threads
     * can put and get shared values in it without further locking.
     */
    void process(Search s, CoraPluginCache cacheObject);

    void processOutput(CoraWorkBook coraWorkBook, Search s);
    /**
     * Each add* method receives the workbook, the target sheet, a row index and the sheet's
     * Drawing; in POI, charts and cell comments are anchored to a Drawing.
     */
    void addCorrelation(CoraWorkBook coraWorkBook, XSSFSheet sheet, Integer r, Double code, Drawing drawing);
    void addOutliers(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double code, Drawing drawing);
    void addInverseCorrelation(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing);
    void addFirstFiveAverage(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing);
    void addSecondFiveAverage(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing);
    /**
     * The first-five minimum and maximum take Integer values, while the averages take Double.
     */
    void addFirstFiveMinimum(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Integer value, Drawing drawing);
    void addFirstFiveMaximum(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Integer value, Drawing drawing);
    /**
     * Returns a String, given the Search, a sheet position, the best-of-both value, several
     * precomputed recommendation figures and an array of detail scores.
     */
    String addRecommendation(Search s, CoraWorkBook coraWorkBook, XSSFSheet s1, Integer row, Drawing drawing, Double bobValue, Double zonesBobDiff, Double second5Recommendation, Double vs6thRecommendation, Double[] detailScores);
    /**
     * Places one chart at the given column and starting row, fed by five numeric POI chart data
     * sources.
     */
    void addChart(XSSFSheet s, Integer columnNumber, Integer firstChartRow, ChartDataSource<Number> y1p, ChartDataSource<Number> y2p, ChartDataSource<Number> y3p, ChartDataSource<Number> y4p, ChartDataSource<Number> y5p);
    Integer populateTheDataTable(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Search s1);
}
