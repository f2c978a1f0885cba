package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;

/**
 * allOff and allOn must toggle the same six GlobalContext controls, so that re-enabling after a
 * run leaves none disabled.
 */
public class ButtonUtil {
	
	/**
	 * disable all buttons and fields in the gui
	 */
	public static void allOff() {
		GlobalContext.keywordsTextField.setDisable(true);
		GlobalContext.samples.setDisable(true);
		GlobalContext.runButton.setDisable(true);
		GlobalContext.nearTextField.setDisable(true);
		GlobalContext.languageChoiceBox.setDisable(true);
		GlobalContext.countryChoiceBox.setDisable(true);
		
	}

	/**
	 * enable all buttons and fields in the gui
	 */
	public static void allOn() {
		GlobalContext.keywordsTextField.setDisable(false);
		GlobalContext.samples.setDisable(false);
		GlobalContext.runButton.setDisable(false);
		GlobalContext.nearTextField.setDisable(false);
		GlobalContext.languageChoiceBox.setDisable(false);
		GlobalContext.countryChoiceBox.setDisable(false);
	}
}
