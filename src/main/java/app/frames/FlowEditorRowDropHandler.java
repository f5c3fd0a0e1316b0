package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.layout.VBox;

/**
 * Finishes a drop on a row. It clears the hover style, moves the row, and redraws every row.
 */
final class FlowEditorRowDropHandler
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;
	private final VBox target;
	private final VBox source;
	private final int direction;

	FlowEditorRowDropHandler(FlowEditor flowEditor, VBox vBox, VBox vBox2, int n) {
		this.owner = flowEditor;
		this.target = vBox;
		this.source = vBox2;
		this.direction = 1;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		FlowEditorRowDropHandler me = this;
		me.target.setStyle("");
		int n = me.source.getChildren().indexOf(mouseDragEvent.getGestureSource());
		int n2 = me.source.getChildren().indexOf(me.target);
		me.owner.moveAction(me.source, n, n2, me.direction);
		// Consumed so the list's own drop handler does not move the row again to the end.
		mouseDragEvent.consume();
		me.owner.refreshActions();
	}
}
