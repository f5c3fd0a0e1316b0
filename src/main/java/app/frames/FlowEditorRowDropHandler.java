/*
 * Drop onto a row: the dragged row takes this row's position, then the whole list is redrawn so
 * every row gets current indexes and layout; pasteMode is fixed at 1.
 */
package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.layout.VBox;

final class FlowEditorRowDropHandler
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;
	private final VBox row;
	private final VBox list;
	private final int pasteMode;

	FlowEditorRowDropHandler(FlowEditor flowEditor, VBox row, VBox list, int n) {
		this.owner = flowEditor;
		this.row = row;
		this.list = list;
		this.pasteMode = 1;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		this.row.setStyle("");
		int from = this.list.getChildren().indexOf(mouseDragEvent.getGestureSource());
		int to = this.list.getChildren().indexOf(this.row);
		this.owner.moveAction(this.list, from, to, this.pasteMode);
		// Consumed so the list's own drop handler, which moves the row to the end, does not also
		// run.
		mouseDragEvent.consume();
		this.owner.refreshActions();
	}
}
