/*
 * Pressing back only re-applies the check-in response; any failure is logged and passed to
 * CoraContext.handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class BackButtonEventHandler implements EventHandler<ActionEvent> {
	
	public void handle(ActionEvent e) {
		
		try {
		
			CheckinUtil.enforceCheckinResponse();
		
		} catch (Exception ex) {
			
			LogUtil.error("BackButtonEventHandler Error:",ex);
			
			CoraContext.handleExceptionState();
			
		}
	}
}
