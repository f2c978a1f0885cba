/*
 * Reloads the shared data, then walks every plugin. Factors whose code is in
 * CoraData.top200sharedFactorIDs are enabled, and every other factor is disabled and added to the
 * disabled list as "code: name".
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.ShareUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableAllButTop200SharedHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			CoraData.sharedData = ShareUtil.getSharedData();
			
			for (CoraPlugin plugin : CoraData.plugins) {
				String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
				if ((CoraData.top200sharedFactorIDs.contains(plugin.getCode())) ||
					("CP492".equals(plugin.getCode()))) {
					System.out.println("ENABLE Top 200 FACTOR: " + label);
					PrefsUtil.setEnableFactor(plugin.getCode(),true);
				} else {
					PrefsUtil.setEnableFactor(plugin.getCode(),false);
					CoraContext.factorsDisabled.getItems().add(label);	
				}
			}
			
		} catch (Exception ex) {
			
			LogUtil.error("DisableAllButTop200SharedHandler Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
