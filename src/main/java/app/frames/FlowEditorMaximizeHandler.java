/*
 * Toggles the flow editor between maximized and normal size on each press, based on its state at
 * that moment.
 */
package app.frames;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Title bar button that switches between maximized and normal size.
 */
final class FlowEditorMaximizeHandler
implements EventHandler<ActionEvent> {
	private final FlowEditor owner;

	FlowEditorMaximizeHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		FlowEditorMaximizeHandler me = this;
		// Example: a maximized window is restored, and a normal one is maximized.
		if(this.owner.isMaximized()) {
			me.owner.setMaximized(false);
		} else {
			me.owner.setMaximized(true);
		}
	}
}
