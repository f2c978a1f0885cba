/*
 * Shared machinery for factor plugins: a subclass fills in its identity fields, calls init(), and
 * supplies process. run() calls process with the search and cache set beforehand, and always
 * leaves the status at DONE. processOutput then reads each result's value stored under getKey(),
 * in SERP order. From those values it computes rank correlations per result and per ten-result
 * page, plus top-five statistics, and passes a Recommendation to the Search. The add* methods and
 * populateTheDataTable write single cells or rows into report sheets, creating the row when it is
 * absent, and the correlation results are kept on the plugin for reports to read later.
 */
package cora;

import cora.model.AggregateRecommendation;
import cora.model.GoogleResult;
import cora.model.Recommendation;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CorrelationsUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.LookupUtil;
import cora.util.StoryUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Base of every factor plugin. A plugin sets its identity and classification in its constructor,
 * ends it with init(), and overrides only process. Running (run), the data key (getKey), the
 * Recommendation built from the values (processOutput) and the correlation results read by the
 * reports all live here. Serializable because a saved run stores the plugin list.
 */
public abstract class CoraBasePlugin implements CoraPlugin, Serializable {

	/**
	 * Kept fixed so that saved runs holding plugin lists still deserialize after compatible
	 * changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Part of the key, so it must be set before init() runs: init caches the key built from it.
	 */
	private String code = null;
	/**
	 * Cached result of getKey(); init clears it so that the code set in the constructor is the one
	 * used.
	 */
	private String key = null;
	private String name = null;
	private String displayName = null;
	/**
	 * Name shown in dialogs and data tables; when a plugin sets only one of displayName and
	 * newDisplayName, init copies it into the other.
	 */
	private String newDisplayName = null;
	private String description = null;
	private String betterDescription = null;
	private String documentation = null;
	private String story = null;
	private String zone = null;
	private String zoneUrl = null;
	private String zoneImage = null;
	private String zoneLabel = null;
	private String units = null;
	/**
	 * Starts as unknown; getUnitTypeName also treats a null set later as unknown.
	 */
	private Integer unitType = UNIT_TYPE_UNKNOWN;
	private String matchType = null;
	/**
	 * Compared against the three factor constants by the is* methods and the type name switches.
	 */
	private int type = UNKNOWN_FACTOR;
	private boolean showGoogleResultZones = false;
	private boolean showMatchTypes = false;
	private Boolean useInZones = Boolean.TRUE;
	private boolean inverselyProportional = false;
	private Boolean basic = Boolean.FALSE;
	private Boolean supportsFactorDump = Boolean.FALSE;
	private Boolean runtimeFactor = Boolean.FALSE;
	private File sourceFile = null;
	/**
	 * Copy-on-write, so a loop over the list works on a snapshot while other code changes it.
	 */
	private List<String> imports = new CopyOnWriteArrayList<String>();
	private FactorClassification factorClassification = new FactorClassification();

	// Correlation results, written by RecommendationUtil and read by the reports; never null.
	private Double bestOfBoth = 0.0;
	private Double bestOfBothByPage = 0.0;
	private Double criticalValue = 0.0;
	private Boolean significant = Boolean.FALSE;
	/**
	 * Starts empty rather than null, like the other result fields.
	 */
	private List<Double> pageTracked = new CopyOnWriteArrayList<Double>();

	// Run state. The status is not saved: a plugin that was never queued, or was read back from a
	// saved run, reports DONE, because the completion tasks wait until every plugin is DONE.
	private transient volatile String status = null;
	/**
	 * Set by the caller before run(); transient, so a plugin read back from a saved run has no
	 * search until one is set again.
	 */
	private transient Search search = null;
	/**
	 * May stay null: run() then gives process a fresh cache for that call only, without storing
	 * it.
	 */
	private transient CoraPluginCache cache = null;

	public CoraBasePlugin() {
	}

	/**
	 * Last call of every plugin constructor: computes the key and fills the names, description and
	 * story that the plugin left empty.
	 */
	@Override
	public void init() {
		// Example: a plugin that sets only code "CP1" and displayName "Word Count" ends with both
		// display names and name equal to "Word Count". A plugin that sets neither display name
		// ends with name "CP1" and null display names.
		if (newDisplayName == null) {
			newDisplayName = displayName;
		}
		if (displayName == null) {
			displayName = newDisplayName;
		}
		if (name == null) {
			name = newDisplayName == null ? code : newDisplayName;
		}
		// Documentation fills the description only when the plugin gave none.
		if (description == null) {
			description = documentation;
		}
		if (story == null) {
			story = StoryUtil.STORY_CONTENT;
		}
		// Drops any key computed before the code was set, including one stored through setKey, and
		// rebuilds it from the final code.
		key = null;
		getKey();
	}

	/**
	 * The code, a colon and the class name; callers match keys by code + ":", and the class name
	 * keeps plugins that share a code (CP419, CP421) apart.
	 */
	@Override
	public String getKey() {
		if (key == null) {
			// Example: code "CP100" in class cora.plugins.X gives "CP100:cora.plugins.X"; a null
			// code gives "null:" followed by the class name.
			key = getCode() + ":" + getClass().getName();
		}
		return key;
	}

	/**
	 * Replaces the cached key until the next init(), which rebuilds it from the code.
	 */
	@Override
	public void setKey(String key) { this.key = key; }

	// ---- run protocol ----

	public void setSearch(Search search) { this.search = search; }
	public Search getSearch() { return search; }
	public void setCache(CoraPluginCache cache) { this.cache = cache; }
	public CoraPluginCache getCache() { return cache; }

	/**
	 * Any exception from process is logged and not rethrown, and the finally block sets DONE, so a
	 * failing plugin still ends up DONE for the wait loops.
	 */
	@Override
	public void run() {
		setStatus("RUNNING");
		try {
			process(search, cache == null ? new CoraPluginCache() : cache);
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".run() Error", e);
		} finally {
			setStatus("DONE");
		}
	}

	@Override
	public String getStatus() { return status == null ? "DONE" : status; }

	@Override
	public void setStatus(String s) { status = s; }

	/**
	 * What process stores under getKey() in each result's data is what processOutput and
	 * populateTheDataTable read back. When called from run(), the cache argument is never null.
	 */
	@Override
	public abstract void process(Search s, CoraPluginCache cacheObject);

	// ---- output ----

	/**
	 * Turns the values stored under getKey() in each result, in SERP order, into a Recommendation
	 * for the search. Missing values count as 0. The Overview sheet is then written from the
	 * search's recommendations by RecommendationUtil.
	 */
	@Override
	public void processOutput(CoraWorkBook coraWorkBook, Search s) {
		// Values come from CoraData.serp; s only receives the recommendation and is passed on to
		// the advice text.
		List<GoogleResult> results = CoraData.serp.getResults();
		int n = results.size();
		// Boxed values go into the Recommendation, and the primitive copy feeds the math3
		// correlations and the averages.
		Double[] values = new Double[n];
		double[] measures = new double[n];
		double[] ranks = new double[n];
		for (int i = 0; i < n; i++) {
			double v = value(LookupUtil.lookupSearchResult(results.get(i)));
			values[i] = v;
			measures[i] = v;
			// Ranks are the 1-based SERP positions, so the correlation is between position and
			// value.
			ranks[i] = i + 1;
		}

		// Pages of ten results; a last, shorter page is averaged over the results it has.
		int pages = (n + 9) / 10;
		double[] pageAverages = new double[pages];
		double[] pageRanks = new double[pages];
		for (int p = 0; p < pages; p++) {
			int to = Math.min(n, (p + 1) * 10);
			double sum = 0.0;
			for (int i = p * 10; i < to; i++) {
				sum += measures[i];
			}
			// For the third page of 23 results, to = 23 and the divisor is 23 - 20 = 3; the
			// divisor is never zero because each page starts below n.
			pageAverages[p] = sum / (to - p * 10);
			pageRanks[p] = p + 1;
		}

		// Fewer than two results or pages, or constant values, make these 0.0 through
		// correlation().
		Double spearmans = correlation(true, ranks, measures);
		Double pearsons = correlation(false, ranks, measures);
		Double spearmansByPage = correlation(true, pageRanks, pageAverages);
		Double pearsonsByPage = correlation(false, pageRanks, pageAverages);

		// average() clips at n, so with 7 results the second five is the mean of results 6 and 7,
		// and with 5 or fewer results it is 0.0.
		Double firstFiveAverage = average(measures, 0, 5);
		Double secondFiveAverage = average(measures, 5, 10);
		// Both stay 0.0 when there are no results; otherwise the first value seeds them.
		Double firstFiveMinimum = 0.0;
		Double firstFiveMaximum = 0.0;
		for (int i = 0; i < Math.min(5, n); i++) {
			firstFiveMinimum = i == 0 ? measures[i] : Math.min(firstFiveMinimum, measures[i]);
			firstFiveMaximum = i == 0 ? measures[i] : Math.max(firstFiveMaximum, measures[i]);
		}

		Recommendation rec = new Recommendation(this, 0.0, "", firstFiveAverage, secondFiveAverage,
				firstFiveMinimum, firstFiveMaximum, values, spearmans, pearsons, pages, spearmansByPage,
				pearsonsByPage, pageAverages);
		// Weight and text both come from the best-of-both value that the Recommendation derives
		// from the correlations it was given.
		rec.setWeight(rec.getBestOfBoth());
		// No sheet or row is given, so addRecommendation only returns the advice text here.
		rec.setText(addRecommendation(s, coraWorkBook, null, null, null, rec.getBestOfBoth(), 0.0,
				secondFiveAverage, 0.0, values));
		// Copied onto the plugin so reports can read them without the Recommendation.
		setBestOfBoth(rec.getBestOfBoth());
		setBestOfBothByPage(rec.getBestOfBothByPage());
		s.addOrUpdateRecommendation(rec);
	}

	/**
	 * math3 throws below two pairs and gives NaN for constant data; both count as no correlation.
	 */
	private static Double correlation(boolean spearmans, double[] x, double[] y) {
		// The inputs always have equal lengths here; below two points 0.0 is returned without
		// calling math3.
		if (x.length < 2) {
			return 0.0;
		}
		double c = spearmans ? new SpearmansCorrelation().correlation(x, y) : new PearsonsCorrelation().correlation(x, y);
		return Double.isNaN(c) ? 0.0 : c;
	}

	/**
	 * Mean of m[from, to) with to clipped to the array length. Example: a length-3 array with from
	 * 0 and to 5 is averaged over 3 values. A range that is empty after clipping gives 0.0 instead
	 * of dividing by zero.
	 */
	private static Double average(double[] m, int from, int to) {
		to = Math.min(to, m.length);
		if (to <= from) {
			return 0.0;
		}
		double sum = 0.0;
		for (int i = from; i < to; i++) {
			sum += m[i];
		}
		return sum / (to - from);
	}

	/**
	 * Returns the advice text for this factor (CorrelationsUtil's wording) from the best-of-both
	 * correlation and the per-result values in detailScores, and writes it into column 0 of the
	 * row when a sheet is given.
	 */
	@Override
	public String addRecommendation(Search s, CoraWorkBook coraWorkBook, XSSFSheet s1, Integer row, Drawing drawing,
			Double bobValue, Double zonesBobDiff, Double second5Recommendation, Double vs6thRecommendation,
			Double[] detailScores) {
		// A null detailScores counts as no results, so the minimum, maximum and average all stay
		// 0.0.
		Double[] scores = detailScores == null ? new Double[0] : detailScores;
		AggregateRecommendation ar = new AggregateRecommendation();
		ar.setPlugin(this);
		ar.setFactor(getNewDisplayName());
		// The single bobValue is given as both the Spearman and the Pearson correlation.
		ar.setSpearmansCorrelation(bobValue);
		ar.setPearsonsCorrelation(bobValue);
		ar.setAverages(scores);
		double[] d = new double[scores.length];
		for (int i = 0; i < d.length; i++) {
			// Null entries count 0 in the statistics, while setAverages above keeps the array with
			// its nulls.
			d[i] = scores[i] == null ? 0.0 : scores[i];
		}
		Double min = 0.0;
		Double max = 0.0;
		// Only the first five entries are used; the first one seeds both the minimum and the
		// maximum.
		for (int i = 0; i < Math.min(5, d.length); i++) {
			min = i == 0 ? d[i] : Math.min(min, d[i]);
			max = i == 0 ? d[i] : Math.max(max, d[i]);
		}
		ar.setTopFiveMinimum(min);
		ar.setTopFiveMaximum(max);
		ar.setTopFiveAverageMinimum(average(d, 0, 5));
		String text = CorrelationsUtil.getAdvice(ar);
		// Both sheet and row are needed for the write; if either is null, only the text is
		// returned.
		if (s1 != null && row != null) {
			Cell c = cell(s1, row, 0, null);
			c.setCellValue(text);
		}
		return text;
	}

	/**
	 * Reuses the row when it exists and creates it otherwise; the cell is created through
	 * createCell every time and styled only when a style is given.
	 */
	private static Cell cell(XSSFSheet sheet, Integer r, int col, CellStyle style) {
		Row row = sheet.getRow(r);
		if (row == null) {
			row = sheet.createRow(r);
		}
		Cell c = row.createCell(col);
		if (style != null) {
			c.setCellStyle(style);
		}
		return c;
	}

	/**
	 * A null value is written as 0.0; without a workbook the cell gets no style.
	 */
	private static void setDouble(CoraWorkBook cwb, XSSFSheet s, Integer row, int col, Double value) {
		cell(s, row, col, cwb == null ? null : cwb.doubleStyle).setCellValue(value == null ? 0.0 : value);
	}

	/**
	 * A null value is written as 0; without a workbook the cell gets no style.
	 */
	private static void setInteger(CoraWorkBook cwb, XSSFSheet s, Integer row, int col, Integer value) {
		cell(s, row, col, cwb == null ? null : cwb.integerStyle).setCellValue(value == null ? 0 : value);
	}

	// Each add* writes one value into the Recommendations row in the column of the same name.
	@Override
	public void addCorrelation(CoraWorkBook coraWorkBook, XSSFSheet sheet, Integer r, Double code, Drawing drawing) {
		// Column 0 holds the advice text, and columns 1 to 7 follow the add* methods in order:
		// correlation, outliers, inverse correlation, first-five average, second-five average,
		// first-five minimum and first-five maximum.
		setDouble(coraWorkBook, sheet, r, 1, code);
	}

	@Override
	public void addOutliers(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double code, Drawing drawing) {
		setDouble(coraWorkBook, s, row, 2, code);
	}

	@Override
	public void addInverseCorrelation(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing) {
		setDouble(coraWorkBook, s, row, 3, value);
	}

	@Override
	public void addFirstFiveAverage(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing) {
		setDouble(coraWorkBook, s, row, 4, value);
	}

	@Override
	public void addSecondFiveAverage(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Double value, Drawing drawing) {
		setDouble(coraWorkBook, s, row, 5, value);
	}

	/**
	 * The first-five minimum and maximum are integers and use the integer style, unlike the double
	 * columns before them.
	 */
	@Override
	public void addFirstFiveMinimum(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Integer value, Drawing drawing) {
		setInteger(coraWorkBook, s, row, 6, value);
	}

	@Override
	public void addFirstFiveMaximum(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Integer value, Drawing drawing) {
		setInteger(coraWorkBook, s, row, 7, value);
	}

	/**
	 * Charts are drawn by ChartsReport for all factors; a single plugin draws none.
	 */
	@Override
	public void addChart(XSSFSheet s, Integer columnNumber, Integer firstChartRow, ChartDataSource<Number> y1p,
			ChartDataSource<Number> y2p, ChartDataSource<Number> y3p, ChartDataSource<Number> y4p,
			ChartDataSource<Number> y5p) {
	}

	/**
	 * Writes the code, the name and the value of each result on the row; returns the next row.
	 */
	@Override
	public Integer populateTheDataTable(CoraWorkBook coraWorkBook, XSSFSheet s, Integer row, Search s1) {
		// Columns 0 and 1 hold the code and the name, and each result takes the next column from 2
		// on, so a SERP of 20 results fills columns 2 to 21.
		cell(s, row, 0, null).setCellValue(getCode());
		cell(s, row, 1, null).setCellValue(getNewDisplayName());
		int col = 2;
		for (SearchResult sr : CoraData.serp.getSearchResults()) {
			setDouble(coraWorkBook, s, row, col++, value(sr));
		}
		// Returns the next free row so callers can chain one plugin per row.
		return row + 1;
	}

	/**
	 * The result's value under this plugin's key as a number: booleans count 1 or 0, and a missing
	 * or non-finite value counts 0.
	 */
	private double value(SearchResult sr) {
		// A null result or a null data map gives the same 0.0 as a missing key.
		Object o = sr == null || sr.getData() == null ? null : sr.getData().get(getKey());
		double v = 0.0;
		if (o instanceof Number) {
			v = ((Number) o).doubleValue();
		} else if (o instanceof Boolean) {
			v = ((Boolean) o) ? 1.0 : 0.0;
		}
		// Example: Boolean TRUE gives 1.0, a String gives 0.0, and NaN or infinity gives 0.0.
		return Double.isNaN(v) || Double.isInfinite(v) ? 0.0 : v;
	}

	// ---- identity and classification ----

	@Override public String getCode() { return code; }
	@Override public void setCode(String code) { this.code = code; }
	@Override public String getName() { return name; }
	@Override public void setName(String name) { this.name = name; }
	@Override public String getDisplayName() { return displayName; }
	@Override public void setDisplayName(String displayName) { this.displayName = displayName; }
	@Override public String getNewDisplayName() { return newDisplayName; }
	@Override public void setNewDisplayName(String newDisplayName) { this.newDisplayName = newDisplayName; }
	@Override public String getDescription() { return description; }
	@Override public void setDescription(String description) { this.description = description; }
	@Override public String getBetterDescription() { return betterDescription; }
	@Override public void setBetterDescription(String d) { this.betterDescription = d; }
	@Override public String getDocumentation() { return documentation; }
	@Override public void setDocumentation(String s) { this.documentation = s; }
	@Override public String getStory() { return story; }
	@Override public void setStory(String story) { this.story = story; }
	@Override public String getZone() { return zone; }
	@Override public void setZone(String zone) { this.zone = zone; }
	@Override public String getZoneUrl() { return zoneUrl; }
	@Override public void setZoneUrl(String zoneUrl) { this.zoneUrl = zoneUrl; }
	@Override public String getZoneImage() { return zoneImage; }
	@Override public void setZoneImage(String zoneImage) { this.zoneImage = zoneImage; }
	public String getZoneLabel() { return zoneLabel; }
	public void setZoneLabel(String zoneLabel) { this.zoneLabel = zoneLabel; }
	@Override public String getUnits() { return units; }
	@Override public void setUnits(String units) { this.units = units; }
	@Override public Integer getUnitType() { return unitType; }
	@Override public void setUnitType(Integer unitType) { this.unitType = unitType; }
	@Override public String getMatchType() { return matchType; }
	@Override public void setMatchType(String matchType) { this.matchType = matchType; }

	@Override
	public String getUnitTypeName() {
		// A null unit type is named like an unknown one instead of failing in the switch.
		switch (unitType == null ? UNIT_TYPE_UNKNOWN : unitType) {
		case UNIT_TYPE_NUMBER_OF: return "Number Of";
		case UNIT_TYPE_HAS: return "Has";
		case UNIT_TYPE_SIZE_IN: return "Size In";
		case UNIT_TYPE_LENGTH_IN: return "Length In";
		case UNIT_TYPE_DOES_NOT_HAVE: return "Does Not Have";
		case UNIT_TYPE_TIME_IN: return "Time In";
		case UNIT_TYPE_PERCENTAGE_OF: return "Percentage Of";
		default: return "Unknown";
		}
	}

	@Override public int getType() { return type; }
	@Override public void setType(int type) { this.type = type; }
	@Override public void setGoogleSerpFactor() { type = GOOGLE_SERP_FACTOR; }
	@Override public void setOnPageFactor() { type = ON_PAGE_FACTOR; }
	public void setOffPageFactor() { type = OFF_PAGE_FACTOR; }
	@Override public boolean isGoogleSerpFactor() { return type == GOOGLE_SERP_FACTOR; }
	@Override public boolean isOnPageFactor() { return type == ON_PAGE_FACTOR; }
	public boolean isOffPageFactor() { return type == OFF_PAGE_FACTOR; }

	/**
	 * The long and short names cover the same three types; any other type value gives the Unknown
	 * form.
	 */
	@Override
	public String getPluginTypeName() {
		switch (type) {
		case GOOGLE_SERP_FACTOR: return "Google SERP Factor";
		case ON_PAGE_FACTOR: return "On Page Factor";
		case OFF_PAGE_FACTOR: return "Off Page Factor";
		default: return "Unknown";
		}
	}

	@Override
	public String getPluginTypeShortName() {
		switch (type) {
		case GOOGLE_SERP_FACTOR: return "SERP";
		case ON_PAGE_FACTOR: return "ONPAGE";
		case OFF_PAGE_FACTOR: return "OFFPAGE";
		default: return "UNKNOWN";
		}
	}

	/**
	 * The page PluginDocsTask writes for this plugin.
	 */
	@Override
	public String getPluginDocUrl() {
		// The regex removes "cora.plugins" up to the first following dot, non-greedily. Example:
		// cora.plugins.WordCount becomes WordCount.html, and cora.plugins.onpage.WordCount becomes
		// onpage.WordCount.html.
		return "file:" + CoraContext.pluginDocsOutputDir + "/cora_plugins/"
				+ getClass().getName().replaceFirst("cora\\.plugins.*?\\.", "") + ".html";
	}

	@Override
	public String getPluginFileName() {
		// Uses the source file's name when one is set; otherwise the name is derived from the
		// class simple name.
		return sourceFile != null ? sourceFile.getName() : getClass().getSimpleName() + ".java";
	}

	@Override public File getSourceFile() { return sourceFile; }
	@Override public void setSourceFile(File sourceFile) { this.sourceFile = sourceFile; }
	@Override public List<String> getImports() { return imports; }
	@Override public void setImports(List<String> imports) { this.imports = imports; }

	/**
	 * displayGoogleZones and displayMatchTypes only switch their flag on; only the set* methods
	 * can clear it.
	 */
	@Override public void displayGoogleZones() { showGoogleResultZones = true; }
	@Override public boolean getShowGoogleResultZones() { return showGoogleResultZones; }
	@Override public void setShowGoogleResultZones(boolean showGoogleResultZones) { this.showGoogleResultZones = showGoogleResultZones; }
	@Override public void displayMatchTypes() { showMatchTypes = true; }
	@Override public boolean getShowMatchTypes() { return showMatchTypes; }
	@Override public void setShowMatchTypes(boolean p) { showMatchTypes = p; }
	@Override public Boolean useInZones() { return useInZones; }
	@Override public void useInZones(Boolean useInZones) { this.useInZones = useInZones; }
	@Override public boolean getInverselyProportional() { return inverselyProportional; }
	@Override public void setInverselyProportional(boolean inverselyProportional) { this.inverselyProportional = inverselyProportional; }
	@Override public Boolean isBasic() { return basic; }
	/**
	 * Only switches the flag on; nothing in this class clears it again.
	 */
	@Override public void setBasic() { basic = Boolean.TRUE; }
	@Override public Boolean getSupportsFactorDump() { return supportsFactorDump; }
	@Override public void setSupportsFactorDump() { supportsFactorDump = Boolean.TRUE; }
	@Override public Boolean isRuntimeFactor() { return runtimeFactor; }
	public void setRuntimeFactor(Boolean runtimeFactor) { this.runtimeFactor = runtimeFactor; }

	@Override public FactorClassification getFactorClassifiction() { return factorClassification; }
	@Override public void setFactorClassification(FactorClassification fc) { this.factorClassification = fc; }

	// ---- correlation results ----

	@Override public Double getBestOfBoth() { return bestOfBoth; }
	/**
	 * A null input stores 0.0 or FALSE, which keeps these result fields non-null for the report
	 * code.
	 */
	@Override public void setBestOfBoth(Double d) { bestOfBoth = d == null ? 0.0 : d; }
	@Override public Double getBestOfBothByPage() { return bestOfBothByPage; }
	@Override public void setBestOfBothByPage(Double d) { bestOfBothByPage = d == null ? 0.0 : d; }
	@Override public Double getCriticalValue() { return criticalValue; }
	@Override public void setCriticalValue(Double bobValue) { criticalValue = bobValue == null ? 0.0 : bobValue; }
	@Override public Boolean getSignificant() { return significant; }
	@Override public void setSignificant(Boolean significant) { this.significant = significant == null ? Boolean.FALSE : significant; }
	@Override public List<Double> getPageTracked() { return pageTracked; }
	@Override public void setPageTracked(List<Double> pageTracked) { this.pageTracked = pageTracked; }
}
