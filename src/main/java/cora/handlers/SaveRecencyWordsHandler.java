/*
 * Copies the recency-word text area into preferences when pressed and logs a debug message. Any
 * exception is logged and handed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SaveRecencyWordsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// The text is stored unchanged; any parsing of it happens wherever it is read back.
			PrefsUtil.setRecencyWords(CoraContext.recencyWordsTextArea.getText());
			
			LogUtil.debug("save recency words");
			
		}
		catch (Exception ex)
		{
			LogUtil.error("SaveRecencyWordsHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
			
	}
	
}
