/*
 * Loads the tracked domains, opens the shared list editor on them and saves the non-blank lines as
 * typed, without normalizing them or removing duplicates.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.MyDomainsUtil;

/** Edits the user's own (tracked) domains, one a line. */
public class DomainsDialog {

	public void showDomainsDialog() {
		MyDomainsUtil.loadMyDomains();
		CoraContext.domainsDialog = DialogUtil.listDialog("My Domains", "Tracked domains, one a line:",
				CoraContext.myDomains, MyDomainsUtil::saveMyDomains);
		CoraContext.domainsDialog.show();
	}
}
