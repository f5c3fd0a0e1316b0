package app.core.controls;

import javafx.scene.control.ContextMenu;

/**
 * Popup menu of picks; past its max height the list scrolls.
 */
public final class ItemPopup extends ContextMenu {

	public ItemPopup() {
		getStyleClass().add("GenericContextMenu");
		setOnShown(event -> getSkin().getNode().setStyle("-fx-max-height: " + getMaxHeight() + "px;"));
	}
}
