package app.frames;

/**
 * Deferred first build of the action list.
 */
final class FlowEditor$9
implements Runnable {
	private FlowEditor owner;

	FlowEditor$9(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void run() {
		this.owner.refreshActions();
	}
}
