/*
 * Disables every plugin factor whose display name starts with "Has MicroData" or "Has
 * MicroFormat", with either prefix enough. Each one is switched off through PrefsUtil and added to
 * the disabled list as "code: name". An exception stops the loop and goes to
 * CoraContext.handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableSchemaFactorsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			
			for (CoraPlugin plugin : CoraData.plugins) {
				if ((plugin.getNewDisplayName().startsWith("Has MicroData")) ||
					(plugin.getNewDisplayName().startsWith("Has MicroFormat"))) {
					String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
					PrefsUtil.setEnableFactor(plugin.getCode(),false);
					CoraContext.factorsDisabled.getItems().add(label);
				}
			}
			
		} catch (Exception ex) {
			
			LogUtil.error("DisableSchemaFactorsHandler Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
