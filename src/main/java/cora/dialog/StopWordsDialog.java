/*
 * Loads the stored stop words before the list dialog is built, then saves the edited lines through
 * MyDomainsUtil.saveMyStopWords.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.MyDomainsUtil;

/** Edits the user's stop words, one a line. */
public class StopWordsDialog {

	public void showStopWordsDialog() {
		MyDomainsUtil.loadMyStopWords();
		CoraContext.stopWordsDialog = DialogUtil.listDialog("Stop Words", "Stop words, one a line:",
				CoraContext.myStopWords, MyDomainsUtil::saveMyStopWords);
		CoraContext.stopWordsDialog.show();
	}
}
