/*
 * Disables every plugin factor whose display name contains "Affiliate" anywhere. It saves each
 * choice through PrefsUtil and adds a "code: name" label to the disabled list. Pressing the button
 * again adds the same labels a second time.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableAffiliateFactorsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			
			for (CoraPlugin plugin : CoraData.plugins) {
				if (plugin.getNewDisplayName().contains("Affiliate")) {
					String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
					PrefsUtil.setEnableFactor(plugin.getCode(),false);
					CoraContext.factorsDisabled.getItems().add(label);
				}
			}
			
		} catch (Exception ex) {
			
			LogUtil.error("DisableAffiliateFactorsHandler Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
