/*
 * Saves the sentiment-word text area content into preferences on a button press and logs a debug
 * line. Errors are logged and routed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SaveSentimentWordsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// The whole text area is saved in one call, so an edit is stored only when this button
			// is pressed.
			PrefsUtil.setSentimentWords(CoraContext.sentimentWordsTextArea.getText());
			
			LogUtil.debug("save sentiment words");
			
		}
		catch (Exception ex)
		{
			LogUtil.error("SaveSentimentWordsHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
			
	}
	
}
