/*
 * Handles a button press by closing any open page dialog and showing a new CompUrlDialog, logging
 * failures and calling CoraContext.handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.CompUrlDialog;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class UrlButtonEventHandler implements EventHandler<ActionEvent> {	
	@Override
	public void handle(ActionEvent e) {
		try {
			if (CoraContext.pageDialog != null) {
				CoraContext.pageDialog.close();
			}
			  
			CompUrlDialog dialog = new CompUrlDialog();
			dialog.showCompUrlDialog();
		}
		catch (Exception ex) {
			LogUtil.error("UrlButtonEventHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}
}
