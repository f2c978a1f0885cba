/*
 * Loads the stored proxies, shows them in a list dialog, and on save writes the edited lines back
 * without repeats.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.ProxyUtil;

import java.util.ArrayList;
import java.util.List;

/** Edits the proxies, one a line as host:port or host:port:login:password, without repeats. */
public class ProxyDialog {

	public void showProxyDialog() {
		ProxyUtil.loadMyProxies();
		CoraContext.proxiesDialog = DialogUtil.listDialog("Proxies", "Proxies (host:port or host:port:login:password), one a line:",
				CoraContext.myProxies, lines -> {
					List<String> proxies = new ArrayList<>();
					for (String p : lines) {
						// Keeps the first copy of each exact line in its original order, so "a:1",
						// "b:2", "a:1" saves as "a:1", "b:2".
						if (!proxies.contains(p)) proxies.add(p);
					}
					ProxyUtil.saveMyProxies(proxies);
				});
		CoraContext.proxiesDialog.show();
	}
}
