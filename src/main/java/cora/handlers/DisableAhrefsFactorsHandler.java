/*
 * Disables every plugin factor whose display name begins with the prefix tested below, using a
 * case-sensitive match. Each setting is stored through PrefsUtil and listed as "code: name" in the
 * disabled view; repeated presses list the same factors again.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableAhrefsFactorsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			
			for (CoraPlugin plugin : CoraData.plugins) {
				if (plugin.getNewDisplayName().startsWith("Ahrefs")) {
					String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
					PrefsUtil.setEnableFactor(plugin.getCode(),false);
					CoraContext.factorsDisabled.getItems().add(label);
				}
			}
			
		} catch (Exception ex) {
			
			LogUtil.error("DisableAhrefsFactorsHandler Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
