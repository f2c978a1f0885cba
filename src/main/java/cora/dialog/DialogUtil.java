/*
 * Package-private helpers behind the list editors: a window-modal utility stage wraps a padded
 * vertical box. The list editor joins the entries into a text area, and on Save it splits the text
 * back into non-blank lines and passes them to the caller's callback.
 */
package cora.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** Builds the small dialogs of this package: a stage like the other Cora dialogs, and a one-item-a-line editor. */
class DialogUtil {

	static Stage stage(String title, Parent root) {
		Stage stage = new Stage();
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initStyle(StageStyle.UTILITY);
		stage.setTitle(title);
		stage.setScene(new Scene(root));
		return stage;
	}

	static VBox box(Node... nodes) {
		// 8 pixels between the nodes and 10 pixels of padding around them.
		VBox box = new VBox(8, nodes);
		box.setPadding(new Insets(10));
		return box;
	}

	/** Non-blank lines of the text, untrimmed, in order. */
	static List<String> lines(String text) {
		List<String> result = new ArrayList<>();
		// Splits on newlines only; whitespace-only lines are dropped, so "a\n \nb" gives [a, b].
		for (String line : text.split("\n")) {
			if (!line.trim().isEmpty()) result.add(line);
		}
		return result;
	}

	/** A dialog with one entry a line and a Save button that hands the lines to save and closes. */
	static Stage listDialog(String title, String prompt, List<String> entries, Consumer<List<String>> save) {
		// The entries are shown joined by newlines; an empty list gives an empty area.
		TextArea area = new TextArea(String.join("\n", entries));
		area.setPrefSize(400, 300);
		Button saveButton = new Button("Save");
		Stage stage = stage(title, box(new Label(prompt), area, saveButton));
		saveButton.setOnAction(e -> {
			// The callback runs before close(), so if saving throws, the dialog stays open.
			save.accept(lines(area.getText()));
			stage.close();
		});
		return stage;
	}
}
