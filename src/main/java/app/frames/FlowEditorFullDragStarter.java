/*
 * Starts a full press-drag-release gesture from a row, which lets other rows and the list receive
 * the mouse-drag events that the move handlers listen for.
 */
package app.frames;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

final class FlowEditorFullDragStarter
implements EventHandler<MouseEvent> {
	private final VBox row;

	FlowEditorFullDragStarter(VBox vBox) {
		this.row = vBox;
	}

	@Override
	public final void handle(MouseEvent event) {
		this.row.startFullDrag();
	}
}
