/*
 * Makes the report-codes control in the shared context visible when pressed. Errors are logged and
 * passed to exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ShowReportCodesHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// Only makes the report codes visible; nothing here hides them again.
			CoraContext.reportCodes.setVisible(true);
		}
		catch (Exception ex)
		{
			LogUtil.error("ShowReportCodesHandler Error: ",ex);
			CoraContext.handleExceptionState();
		}
	}
}
