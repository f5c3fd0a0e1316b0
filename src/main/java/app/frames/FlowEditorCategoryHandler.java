/*
 * Forwards the button press to openCategoryEditor on the editor it was built for.
 */
package app.frames;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the dialog for choosing hidden categories.
 */
final class FlowEditorCategoryHandler
implements EventHandler<ActionEvent> {
	private FlowEditor owner;

	FlowEditorCategoryHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		// The event itself is not used.
		this.owner.openCategoryEditor();
	}
}
