/*
 * Opens the editor for the action this handler was built with, parented to the flow editor's
 * window.
 */
package app.frames;

import app.core.data.actions.ActionBase;
import app.core.commands.CommandHandler;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The edit indicator on a row opens that row's action editor.
 */
final class FlowEditorEditHandler implements EventHandler<ActionEvent> {
	private FlowEditor owner;
	private final int offset;
	private final ActionBase action;

	FlowEditorEditHandler(FlowEditor owner, int offset, ActionBase action) {
		this.owner = owner;
		this.offset = offset;
		this.action = action;
	}

	@Override
	public final void handle(ActionEvent event) {
		// The owner's window field is read on each press, not at construction.
		CommandHandler.openEditor(this.action, this.owner.window);
	}
}
