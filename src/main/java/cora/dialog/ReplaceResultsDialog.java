/*
 * Fills a text area with the URLs of the current results, one a line. On Replace, each line
 * becomes a matching GoogleResult and SearchResult pair, both lists are installed on the SERP, a
 * copy is kept as the override list and the view is refreshed. The window stays open when the
 * replace is refused, so the text can be corrected.
 */
package cora.dialog;

import cora.CoraContext;
import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.RapidAPIUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

/**
 * Replaces the results of the current search with the user's own list, one result a line as
 * "url [tab] title [tab] description" (the Custom search format). The new results are kept in
 * CoraData.overrideResults and shown in the results table; search term and match words stay.
 */
public class ReplaceResultsDialog {

	public void showReplaceResultsDialog() {
		TextArea area = new TextArea();
		area.setPrefSize(700, 400);
		if (CoraData.serp != null && CoraData.serp.getSearchResults() != null) {
			StringBuilder sb = new StringBuilder();
			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				// Only URLs are written here, so replacing without editing keeps the URLs but
				// blanks every title and description.
				sb.append(sr.getUrl()).append("\n");
			}
			area.setText(sb.toString());
		}
		Button replace = new Button("Replace");
		CoraContext.replaceResultsDialog = DialogUtil.stage("Replace Results",
				DialogUtil.box(new Label("Results, one a line: url [tab] title [tab] description"), area, replace));
		replace.setOnAction(e -> {
			// Closes only on success; after a refusal the error is in the log and the text stays
			// for editing.
			if (replaceResults(area.getText())) CoraContext.replaceResultsDialog.close();
		});
		CoraContext.replaceResultsDialog.show();
	}

	/** Puts the given lines in place of the current results; false when there is no search or no line. */
	static boolean replaceResults(String text) {
		GoogleSERP serp = CoraData.serp;
		List<String> lines = DialogUtil.lines(text);
		// The search is checked before the lines, so with no search this error shows even when the
		// box is empty.
		if (serp == null || serp.getSearch() == null) {
			LogUtil.error("Replace Results: run a search first.");
			return false;
		}
		if (lines.isEmpty()) {
			LogUtil.error("Replace Results: enter at least one result.");
			return false;
		}
		String keyword = serp.getSearch().getSearch();
		List<SearchResult> srs = new CopyOnWriteArrayList<SearchResult>();
		List<GoogleResult> grs = new CopyOnWriteArrayList<GoogleResult>();
		// Ordinals count from 1 in line order: the first line gets 1.0, the third 3.0.
		double ord = 0;
		for (String line : lines) {
			ord++;
			// The trim drops leading and trailing tabs, but inner empty fields stay. So
			// "u[tab][tab]D" gives url u, an empty title and description D, and fields past the
			// third are ignored.
			String[] parts = line.trim().split("\t");
			String url = parts[0].trim();
			String title = parts.length > 1 ? parts[1] : "";
			String description = parts.length > 2 ? parts[2] : "";

			GoogleResult gr = new GoogleResult();
			gr.setOrdinal(ord);
			gr.setUrl(url);
			gr.setText(title);
			gr.setDescription(description);
			grs.add(gr);

			SearchResult sr = new SearchResult();
			sr.setUrl(url);
			sr.setOrdinal(ord);
			sr.setSummary(description);
			sr.setLinkText(title);
			sr.setDisplayUrl(url);
			sr.setSearch(keyword);
			sr.setWebPage(new WebPage());
			sr.setOrganicWebsite();
			srs.add(sr);
		}
		serp.setSearchResults(srs);
		serp.setResults(grs);
		// A separate copy, so later changes to the SERP's list do not alter the override.
		CoraData.overrideResults = new CopyOnWriteArrayList<SearchResult>(srs);
		LogUtil.info("Results replaced: " + srs.size());
		RapidAPIUtil.updateUI(serp);
		return true;
	}
}
