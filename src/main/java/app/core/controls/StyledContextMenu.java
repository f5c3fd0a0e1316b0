package app.core.controls;

import app.core.theme.ThemeManager;

import javafx.scene.control.ContextMenu;

/**
 * A context menu in the app's menu style and theme.
 */
public class StyledContextMenu extends ContextMenu {

	public StyledContextMenu() {
		getStyleClass().add("GenericContextMenu");
		setStyle(ThemeManager.getInstance().getStyle());
	}
}
