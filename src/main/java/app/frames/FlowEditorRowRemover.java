/*
 * Runs when the delete animation ends: removes the row node and the action at the index found when
 * delete was chosen, then redraws.
 */
package app.frames;

final class FlowEditorRowRemover
implements Runnable {
	private FlowEditor owner;
	private final int index;

	FlowEditorRowRemover(FlowEditor owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void run() {
		this.owner.actionListBox.getChildren().remove(this.index);
		this.owner.actions.remove(this.index);
		this.owner.refreshActions();
	}
}
