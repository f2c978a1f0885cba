/*
 * Toggles whether the key and token fields are shown as plain text or masked. Each of the seven
 * keys has a pair of controls, a plain text field and a password field, and only one of the pair
 * is visible at a time. The shared showPasswords flag records the current mode and the button
 * labels follow it. When masking, each password field is filled from its plain field so the hidden
 * value matches what was typed.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ShowSerialHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// When the flag is true the plain fields are showing, so this branch switches to
			// masked mode. The else branch switches to plain mode.
			if ( CoraContext.showPasswords)
			{
				CoraContext.showPasswords = false;
				// Only these four buttons have their labels switched between "Show" and "Hide".
				CoraContext.showSerialButton.setText("Show");
				CoraContext.showAhrefsToken.setText("Show");
				CoraContext.showSemrushKey.setText("Show");
				CoraContext.showDomDetailerKey.setText("Show");
				
				CoraContext.generalSerialPassword.setVisible(true);
				CoraContext.generalSerialKey.setVisible(false);
				// The masked field is filled only after the swap, so the plain field stays the
				// source of the value. For example, typing "abc" shows as three mask characters
				// after this press.
				CoraContext.generalSerialPassword.setText(CoraContext.generalSerialKey.getText());
				
				CoraContext.ahrefsTokenPassword.setVisible(true);
				CoraContext.ahrefsToken.setVisible(false);
				CoraContext.ahrefsTokenPassword.setText(CoraContext.ahrefsToken.getText());
				
				CoraContext.semrushApiPassword.setVisible(true);
				CoraContext.semrushApiKey.setVisible(false);
				CoraContext.semrushApiPassword.setText(CoraContext.semrushApiKey.getText());
				
				CoraContext.domDetailerPassword.setVisible(true);
				CoraContext.domdetailerApiKey.setVisible(false);
				CoraContext.domDetailerPassword.setText(CoraContext.domdetailerApiKey.getText());
				
				// The remaining three pairs follow the same pattern, with the plain field hidden
				// before the masked one is shown.
				CoraContext.textRazorAPIKey.setVisible(false);
				CoraContext.textRazorPassword.setVisible(true);
				CoraContext.textRazorPassword.setText(CoraContext.textRazorAPIKey.getText());
				
				CoraContext.spyFuApiKey.setVisible(false);
				CoraContext.spyFuApiKeyPF.setVisible(true);
				CoraContext.spyFuApiKeyPF.setText(CoraContext.spyFuApiKey.getText());
				
				CoraContext.wappalyzerApiKey.setVisible(false);
				CoraContext.wappalyzerPassword.setVisible(true);
				CoraContext.wappalyzerPassword.setText(CoraContext.wappalyzerApiKey.getText());
			}
			else
			{
				// In this direction nothing is copied, so each plain field shows whatever text it
				// already holds.
				CoraContext.showPasswords = true;
				CoraContext.showSerialButton.setText("Hide");
				CoraContext.showAhrefsToken.setText("Hide");
				CoraContext.showSemrushKey.setText("Hide");
				CoraContext.showDomDetailerKey.setText("Hide");
				
				CoraContext.generalSerialPassword.setVisible(false);
				CoraContext.generalSerialKey.setVisible(true);
				
				CoraContext.ahrefsTokenPassword.setVisible(false);
				CoraContext.ahrefsToken.setVisible(true);
				
				CoraContext.semrushApiPassword.setVisible(false);
				CoraContext.semrushApiKey.setVisible(true);
				
				CoraContext.domDetailerPassword.setVisible(false);
				CoraContext.domdetailerApiKey.setVisible(true);
				
				CoraContext.textRazorPassword.setVisible(false);
				CoraContext.textRazorAPIKey.setVisible(true);
				
				CoraContext.spyFuApiKeyPF.setVisible(false);
				CoraContext.spyFuApiKey.setVisible(true);
				
				CoraContext.wappalyzerPassword.setVisible(false);
				CoraContext.wappalyzerApiKey.setVisible(true);
			}
		}
		catch (Exception ex)
		{
			LogUtil.error("ShowSerialHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
			
	}
	
}
