package app.frames;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Title bar button that switches between maximized and normal size.
 */
final class FlowEditor$11
implements EventHandler<ActionEvent> {
	private final FlowEditor owner;

	FlowEditor$11(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		FlowEditor$11 me = this;
		if(this.owner.isMaximized()) {
			me.owner.setMaximized(false);
		} else {
			me.owner.setMaximized(true);
		}
	}
}
