/*
 * Right-click on the list's background: shows the list menu with no action and index -1 at the
 * pointer, passing the editor's mode as paste mode.
 */
package app.frames;

import java.awt.MouseInfo;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class FlowEditorListMenuHandler
implements EventHandler<MouseEvent> {
	private FlowEditor owner;

	FlowEditorListMenuHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(MouseEvent mouseEvent) {
		FlowEditorListMenuHandler me = this;
		// Clicks already consumed by a row's own handler are left alone, so a row right-click does
		// not open a second menu.
		if(mouseEvent.isConsumed()) {
			return;
		}
		if(mouseEvent.getButton() == MouseButton.SECONDARY) {
			ContextMenu contextMenu = me.owner.createContextMenu(null, -1, me.owner.mode);
			contextMenu.show(me.owner.window.getScene()
					.getWindow(), MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
			mouseEvent.consume();
		}
	}
}
