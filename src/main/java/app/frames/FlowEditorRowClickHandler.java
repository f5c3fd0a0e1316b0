/*
 * Per-row mouse handler built by buildActionRow with the row's action, index and paste mode.
 * Right-click shows that row's context menu; Ctrl-click, or Command-click on macOS, toggles the
 * action's selection and records it in the clipboard by index.
 */
package app.frames;

import app.core.data.actions.ActionBase;
import app.core.utilities.ActionClipboard;
import app.util.OsCheck;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class FlowEditorRowClickHandler
implements EventHandler<MouseEvent> {
	private FlowEditor owner;
	private final ActionBase action;
	private final int index;
	private final int pasteMode;

	FlowEditorRowClickHandler(FlowEditor owner, ActionBase action, int index, int pasteMode) {
		this.owner = owner;
		this.action = action;
		this.index = index;
		this.pasteMode = pasteMode;
	}

	@Override
	public final void handle(MouseEvent mouseEvent) {
		FlowEditorRowClickHandler me = this;
		if(mouseEvent.getButton() == MouseButton.SECONDARY) {
			ContextMenu contextMenu = me.owner.createContextMenu(me.action, me.index, me.pasteMode);
			contextMenu.show(me.owner.window.getScene()
					.getWindow(), mouseEvent.getScreenX(), mouseEvent.getScreenY());
			// Consumed so the list-level menu handler, which skips consumed events, does not open
			// its own menu.
			mouseEvent.consume();
		} else if(mouseEvent.getButton() == MouseButton.PRIMARY) {
			boolean ctrlDown = mouseEvent.isControlDown();
			if(OsCheck.isMac()) {
				ctrlDown = mouseEvent.isMetaDown();
			}
			if(ctrlDown) {
				me.action.setSelected(!me.action.isSelected());
				ActionClipboard.getInstance().toggleSelection(me.index, me.action);
				mouseEvent.consume();
				// Redraws so the selection border appears.
				me.owner.refreshAfterDrop();
			}
		}
	}
}
