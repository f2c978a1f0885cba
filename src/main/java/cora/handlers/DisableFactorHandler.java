/*
 * Disables the factor picked in the choice box. The code is the text before the first colon and
 * its following whitespace, so "CP12: Word count" gives CP12. With nothing selected, toString
 * throws and the error handler runs.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableFactorHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e) {
		
		try {
			
			String selected = CoraContext.factorsChoiceBox.getSelectionModel().getSelectedItem().toString();
			
			String parts[] = selected.split(":\\s+");
			
			if ((parts != null) && (parts.length > 1)) {
				String code = parts[0];
				LogUtil.warn("Disabled Factor: " + selected);
				PrefsUtil.setEnableFactor(code,false);
				CoraContext.factorsDisabled.getItems().add(selected);
			}
		} catch (Exception ex) {
			
			LogUtil.error("Disable Factor Error:",ex);
			
			CoraContext.handleExceptionState();
		}
	}
	
}
