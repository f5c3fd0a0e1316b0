/*
 * Event filter on each row that opens the action's editor on a double-click; as a filter it runs
 * before the row's click handler. Clicks with Ctrl, or Command on macOS, held are left for
 * selection.
 */
package app.frames;

import app.core.data.actions.ActionBase;
import app.core.commands.CommandHandler;
import app.util.OsCheck;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class FlowEditorRowDoubleClickFilter
implements EventHandler<MouseEvent> {
	private FlowEditor owner;
	private final ActionBase action;

	FlowEditorRowDoubleClickFilter(FlowEditor flowEditor, ActionBase actionBase) {
		this.owner = flowEditor;
		this.action = actionBase;
	}

	@Override
	public final void handle(MouseEvent mouseEvent) {
		FlowEditorRowDoubleClickFilter me = this;
		boolean ctrlDown = mouseEvent.isControlDown();
		if(OsCheck.isMac()) {
			ctrlDown = mouseEvent.isMetaDown();
		}
		if(mouseEvent.getClickCount() > 1 && !ctrlDown) {
			CommandHandler.openEditor(me.action, me.owner.window);
		}
	}
}
