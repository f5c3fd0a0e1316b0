/*
 * Deferred first draw: runs refreshActions once the constructor has finished.
 */
package app.frames;

final class FlowEditorFirstBuild
implements Runnable {
	private FlowEditor owner;

	FlowEditorFirstBuild(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void run() {
		this.owner.refreshActions();
	}
}
