/*
 * Shows a fresh banned dialog and then re-applies the check-in response. A dialog already held in
 * CoraContext is closed first, so repeated clicks leave one open. Failures are logged and routed
 * to CoraContext.handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.BannedDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class BannedButtonEventHandler implements EventHandler<ActionEvent> {
	
	public void handle(ActionEvent e) {
	    
	    try {
			if (CoraContext.bannedDialog != null) {
				CoraContext.bannedDialog.close();
			}
	        
	        BannedDialog dialog = new BannedDialog();
	        
	        dialog.showBannedDialog();
	        
	        CheckinUtil.enforceCheckinResponse();
	        
	    } catch (Exception ex) {

	    	LogUtil.error("BannedButtonEventHandler Error: ",ex);
		
	    	CoraContext.handleExceptionState();
	    }
	}
}
