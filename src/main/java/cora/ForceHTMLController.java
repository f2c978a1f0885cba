/*
 * A JavaFX controller that shows a stored example image and publishes its text area and button
 * through static CoraContext fields. It then attaches ForceHTMLFinalButtonHandler to that button.
 */
package cora;

import cora.handlers.ForceHTMLFinalButtonHandler;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;

public class ForceHTMLController {
    @FXML
    public ImageView exampleImage;
    @FXML
    public TextArea forcedHTML;
    @FXML
    public Button forceHTMLFinal;

    public void initialize() {
        this.exampleImage.setImage(CoraContext.chromeExample);
        CoraContext.forceHTMLFinal = forceHTMLFinal;
        CoraContext.forcedHTML = forcedHTML;
        CoraContext.forceHTMLFinal.setOnAction(new ForceHTMLFinalButtonHandler());
    }
}
