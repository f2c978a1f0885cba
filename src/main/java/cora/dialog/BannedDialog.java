/*
 * Loads the banned list, opens the shared list editor on it and, on Save, normalizes each line and
 * saves the distinct domains.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.MyDomainsUtil;

import java.util.ArrayList;
import java.util.List;

/** Edits the banned domains, one a line, stored without "http://" and "www." as the settings dialog stores them. */
public class BannedDialog {

	public void showBannedDialog() {
		MyDomainsUtil.loadMyBannedDomains();
		CoraContext.bannedDialog = DialogUtil.listDialog("Banned Domains", "Banned domains, one a line:",
				CoraContext.myBannedDomains, lines -> {
					List<String> doms = new ArrayList<>();
					for (String part : lines) {
						if (part.startsWith("http://")) {
							part = part.replaceFirst("http:\\/\\/", "").replaceAll("\\/.*", "");
						}
						part = part.replaceAll("www\\.", "");
						// Lines that are equal after normalization are saved once, in their first
						// order.
						if (!doms.contains(part)) doms.add(part);
					}
					MyDomainsUtil.saveMyBannedDomains(doms);
				});
		CoraContext.bannedDialog.show();
	}
}
