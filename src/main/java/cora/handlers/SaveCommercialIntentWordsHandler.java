/*
 * Saves the commercial-intent word list from its text area into preferences when pressed, then
 * writes a debug log line. Errors go to the log and to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SaveCommercialIntentWordsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// The raw text area content is passed on as typed, with no trimming or splitting here.
			PrefsUtil.setCommercialIntentWords(CoraContext.commercialIntentWordsTextArea.getText());
			
			LogUtil.debug("save commercial intent words");
			
		}
		catch (Exception ex)
		{
			LogUtil.error("SaveCommercialIntentWordsHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
			
	}
	
}
