package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.CoraRuntime;
import cora.model.GoogleResult;
import cora.model.SerpCell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;

public class RuntimeUtil {
  
  /**
   * Pushes stored runtime and CoraData values into the UI controls, then rebuilds the results
   * table. Each control is set in its own try, so one failure does not stop the others.
   */
  public static void updateUI(CoraRuntime runtime) {
    // update the model for include, tracked and competitor
    try {
      CoraContext.newDeficitStrategy.getSelectionModel().select(runtime.deficitModeSelection.intValue());
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      CoraContext.includePage1Average.setSelected(runtime.includeP1ASelection);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      CoraContext.includeSharedAverage.setSelected(runtime.includeSASelection);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      CoraContext.nearTextField.setText(CoraData.near);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      CoraContext.matchWordTextArea.setText(CoraData.variations);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      CoraContext.searchInput.setText(CoraData.search);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // match word construction
    // get list of match words and store them in memory
    StringBuilder sb = new StringBuilder();
    for (String m : CoraData.serp.getVariants()) {
      // Variants holding HTML character references ("&#") are left out of the match word list.
      if (!m.contains("&#")) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(m);
      }
    }
    // put them in the screen text area as trimmed text
    String words = sb.toString().trim();
    if (words.isEmpty()) {
      LogUtil.error("<h2>Match Words Are Empty! Need to search again!</h2>");
    }
    CoraContext.matchWordTextArea.setText(words);
    // set display table data
    // load the banned domains
    MyDomainsUtil.loadMyBannedDomains();
    List<String> bannedDomains = new CopyOnWriteArrayList<String>();
    for (String domain : CoraContext.myBannedDomains) {
      bannedDomains.add(domain);
    }
    List<SerpCell> items = new CopyOnWriteArrayList<SerpCell>();
    int competitorsFound = 0;
    for (GoogleResult gr : CoraData.serp.getResults()) {
      // set default booleans
      Boolean include = true;
      Boolean track = false;
      Boolean competitor = false;
      // set competitors
      if (CoraData.competitors.contains(gr.getOrdinal())) {
        competitor = true;
        competitorsFound ++;
      }
      // set tracking
      if (CoraData.firstTrackedOrdinal.equals(gr.getOrdinal())) {
        track = true;
      }
      // check against list of banned domains
      if (PrefsUtil.getEnableBannedDomains()) {
        // The whole result URL is compared, so a banned entry excludes a row only when it equals
        // that URL exactly.
        if (bannedDomains.contains(gr.getUrl())) {
          include = false;
        }
      }
      // ok to add to table
      SerpCell sc = new SerpCell(Double.valueOf(CoraContext.rankf.format(gr.getOrdinal())), gr.getUrl(),
          include, track, competitor);
      items.add(sc);
    }
    // now review - ok highlight first tracked domain result or 20
    if (CoraData.firstTrackedOrdinal > 0) {
      LogUtil.highlight("<span style=\"font-size:18px;\">Tracked Domain found: #"
          + CoraContext.rankf.format(CoraData.firstTrackedOrdinal) + " " + CoraData.firstTrackedDomain
          + "</span>");
    } else if (!items.isEmpty()) { // use 20, or the last result if fewer, as default tracked domain
      int idx = Math.min(19, items.size() - 1);
      CoraData.firstTrackedDomain = items.get(idx).urlProperty().getValue();
      CoraData.firstTrackedOrdinal = items.get(idx).rankProperty().getValue();
      items.get(idx).trackProperty().setValue(true);
      LogUtil.highlight("<span style=\"font-size:18px;\">No Tracked Domain Set: default used #"
          + CoraContext.rankf.format(CoraData.firstTrackedOrdinal) + " " + CoraData.firstTrackedDomain + "</span>");
    }
    // now review - ok highlight first competitor domain results or 1,2,3
    if (competitorsFound == 0) {
      // we need to set default competitors here
      if (items.size() > 2) {
        items.get(0).competitorProperty().setValue(true);
        items.get(1).competitorProperty().setValue(true);
        items.get(2).competitorProperty().setValue(true);
      } else {
        LogUtil.error("CoraRuntime.updateUI() Error no results");
      }
    }
    // finalize
    // now take items and display in results table
    CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(items));
    CoraContext.searchResultTable.setEditable(true);
  }
}
