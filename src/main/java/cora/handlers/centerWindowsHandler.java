/*
 * Centers the main window on the primary screen's visible area and saves that position in
 * preferences as both the main window and the settings coordinates. The work is posted with
 * Platform.runLater so it runs on the JavaFX thread; an exception thrown there happens later and
 * is not caught by this handler's try block.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public class centerWindowsHandler implements EventHandler<ActionEvent> {
	
	@Override
	public void handle(ActionEvent e) {
		try {
			Platform.runLater(new Runnable() {
				@Override public void run() {
					Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
					
					// With visual bounds 1920 wide and a stage 800 wide, x is (1920 - 800) / 2 =
					// 560; y is computed the same way from the heights.
					CoraContext.primaryStage.setX((primScreenBounds.getWidth() - CoraContext.primaryStage.getWidth()) / 2);
					CoraContext.primaryStage.setY((primScreenBounds.getHeight() - CoraContext.primaryStage.getHeight()) / 2);
					
					PrefsUtil.setMainWindowX((primScreenBounds.getWidth() - CoraContext.primaryStage.getWidth()) / 2);
					PrefsUtil.setMainWindowY((primScreenBounds.getHeight() - CoraContext.primaryStage.getHeight()) / 2);
					
					PrefsUtil.setSettingsX((primScreenBounds.getWidth() - CoraContext.primaryStage.getWidth()) / 2);
					PrefsUtil.setSettingsY((primScreenBounds.getHeight() - CoraContext.primaryStage.getHeight()) / 2);						
				}
			});
		}
		catch (Exception ex) {
			LogUtil.error("centerWindowsHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}
}
