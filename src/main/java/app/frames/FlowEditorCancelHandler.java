/*
 * Cancel button handler: discards edits by refilling the editor's action list with fresh copies of
 * the actions captured when the window opened, then stores the window state, releases the editor
 * and hides it.
 */
package app.frames;

import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionFactory;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class FlowEditorCancelHandler
implements EventHandler<ActionEvent> {
	private FlowEditor owner;

	FlowEditorCancelHandler(FlowEditor flowEditor, FlowSaveListener flowSaveListener) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		this.owner.clearSelection();
		// Skipped when the snapshot is empty, so for a new flow the list keeps whatever was added.
		if(this.owner.originalActions.size() > 0) {
			this.owner.actions.clear();
			for(int i = 0; i < this.owner.originalActions.size(); ++i) {
				ActionBase a = ActionFactory.fromJson(this.owner.originalActions.get(i).toJsonString());
				this.owner.actions.add(a);
			}
		}
		this.owner.saveWindowState();
		this.owner.dispose();
		this.owner.window.hide();
		if(this.owner.window != null) {
			this.owner.window.busy.set(false);
		}
		this.owner.window = null;
	}
}
