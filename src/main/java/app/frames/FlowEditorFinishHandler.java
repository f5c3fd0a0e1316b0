/*
 * Adapts a Runnable to an animation's onFinished handler; the delete animation uses it to run
 * FlowEditorRowRemover.
 */
package app.frames;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class FlowEditorFinishHandler
implements EventHandler<ActionEvent> {
	private final Runnable task;

	FlowEditorFinishHandler(Runnable runnable) {
		this.task = runnable;
	}

	@Override
	public final void handle(ActionEvent event) {
		this.task.run();
	}
}
