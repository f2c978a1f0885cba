/*
 * Loads the stored slow-render domains first so the list dialog shows them, and hands the edited
 * lines to MyDomainsUtil.saveSlowRenderDomains on save.
 */
package cora.dialog;

import cora.CoraContext;
import cora.CoraData;
import cora.util.MyDomainsUtil;

/** Edits the domains that are always rendered in the browser, one a line. */
public class SlowRenderDialog {

	public void showSlowRenderDialog() {
		MyDomainsUtil.loadSlowRenderDomains();
		CoraContext.slowRenderDialog = DialogUtil.listDialog("Slow Render Domains", "Domains to render, one a line:",
				CoraData.slowRenderDomains, MyDomainsUtil::saveSlowRenderDomains);
		CoraContext.slowRenderDialog.show();
	}
}
