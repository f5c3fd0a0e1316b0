/*
 * A drag released on the list background moves the dragged row to the last position; e.g. with 5
 * rows, row 1 moves to index 4.
 */
package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;

final class FlowEditorListDropHandler
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;

	FlowEditorListDropHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		int from = this.owner.actionListBox.getChildren().indexOf(mouseDragEvent.getGestureSource());
		this.owner.moveAction(this.owner.actionListBox, from,
				this.owner.actionListBox.getChildren().size() - 1,
				1);
	}
}
