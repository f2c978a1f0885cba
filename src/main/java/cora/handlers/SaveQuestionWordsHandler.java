/*
 * Stores the question-word text area content in preferences on a button press and logs a debug
 * line. Failures are logged and passed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SaveQuestionWordsHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// An empty text area is saved as an empty string, not skipped.
			PrefsUtil.setQuestionWords(CoraContext.questionWordsTextArea.getText());
			
			LogUtil.debug("save question words");
			
		}
		catch (Exception ex)
		{
			LogUtil.error("SaveQuestionWordsHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
			
	}
	
}
