package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.layout.VBox;

/**
 * While dragging over a row, the dragged row moves to that row's position at once. The last
 * constructor argument is ignored, and direction is always 1.
 */
final class FlowEditorRowDragOverHandler
implements EventHandler<MouseDragEvent> {
	private FlowEditor owner;
	private final VBox target;
	private final VBox source;
	private final int direction;

	FlowEditorRowDragOverHandler(FlowEditor flowEditor, VBox vBox, VBox vBox2, int n) {
		this.owner = flowEditor;
		this.target = vBox;
		this.source = vBox2;
		this.direction = 1;
	}

	@Override
	public final void handle(MouseDragEvent mouseDragEvent) {
		FlowEditorRowDragOverHandler me = this;
		int n = me.target.getChildren().indexOf(mouseDragEvent.getGestureSource());
		int n2 = me.target.getChildren().indexOf(me.source);
		me.owner.moveAction(me.target, n, n2, me.direction);
	}
}
