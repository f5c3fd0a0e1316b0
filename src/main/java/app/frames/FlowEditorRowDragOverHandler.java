package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.layout.VBox;

/**
 * While dragging over a row, the dragged row moves to that row's position at once. The last
 * constructor argument is ignored, and pasteMode is always 1.
 */
final class FlowEditorRowDragOverHandler
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;
	private final VBox list;
	private final VBox row;
	private final int pasteMode;

	FlowEditorRowDragOverHandler(FlowEditor flowEditor, VBox list, VBox row, int n) {
		this.owner = flowEditor;
		this.list = list;
		this.row = row;
		this.pasteMode = 1;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		int from = this.list.getChildren().indexOf(mouseDragEvent.getGestureSource());
		int to = this.list.getChildren().indexOf(this.row);
		this.owner.moveAction(this.list, from, to, this.pasteMode);
	}
}
