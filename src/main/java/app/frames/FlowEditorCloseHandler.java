/*
 * Close-button handler that stores the window state and then hides the window unless busy is set;
 * it neither restores actions nor disposes.
 */
package app.frames;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class FlowEditorCloseHandler
implements EventHandler<ActionEvent> {
	private final FlowEditor owner;

	FlowEditorCloseHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		FlowEditorCloseHandler me = this;
		if(this.owner instanceof FlowEditor) {
			me.owner.saveWindowState();
			if(me.owner.busy.get()) {
				return;
			}
			me.owner.busy.set(false);
		}
		me.owner.hide();
	}
}
