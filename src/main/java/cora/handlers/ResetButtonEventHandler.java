/*
 * Resets the shared context and the button states when pressed. Errors are logged and passed to
 * the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.ButtonUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ResetButtonEventHandler implements EventHandler<ActionEvent> {
    
	@Override public void handle(ActionEvent e) 
    {
    	try
    	{
	    	// The context is reset before the buttons, so the button state always follows a
	    	// cleared context.
	    	CoraContext.reset();

	    	ButtonUtil.setReset();
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("ResetButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
	}
}
