package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;

/**
 * Drop onto the list outside any row moves the dragged row to the end. A source not in the list
 * gives -1, which moveAction ignores.
 */
final class FlowEditor$12
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;

	FlowEditor$12(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		int n = this.owner.actionListBox.getChildren().indexOf(mouseDragEvent.getGestureSource());
		this.owner.moveAction(this.owner.actionListBox, n,
				this.owner.actionListBox.getChildren().size() - 1,
				1);
	}
}
