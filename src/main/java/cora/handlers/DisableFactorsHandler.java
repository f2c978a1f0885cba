/*
 * Disables the factors whose codes are typed one per line in the factor-ID text area. Each
 * non-blank line is trimmed and upper-cased, so " cp12 " matches CP12, and is then compared with
 * every plugin code. A code matching no plugin is skipped without a message, and a code entered
 * twice is listed twice.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableFactorsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			
			String text = CoraContext.factorsFactorIds.getText();
			
			if ((text != null) && (!text.trim().isEmpty())) {
				String lines[] = text.split("\\n+");
				
				if (lines != null) {
					for (String line : lines) {
						if (!line.trim().isEmpty()) {
							String code = line.trim().toUpperCase();
							for (CoraPlugin plugin : CoraData.plugins) {
								if (code.equals(plugin.getCode())) {
									String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
									CoraContext.factorsDisabled.getItems().add(label);
									PrefsUtil.setEnableFactor(code,false);
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ex) {
			
			LogUtil.error("Disable Factors Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
