/*
 * Draws tree rows: category items show their icon, event items a green "Event" badge and other
 * items a blue "Action" badge, each next to the item's label.
 */
package app.frames;

import app.core.updater.ActionItem;

import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;

final class FlowEditorTreeCell
extends TreeCell<ActionItem> {
	FlowEditorTreeCell() {
	}

	@Override
	public final void updateItem(ActionItem item, boolean empty) {
		FlowEditorTreeCell me = this;
		super.updateItem(item, empty);
		// Cells are reused, so an empty cell must drop the text and graphic left by a previous
		// item.
		if(empty) {
			me.setText("");
			me.setGraphic(null);
		} else {
			if(item.hasImageIcon()) {
				me.setGraphic(item.getIcon());
			} else if(item.isEvent()) {
				Label label = new Label("Event");
				label.setStyle("-fx-text-fill: #ffffff;" + "-fx-background-color: #7cab2e;" + "-fx-background-radius: 7;" + "-fx-font-size: 10;" + "-fx-pref-width: 40;" + "-fx-margin: 10 10 10 10;" + "-fx-alignment: center;" + "-fx-padding: 0 5 0 5;");
				me.setGraphic(label);
			} else {
				Label label = new Label("Action");
				label.setStyle("-fx-text-fill: #ffffff;" + "-fx-background-color: #2278d5;" + "-fx-background-radius: 7;" + "-fx-font-size: 10;" + "-fx-pref-width: 40;" + "-fx-margin: 0 10 0 0;" + "-fx-alignment: center;" + "-fx-padding: 0 5 0 5;");
				me.setGraphic(label);
			}
			me.setText(item.getLabel());
		}
	}
}
