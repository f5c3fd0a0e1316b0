package app.core.controls;

import javafx.scene.control.ContextMenu;

/**
 * Popup menu of picks; past its max height the list scrolls.
 */
public final class ItemPopup extends ContextMenu {

	public ItemPopup() {
		getStyleClass().add("GenericContextMenu");
		// The menu content takes its max height from the style; past it the menu scrolls.
		maxHeightProperty().addListener((obs, was, height) -> setStyle("-fx-max-height: " + height + "px;"));
	}
}
