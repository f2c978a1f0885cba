/*
 * Builds one checkbox entry per loaded plugin, ticked when the preference for its code is TRUE. On
 * Save it writes every entry's state back to the preferences and closes.
 */
package cora.dialog;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.PrefsUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;

/** Enables or disables factors: a ticked "CODE: name" entry is enabled. */
public class FactorsDialog {

	public void showFactorsDialog() {
		// Both maps are keyed by the label and keep plugin order; plugins with the same code and
		// display name share a label, so they show as one entry.
		Map<String, BooleanProperty> enabled = new LinkedHashMap<>();
		Map<String, String> codes = new LinkedHashMap<>();
		for (CoraPlugin plugin : CoraData.plugins) {
			String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
			// A null preference shows as unticked, because Boolean.TRUE.equals is false for null.
			enabled.put(label, new SimpleBooleanProperty(Boolean.TRUE.equals(PrefsUtil.getEnableFactor(plugin.getCode()))));
			codes.put(label, plugin.getCode());
		}
		ListView<String> list = new ListView<>(FXCollections.observableArrayList(enabled.keySet()));
		// Each checkbox is bound to its label's property, so ticking updates the map that Save
		// reads.
		list.setCellFactory(CheckBoxListCell.forListView(enabled::get));
		list.setPrefSize(500, 400);
		Button save = new Button("Save");
		CoraContext.factorsDialog = DialogUtil.stage("Factors", DialogUtil.box(list, save));
		save.setOnAction(e -> {
			// Every entry is written back, whether it changed or not.
			for (Map.Entry<String, BooleanProperty> en : enabled.entrySet()) {
				PrefsUtil.setEnableFactor(codes.get(en.getKey()), en.getValue().get());
			}
			CoraContext.factorsDialog.close();
		});
		CoraContext.factorsDialog.show();
	}
}
