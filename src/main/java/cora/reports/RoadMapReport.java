/*
 * Builds the road map sheet of a report workbook with Apache POI. It writes a header block
 * describing the search and its settings. When exactly one tracked domain column is present, it
 * then writes each advice line under a numbered phase heading, with the line's difficulty and
 * flags. Advice strings are colon-separated, and their first field is matched against plugin
 * display names to find each plugin's story, difficulty, units and phase. After the rows are
 * written, status column G gets a dropdown and a "NOT DONE" default, and conditional formatting on
 * columns A to G recolours a row when its status reads DONE or IN PROGRESS. Writing starts at the
 * workbook's road map row cursor, and the final row index is stored back into that cursor.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.comparators.SortTreeMapDescByValuesComparator;
import cora.model.Search;
import cora.util.DeficitUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.SortUtil;
import cora.util.TrackedDomainUtil;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.FontFormatting;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Holds no state of its own; all the work happens in the static generate method, which reads
 * shared settings from CoraContext, CoraData and PrefsUtil.
 */
public class RoadMapReport {

  /**
   * Writes the whole report into cwb's road map sheet. The first advice entry is the headline: it
   * is removed from the caller's list and shown as a subheading. In the tracked-domain branch
   * every later entry needs at least three colon-separated fields: display name, an "Add N more."
   * amount and a flag, with an optional fourth and fifth T flag for shared and only-shared.
   * warnBadData adds a red notice row, and the size of myDomainColIds picks between the phased
   * road map and a fallback message.
   */
  public static void generate(CoraWorkBook cwb, Search search, List<String> advice, boolean warnBadData, Set<Integer> myDomainColIds) {
    long bench1 = System.currentTimeMillis();
    LogUtil.info("Generating Road Map Report.");
    LogUtil.highlight("Starting RoadMap Report: advice size: " + advice.size());
    bench1 = System.currentTimeMillis();

    Integer adviceCount = advice.size();
    Map<String, Integer> storyCounts = new TreeMap<String, Integer>();
    // The cursor is the next free row. Every row below is placed relative to it, and the value
    // reached at the end is written back to the workbook.
    Integer rmRowIndex = cwb.getRoadmapSheetRowCursor(); // row index
    Row rmRow;
    Cell rmC, rmC2;

    // Joins the match words into one cell text, wrapping each word in double quotes after
    // stripping any quotes inside it. For example, best pizza and "nyc" become "best pizza","nyc".
    StringBuilder mw = new StringBuilder();
    for (String w : search.getMatchWords()) {
      if (mw.length() > 0) mw.append(",");
      mw.append("\"" + w.replaceAll("\"","") + "\"");
    }

    Sheet rmSheet = cwb.getRoadmapSheet();
    rmRow = rmSheet.createRow(rmRowIndex);
    rmC = rmRow.createCell(0);
    // The tracked URL goes in column A of the first header row; a null URL is written as an empty
    // string.
    rmC.setCellValue(TrackedDomainUtil.getTrackedURL() == null ? "" : TrackedDomainUtil.getTrackedURL() );
    // The search engine is read from the UI selection. Only the Google Maps choice adds the
    // latitude and longitude text to column B of the same row.
    String searchEngine = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
    if ("Google Maps".equalsIgnoreCase(searchEngine)) {
      // Add location info for Google Maps searches.
      rmC = rmRow.createCell(1);
      rmC.setCellValue("lat: " + CoraContext.latitude.getText() + "  lon: " + CoraContext.longitude.getText());
    }

    rmRow = rmSheet.createRow(++rmRowIndex);
    rmC = rmRow.createCell(0);
    rmC.setCellValue(mw.toString());

    // Skipped rows are never created, so getRow returns null for them later; the status loop below
    // depends on that null check.
    rmRowIndex++; // Skip a row for visual flair.
    rmRowIndex++;

    // Alert the user that some top ranking pages are missing data.
    if (warnBadData) {
      // Written only when the caller flags missing word counts. The same notice goes to the log
      // several times at highlight and error level, and the cell gets the red background style.
      rmRow = rmSheet.createRow(rmRowIndex);
      rmC = rmRow.createCell(0);
      rmC.setCellValue("This report may need to be created again. It appears some top ranking pages are missing word count.");
      LogUtil.highlight("NOTICE: This report may need to be created again. It appears some top ranking pages are missing word count.");
      LogUtil.error("NOTICE: This report may need to be created again. It appears some top ranking pages are missing word count.");
      LogUtil.highlight("NOTICE: This report may need to be created again. It appears some top ranking pages are missing word count.");
      LogUtil.error("NOTICE: This report may need to be created again. It appears some top ranking pages are missing word count.");
      LogUtil.highlight("NOTICE: This report may need to be created again. It appears some top ranking pages are missing word count.");
      rmC.setCellStyle(cwb.redBackgroundStyle);

      rmRowIndex++; // Skip a row for visual flair.
      rmRowIndex++;
    }

    // Stays empty when advice is empty. Splitting "" later yields one empty field, so the
    // subheading row then has blank A and B cells.
    String firstAdvice = "";
    // Removing index 0 changes the caller's list, so every loop below sees only the remaining
    // advice.
    if (advice.size() > 0) {
      // Remove the big first advice.
      firstAdvice = advice.remove(0);
    }

    // For each plugin story, counts how many advice entries name a plugin with that display name
    // (compared case-insensitively). If two plugins share a display name, the entry counts once
    // for each of them. For example, three advice lines whose plugins share story S give S → 3.
    for (String a : advice) {
      String[] parts = a.split(":");
      String story = "";
      for (CoraPlugin plugin : CoraData.plugins) {
        if (parts[0].equalsIgnoreCase(plugin.getNewDisplayName())) {
          story = plugin.getStory();
          if (storyCounts.containsKey(story)) {
            storyCounts.put(story, storyCounts.get(story) + 1);
          } else {
            storyCounts.put(story, 1);
          }
        }
      }
    }

    // Orders the story counts with SortTreeMapDescByValuesComparator.
    Comparator comparator = new SortTreeMapDescByValuesComparator();
    TreeSet<Map.Entry<String, Integer>> set = new TreeSet<Map.Entry<String, Integer>>(comparator);
    set.addAll(storyCounts.entrySet());

    // These four lookups are filled in one pass: phase names in first-seen order, phase number to
    // name, and each advice string's phase number and name. advicePhase later drives the writing
    // order, so an advice entry whose name matches no plugin never gets a row.
    List<String> phaseNames = new CopyOnWriteArrayList<String>();
    Map<Integer, String> numberPhaseNames = new ConcurrentHashMap<Integer, String>();
    Map<String, Integer> advicePhase = new ConcurrentHashMap<String, Integer>();
    Map<String, String> advicePhaseName = new ConcurrentHashMap<String, String>();
    for (String a : advice) {
      // These defaults apply when a plugin matches but none of the keyword groups below do; such
      // advice is filed under 999, "Phase X: Other".
      String phase = "Phase X: Other";
      Integer phaseNumber = 999;
      String[] parts = a.split(":");
      for (CoraPlugin plugin : CoraData.plugins) {

        if (parts[0].equalsIgnoreCase(plugin.getNewDisplayName())) {

          // Groups are tested in order and the first containing substring wins, so overlaps
          // resolve by position. A name containing "Google Maps" is filed under phase 5 through
          // "Maps" before the social group is tested, and "Variations Used" lands in phase 4
          // before phase 11. These tests are case-sensitive substring checks, unlike the
          // case-insensitive name match just above.
          if (plugin.getNewDisplayName().contains("H1") ||
              plugin.getNewDisplayName().contains("H2") ||
              plugin.getNewDisplayName().contains("H3") ||
              plugin.getNewDisplayName().contains("H4") ||
              plugin.getNewDisplayName().contains("H5") ||
              plugin.getNewDisplayName().contains("H6") ||
              plugin.getNewDisplayName().contains("Headings") ||
              plugin.getNewDisplayName().contains("Heading") ||
              plugin.getNewDisplayName().contains("Title Tag") ||
              plugin.getNewDisplayName().contains("Title") ||
              plugin.getNewDisplayName().contains("Title Length") ||
              plugin.getNewDisplayName().contains("Meta Description")) {
            phase = "Phase 1: Title & Headings";
            phaseNumber = 1;
          } else if (plugin.getNewDisplayName().contains("Word Count") ||
              plugin.getNewDisplayName().contains("Sentences") ||
              plugin.getNewDisplayName().contains("Sentence") ||
              plugin.getNewDisplayName().contains("Questions") ||
              plugin.getNewDisplayName().contains("in HTML Tags") ||
              plugin.getNewDisplayName().contains("in the HTML Tag") ||
              plugin.getNewDisplayName().contains("P Tags") ||
              plugin.getNewDisplayName().contains("Body Tags") ||
              plugin.getNewDisplayName().contains("Density")) {
            phase = "Phase 2: Content";
            phaseNumber = 2;
          } else if (plugin.getNewDisplayName().contains("Ahrefs") ||
              plugin.getNewDisplayName().contains("SEMRush") ||
              plugin.getNewDisplayName().contains("DomDetailer") ||
              plugin.getCode().startsWith("OFFPAGE")) {
            // Phase 3 also catches any plugin whose code starts with OFFPAGE, whatever its display
            // name, as long as no earlier group matched.
            phase = "Phase 3: Authority";
            phaseNumber = 3;
          } else if (plugin.getNewDisplayName().contains("Factors Used") || 
                     plugin.getNewDisplayName().contains("Variations Used") ||
                     plugin.getNewDisplayName().contains("Entities Used") ||
                     plugin.getNewDisplayName().contains("Words Used")) {

            phase = "Phase 4: Diversity";
            phaseNumber = 4;
          }  else if (plugin.getNewDisplayName().contains("Maps") ) {

            phase = "Phase 5: Google Maps Business Profile";
            phaseNumber = 5;
          }  else if (plugin.getNewDisplayName().contains("Search Result") ) {

            phase = "Phase 6: Search Result Presentation";
            phaseNumber = 6;
          } else if (plugin.getNewDisplayName().contains("Has Link to") ||
              plugin.getNewDisplayName().contains("Has Privacy Policy") ||
              plugin.getNewDisplayName().contains("Has Contact Page") ||
              plugin.getNewDisplayName().contains("Internal Links") ||
              plugin.getNewDisplayName().contains("External Links") ||
              plugin.getNewDisplayName().contains("Affiliate Links") ||
              plugin.getNewDisplayName().contains("DoFollow") ||
              plugin.getNewDisplayName().contains("NoFollow") ||
              plugin.getNewDisplayName().contains("Ads") ||
              plugin.getNewDisplayName().contains("Has Terms of Service") ||
              plugin.getNewDisplayName().contains("Number of Links") ||
              plugin.getNewDisplayName().contains("Absolute URLs") ||
              plugin.getNewDisplayName().contains("HTTPS Links")) {
            phase = "Phase 7: Outbound Linking From the Page";
            phaseNumber = 7;
          } else if (plugin.getNewDisplayName().contains("Facebook") ||
              plugin.getNewDisplayName().contains("Twitter") ||
              plugin.getNewDisplayName().contains("YouTube") ||
              plugin.getNewDisplayName().contains("Vimeo") ||
              plugin.getNewDisplayName().contains("Instagram") ||
              plugin.getNewDisplayName().contains("Social Accounts") ||
              plugin.getNewDisplayName().contains("Social Pages") ||
              plugin.getNewDisplayName().contains("Social Share") ||
              plugin.getNewDisplayName().contains("Videos") ||
              plugin.getNewDisplayName().contains("LinkedIn") ||
              plugin.getNewDisplayName().contains("Tumblr") ||
              plugin.getNewDisplayName().contains("Google Plus") ||
              plugin.getNewDisplayName().contains("Google Maps") ||
              plugin.getNewDisplayName().contains("Flickr")) {
            phase = "Phase 8: Social Integration";
            phaseNumber = 8;
          } else if (plugin.getNewDisplayName().contains("Images") ||
              plugin.getNewDisplayName().contains("ALT Attributes") ||
              plugin.getNewDisplayName().contains("ALT Text") ) {
            phase = "Phase 9: Images";
            phaseNumber = 9;
          } else if (plugin.getNewDisplayName().contains("Is Article Page") ||
              plugin.getNewDisplayName().contains("Is Category Page") ||
              plugin.getNewDisplayName().contains("Is Home Page") ||
              plugin.getNewDisplayName().contains("Is Inner Page") ||
              plugin.getNewDisplayName().contains("Is Pagination Page") ||
              plugin.getNewDisplayName().contains("Is Purchase Page") ||
              plugin.getNewDisplayName().contains("Is Store Page") ||
              plugin.getNewDisplayName().contains("Is Search Result Page") ||
              plugin.getNewDisplayName().contains("Is AMP Page") ||

              plugin.getNewDisplayName().contains("Is Blogger Website") ||
              plugin.getNewDisplayName().contains("Is Drupal Website") ||
              plugin.getNewDisplayName().contains("Is Google Site") ||
              plugin.getNewDisplayName().contains("Is Joomla Website") ||
              plugin.getNewDisplayName().contains("Is Shopify Website") ||
              plugin.getNewDisplayName().contains("Is SquareSpace Website") ||
              plugin.getNewDisplayName().contains("Is Tumblr Website") ||
              plugin.getNewDisplayName().contains("Is Weebly Website") ||
              plugin.getNewDisplayName().contains("Is Wix Website") ||
              plugin.getNewDisplayName().contains("Is WordPress Website")) {
            phase = "Phase 10: Page Type Detection";
            phaseNumber = 10;
          } else if (plugin.getNewDisplayName().contains("Variations")) {
            // Reached only by names containing "Variations" that did not already match the
            // "Variations Used" test in phase 4.
            phase = "Phase 11: Variations in Other Places";
            phaseNumber = 11;
          } else if (plugin.getNewDisplayName().contains("JSON-LD") ||
              plugin.getNewDisplayName().contains("Schema") ||
              plugin.getNewDisplayName().contains("Microdata") ||
              plugin.getNewDisplayName().contains("RDFa") ||
              plugin.getNewDisplayName().contains("OpenGraph"))  {
            phase = "Phase 12: Schema";
            phaseNumber = 12;
          }

          // Adds each phase name once, so phaseNames keeps first-seen order without duplicates.
          if (phaseNames.contains(phase)) {
          } else {
            phaseNames.add(phase);
          }
          // Each number is paired with one fixed name above, so rewriting the entry for a repeated
          // number stores the same name. The per-advice maps are keyed by the full advice string,
          // so identical advice strings share one entry.
          numberPhaseNames.put(phaseNumber, phase);
          advicePhase.put(a, phaseNumber);
          advicePhaseName.put(a, phase);
        }
      } // next plugin. 
    } // next advice.


    // Settings block: fetch mode, deficit strategy, index type and keyword strategy go in columns
    // A and B. A colour legend sits in column E on the first three rows, styled like the advice
    // rows it explains.
    rmRow = rmSheet.createRow(rmRowIndex);
    rmC = rmRow.createCell(0);
    rmC.setCellValue("Fetch Mode");
    rmC2 = rmRow.createCell(1);
    rmC2.setCellValue(CoraContext.fetchMode.getSelectionModel().selectedItemProperty().getValue().toString());
    Cell leg = rmRow.createCell(4);
    leg.setCellValue("Green = Strong factor for just about all keywords.");
    leg.setCellStyle(cwb.sharedStyle);

    rmRow = rmSheet.createRow(++rmRowIndex);
    rmC = rmRow.createCell(0);
    rmC.setCellValue("Deficit Strategy");
    rmC2 = rmRow.createCell(1);
    rmC2.setCellValue(DeficitUtil.newDescriptor());
    leg = rmRow.createCell(4);
    leg.setCellValue("Red = Strong factor for just about all keywords but not this keyword.");
    leg.setCellStyle(cwb.onlySharedStyle);

    // The index label is fixed to Desktop here, so the keyword strategy below always comes from
    // the desktop preference.
    String value = "Desktop";

    rmRow = rmSheet.createRow(++rmRowIndex);
    rmC = rmRow.createCell(0);
    rmC.setCellValue("Google Index");
    rmC2 = rmRow.createCell(1);
    rmC2.setCellValue(value);

    String mode ="";
    if ("Mobile".equalsIgnoreCase(value)) {
      mode = PrefsUtil.getMobileMatchWordStrategy();
    }
    if ("Desktop".equalsIgnoreCase(value)) {
      mode = PrefsUtil.getDesktopMatchWordStrategy();
    }

    leg = rmRow.createCell(4);
    leg.setCellValue("Black = Strong factor for just this niche.");

    rmRow = rmSheet.createRow(++rmRowIndex);
    rmC = rmRow.createCell(0);
    rmC.setCellValue("Keyword Strategy");
    rmC2 = rmRow.createCell(1);
    rmC2.setCellValue(mode);


    // The country, language and locality rows appear only when their value is non-null and not
    // blank. The size of this block therefore varies, and later rows follow rmRowIndex rather than
    // fixed positions.
    if (PrefsUtil.getDefaultCountry() != null && ! PrefsUtil.getDefaultCountry().trim().isEmpty()) {
      rmRow = rmSheet.createRow(++rmRowIndex);
      rmC = rmRow.createCell(0);
      rmC.setCellValue("Google Country");
      rmC2 = rmRow.createCell(1);
      rmC2.setCellValue(PrefsUtil.getDefaultCountry());
    }

    if (PrefsUtil.getDefaultLanguage() != null && ! PrefsUtil.getDefaultLanguage().trim().isEmpty()) {
      rmRow = rmSheet.createRow(++rmRowIndex);
      rmC = rmRow.createCell(0);
      rmC.setCellValue("Google Language");
      rmC2 = rmRow.createCell(1);
      rmC2.setCellValue(PrefsUtil.getDefaultLanguage());
    }

    if (CoraData.near != null && ! CoraData.near.trim().isEmpty()) {
      rmRow = rmSheet.createRow(++rmRowIndex);
      rmC = rmRow.createCell(0);
      rmC.setCellValue("Localize Near");
      rmC2 = rmRow.createCell(1);
      rmC2.setCellValue(CoraData.near);
    }

    rmRowIndex++;
    rmRowIndex++;

    rmRow = rmSheet.createRow(rmRowIndex);
    // Splits the headline advice on colons: field 0 goes in A, and field 1 goes in B trimmed, or
    // empty when there is no colon. For example, "Main:Fix X" becomes "Main" and "Fix X".
    String[] firstParts = firstAdvice.split(":");
    rmC = rmRow.createCell(0);
    rmC.setCellStyle(cwb.subheadingStyle);
    rmC.setCellValue(firstParts[0].trim());
    rmC2 = rmRow.createCell(1);
    rmC2.setCellStyle(cwb.subheadingStyle);
    rmC2.setCellValue(firstParts.length > 1 ? firstParts[1].trim() : "");

    // The detailed road map is written only when exactly one tracked domain column is present;
    // zero or several fall through to the message and documentation link in the else branch.
    if (myDomainColIds.size() == 1) {

      // seen stops duplicate advice rows. seenPhase stops a heading from repeating even if entries
      // of one phase are not adjacent in the iteration order.
      Set<String> seen = new HashSet<String>();
      Set<String> seenPhase = new HashSet<String>();
      String lastPhase = "";
      String currentPhase = "";
      boolean basic, shared, onlyShared;

      // Iterates the advice-to-phase entries in the order returned by
      // SortUtil.entriesSortedByValues. Each phase heading appears just before the first entry of
      // that phase.
      Set entrySet = SortUtil.entriesSortedByValues(advicePhase);

      // Only for Tracked Domain
      for (Object entry : entrySet) {

        String a = ((Map.Entry<String, Integer>) entry).getKey();
        Integer phaseNumber = ((Map.Entry<String, Integer>) entry).getValue();

        // Looks the name up by number, so it always pairs with the heading text fixed for that
        // number in the classification above.
        currentPhase = numberPhaseNames.get(phaseNumber);

        if (currentPhase.equals(lastPhase) || seenPhase.contains(currentPhase)) {
          // Phase heading already written.
        } else  {
          // New phase so print phase.
          lastPhase = currentPhase;
          // The heading row is written before the advice row that triggered it, using the
          // pre-increment to take the next free row.
          rmRow = rmSheet.createRow(++rmRowIndex);
          rmC = rmRow.createCell(0);
          rmC.setCellStyle(cwb.phaseStyle);
          rmC.setCellValue(lastPhase);
          seenPhase.add(currentPhase);
        }

        if (seen.contains(a)) {
          // Advice already written.
        } else {

          String[] parts = a.split(":");
          // parts[2] must exist; an entry with fewer than three fields throws
          // ArrayIndexOutOfBoundsException here. The fourth and fifth flags default to false when
          // absent. For example, "Word Count:Add 120 more.:B:T" gives shared true and onlyShared
          // false.
          basic = parts[2].equalsIgnoreCase("B");
          shared = parts.length < 4 ? false : parts[3].equalsIgnoreCase("T");
          onlyShared = parts.length < 5 ? false : parts[4].equalsIgnoreCase("T");

          rmRow = rmSheet.createRow(++rmRowIndex);
          String story = "";
          String difficulty = "";
          String difficultyReason = "";
          String top200 = "";
          String highUsageRate = "";
          String units = ""; // To Add units to the display.


          // The first plugin whose display name matches (case-insensitively) supplies story,
          // difficulty, reason and units, and break stops at it. The Top 200 and High Usage Rate
          // labels are set when that plugin's code is in the matching collection. With no match,
          // all these fields stay empty.
          for (CoraPlugin plugin : CoraData.plugins) {
            if (parts[0].equalsIgnoreCase(plugin.getNewDisplayName())) {
              story = plugin.getStory();
              difficulty = plugin.getFactorClassifiction().getFactorDifficultyDisplayName();
              difficultyReason = plugin.getFactorClassifiction().getFactorDifficultyReasonDisplayName();
              units = plugin.getFactorClassifiction().getFactorUnitsDisplayName();
              if (CoraData.top200sharedFactorIDs.contains(plugin.getCode())) {
                top200 = "Top 200 Factor";
              }
              if (CoraContext.highUsageRate.contains(plugin.getCode())) {
                highUsageRate = "High Usage Rate";
              }
              break;
            }
          } // next plugin

          // basic is finally decided by difficulty alone. "Easy" in any case makes it true;
          // anything else, including no matching plugin, makes it false. The flag read from
          // parts[2] therefore does not reach the styling.
          if (difficulty.equalsIgnoreCase("Easy")) {
            basic = true;
          } else {
            basic = false;
          }

          rmC = rmRow.createCell(0);
          rmC.setCellValue(parts[0]);
          // Column A style precedence: only-shared beats shared. Basic rows use the yellow
          // variants, and plain basic rows get a yellow background, while non-basic, non-shared
          // rows keep the default style. Only-shared rows are hidden when the hide option is
          // selected.
          if (basic) {
            if (onlyShared) {
              rmC.setCellStyle(cwb.onlySharedYellowStyle);
              if (CoraContext.hideSharedData.isSelected()) 
                ExcelUtil.hideRow(rmRow);
            } else if (shared) { 
              rmC.setCellStyle(cwb.sharedYellowStyle);
            } else {
              rmC.setCellStyle(cwb.yellowBackgroundStyle);
            }
          } else {
            if (onlyShared) {
              rmC.setCellStyle(cwb.onlySharedStyle);
              if (CoraContext.hideSharedData.isSelected()) 
                ExcelUtil.hideRow(rmRow);
            } else if (shared) { 
              rmC.setCellStyle(cwb.sharedStyle);
            }
          }
          rmC2 = rmRow.createCell(1);

          // Turns the amount text into a whole count rounded up. replaceFirst takes a regex, so
          // the dot in " more." matches any character. Example: "Add 3,2 more." gives "3,2", then
          // "3.2", then 3.2, and ceil gives 4, written as "Add 4 more. ( words )" when units is
          // words. Text that does not parse as a number after stripping throws
          // NumberFormatException.
          String trimmed = parts[1].trim().replaceFirst("Add ","").replaceFirst(" more.","");
          Double parsed = Double.valueOf(trimmed.replaceAll(",", "."));
          Integer rounded = Double.valueOf(Math.ceil(parsed)).intValue();
          rmC2.setCellValue("Add " + rounded + " more. ( " + units + " )" );

          // Column B repeats column A's style choice so both cells of a row look alike, including
          // hiding only-shared rows.
          if (basic) {
            if (onlyShared) {
              rmC2.setCellStyle(cwb.onlySharedYellowStyle);
              if (CoraContext.hideSharedData.isSelected()) 
                ExcelUtil.hideRow(rmRow);
            } else if (shared) {  
              rmC2.setCellStyle(cwb.sharedYellowStyle);
            } else {
              rmC2.setCellStyle(cwb.yellowBackgroundStyle);
            }
          } else {
            if (onlyShared) {
              if (CoraContext.hideSharedData.isSelected())
                ExcelUtil.hideRow(rmRow);
              rmC2.setCellStyle(cwb.onlySharedStyle);
            } else if (shared) {            
              rmC2.setCellStyle(cwb.sharedStyle);
            }
          }

          // Difficulty
          Cell rmC3 = rmRow.createCell(2);
          // Columns C to F carry difficulty, reason, the Top 200 label and the high usage label.
          // Each gets the yellow background only for basic rows, without the shared styles used in
          // A and B.
          rmC3.setCellValue(difficulty);
          if (basic) {
            rmC3.setCellStyle(cwb.yellowBackgroundStyle);
          }

          // Difficulty Reason
          Cell rmC4 = rmRow.createCell(3);
          rmC4.setCellValue(difficultyReason);
          if (basic) {
            rmC4.setCellStyle(cwb.yellowBackgroundStyle);
          }

          // Top 200
          Cell rmC5 = rmRow.createCell(4);
          rmC5.setCellValue(top200);
          if (basic) {
            rmC5.setCellStyle(cwb.yellowBackgroundStyle);
          }

          // High Usage Rate
          Cell rmC6 = rmRow.createCell(5);
          rmC6.setCellValue(highUsageRate);
          if (basic) {
            rmC6.setCellStyle(cwb.yellowBackgroundStyle);
          }

          // Marks the full advice string as written, which guards against the same key appearing
          // twice in the returned set.
          seen.add(a);
        }
      } // next advice.

      // Spacer
      rmRowIndex++;
      // This two-row spacer also sets the bound for the status loop below: after it, rmRowIndex -
      // 2 is the last advice row.
      rmRowIndex++;

    } else {

      // Target domain is not in top 100 results.
      rmRow = rmSheet.createRow(++rmRowIndex);
      rmC = rmRow.createCell(0);
      rmC.setCellValue("SEO Roadmap is only created when a tracked domain is found in the top 100 search results.");

      rmRow = rmSheet.createRow(++rmRowIndex);
      rmC = rmRow.createCell(0);
      ExcelUtil.addLink(cwb, rmC, "Cora Documentation", "https://vendor.example/documentation.php");
    }

    // Attaches a status dropdown to column G (index 6) for zero-based rows 12 through rmRowIndex -
    // 1. Its choices come from the list range cwb.menu1Range.
    DataValidationHelper validationHelper = rmSheet.getDataValidationHelper();
    CellRangeAddressList addressList = new CellRangeAddressList(12, rmRowIndex-1,6,6);
    DataValidationConstraint constraint = validationHelper.createFormulaListConstraint(cwb.menu1Range);
    DataValidation dataValidation = validationHelper.createValidation(constraint, addressList);
    dataValidation.setSuppressDropDownArrow(true);
    rmSheet.addValidationData(dataValidation);

    // Seeds "NOT DONE" in column G of each existing row from 12 up to rmRowIndex - 2 whose column
    // A cell is not a phase heading. Spacer gaps and rows without a column A cell are skipped. For
    // example, if the cursor ends at 42 after the spacer, rows 12 through 40 are visited.
    for (int p = 12; p < rmRowIndex - 1; p++) {
      rmRow = rmSheet.getRow(p);
      // Spacer rows are never created.
      if (rmRow == null) {
        continue;
      }

      Cell c = rmRow.getCell(0);
      if (c != null) {
        String contents = c.getStringCellValue();

        // Phase headings are recognised by the text prefix "Phase", so an advice display name
        // starting with that word would also be left without a status.
        if (contents.startsWith("Phase")) {
          // Phase headings get no status.
        } else {
          rmC = rmRow.createCell(6);
          rmC.setCellValue("NOT DONE");
        }
      }
    }

    // Each of columns A to G gets its own pair of rules. Rows past 500 get no conditional
    // formatting.
    SheetConditionalFormatting sheetCF = rmSheet.getSheetConditionalFormatting();
    ConditionalFormattingRule rule1;
    ConditionalFormattingRule rule2;
    ConditionalFormattingRule[] cfRules;
    ConditionalFormattingRule rule3;
    ConditionalFormattingRule rule4;
    ConditionalFormattingRule rule5;
    ConditionalFormattingRule rule6;
    ConditionalFormattingRule rule7;
    ConditionalFormattingRule rule8;
    ConditionalFormattingRule rule9;
    ConditionalFormattingRule rule10;
    ConditionalFormattingRule rule11;
    ConditionalFormattingRule rule12;
    ConditionalFormattingRule rule13;
    ConditionalFormattingRule rule14;
    PatternFormatting fill1;
    PatternFormatting fill2;
    PatternFormatting fill3;
    PatternFormatting fill4;
    PatternFormatting fill5;
    PatternFormatting fill6;
    PatternFormatting fill7;
    PatternFormatting fill8;
    PatternFormatting fill9;
    PatternFormatting fill10;
    PatternFormatting fill11;
    PatternFormatting fill12;
    PatternFormatting fill13;
    PatternFormatting fill14;
    FontFormatting font1;
    FontFormatting font2;
    FontFormatting font3;
    FontFormatting font4;
    FontFormatting font5;
    FontFormatting font6;
    FontFormatting font7;
    FontFormatting font8;
    FontFormatting font9;
    FontFormatting font10;
    FontFormatting font11;
    FontFormatting font12;
    FontFormatting font13;
    FontFormatting font14;

    // Column A
    rule1 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    // The formula G12 is relative to the top-left cell of its region. In A12:A500, the rule on A13
    // tests G13, so each cell follows its own row's status. DONE gives a white fill.
    fill1 = rule1.createPatternFormatting();
    fill1.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill1.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font1 = rule1.createFontFormatting();
    font1.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    // Italic on and bold off, with light grey text, so finished rows look faded.
    font1.setFontStyle(true, false);

    // IN PROGRESS gives a light cornflower blue fill with indigo, non-italic, non-bold text. A
    // cell cannot equal both texts at once, so the order of the two rules does not change the
    // result.
    rule2 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill2 = rule2.createPatternFormatting();
    fill2.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill2.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font2 = rule2.createFontFormatting();
    font2.setFontColorIndex(IndexedColors.INDIGO.index);
    font2.setFontStyle(false, false);

    // Array 1
    cfRules = new ConditionalFormattingRule[] {rule1, rule2};
    CellRangeAddress[] regions = {
        CellRangeAddress.valueOf("A12:A500"),
    };

    // Column A
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column B
    rule3 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    // Columns B to G repeat the same two rules, so changing the look means editing all seven rule
    // pairs alike.
    fill3 = rule3.createPatternFormatting();
    fill3.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill3.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font3 = rule3.createFontFormatting();
    font3.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font3.setFontStyle(true, false);

    rule4 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill4 = rule4.createPatternFormatting();
    fill4.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill4.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font4 = rule4.createFontFormatting();
    font4.setFontColorIndex(IndexedColors.INDIGO.index);
    font4.setFontStyle(false, false);

    // Array 2
    cfRules = new ConditionalFormattingRule[] {rule3, rule4};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("B12:B500"),
    };

    // Column B
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column C
    rule5 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    fill5 = rule5.createPatternFormatting();
    fill5.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill5.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font5 = rule5.createFontFormatting();
    font5.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font5.setFontStyle(true, false);

    rule6 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill6 = rule6.createPatternFormatting();
    fill6.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill6.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font6 = rule6.createFontFormatting();
    font6.setFontColorIndex(IndexedColors.INDIGO.index);
    font6.setFontStyle(false, false);

    // Array 3
    cfRules = new ConditionalFormattingRule[] {rule5, rule6};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("C12:C500"),
    };

    // Column C
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column D
    rule7 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    fill7 = rule7.createPatternFormatting();
    fill7.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill7.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font7 = rule7.createFontFormatting();
    font7.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font7.setFontStyle(true, false);

    rule8 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill8 = rule8.createPatternFormatting();
    fill8.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill8.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font8 = rule8.createFontFormatting();
    font8.setFontColorIndex(IndexedColors.INDIGO.index);
    font8.setFontStyle(false, false);

    // Array 4
    cfRules = new ConditionalFormattingRule[] {rule7, rule8};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("D12:D500"),
    };

    // Column D
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column E
    rule9 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    fill9 = rule9.createPatternFormatting();
    fill9.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill9.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font9 = rule9.createFontFormatting();
    font9.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font9.setFontStyle(true, false);

    rule10 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill10 = rule10.createPatternFormatting();
    fill10.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill10.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font10 = rule10.createFontFormatting();
    font10.setFontColorIndex(IndexedColors.INDIGO.index);
    font10.setFontStyle(false, false);

    // Array 5
    cfRules = new ConditionalFormattingRule[] {rule9, rule10};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("E12:E500"),
    };

    // Column E
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column F
    rule11 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    fill11 = rule11.createPatternFormatting();
    fill11.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill11.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font11 = rule11.createFontFormatting();
    font11.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font11.setFontStyle(true, false);

    rule12 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill12 = rule12.createPatternFormatting();
    fill12.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill12.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font12 = rule12.createFontFormatting();
    font12.setFontColorIndex(IndexedColors.INDIGO.index);
    font12.setFontStyle(false, false);

    // Array 6
    cfRules = new ConditionalFormattingRule[] {rule11, rule12};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("F12:F500"),
    };

    // Column F
    sheetCF.addConditionalFormatting(regions, cfRules);



    // Column G
    rule13 = sheetCF.createConditionalFormattingRule("G12=\"DONE\"");
    // Column G's rules also style the status cell itself, so the chosen dropdown value recolours
    // along with the rest of its row.
    fill13 = rule13.createPatternFormatting();
    fill13.setFillBackgroundColor(IndexedColors.WHITE.index);
    fill13.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font13 = rule13.createFontFormatting();
    font13.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);
    font13.setFontStyle(true, false);

    rule14 = sheetCF.createConditionalFormattingRule("G12=\"IN PROGRESS\"");
    fill14 = rule14.createPatternFormatting();
    fill14.setFillBackgroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.index);
    fill14.setFillPattern(PatternFormatting.SOLID_FOREGROUND);

    font14 = rule14.createFontFormatting();
    font14.setFontColorIndex(IndexedColors.INDIGO.index);
    font14.setFontStyle(false, false);

    // Array 7
    cfRules = new ConditionalFormattingRule[] {rule13, rule14};
    regions = new CellRangeAddress[] {
        CellRangeAddress.valueOf("G12:G500"),
    };

    // Column G
    sheetCF.addConditionalFormatting(regions, cfRules);


    // setColumnWidth counts in 1/256 of a character width: 12800 is 50 characters for the advice
    // names, 4352 is 17 for column E, and 3328 is 13 for the status column. Columns B, C, D and F
    // are sized to their content through ExcelUtil.autosize.
    rmSheet.setColumnWidth(0, 12800); 
    ExcelUtil.autosize(rmSheet,1); 
    ExcelUtil.autosize(rmSheet,2); 
    ExcelUtil.autosize(rmSheet,3);

    rmSheet.setColumnWidth(4, 4352);
    ExcelUtil.autosize(rmSheet,5);

    rmSheet.setColumnWidth(6, 3328);


    // Stores the final row index; in the tracked branch it already includes the two spacer rows.
    cwb.setRoadmapSheetRowCursor(rmRowIndex);

    // The report counter is bumped before updateReportPhase is called.
    PhaseUtil.reports++;
    PhaseUtil.updateReportPhase();

    LogUtil.highlight("RoadMap Report Done.");
    // Elapsed seconds are measured from bench1, which was reset just after the opening log lines.
    long bench2 = System.currentTimeMillis();
    LogUtil.debug("BENCHMARK: Road Map Report: " + ((bench2-bench1)/1000.0));

  } // End of generate!
}
