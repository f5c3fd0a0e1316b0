package app.core.model;

/**
 * One action copied from a list: its row index and its JSON.
 */
public final class ActionMoveEvent {

	private final int index;
	private final String actionJson;

	public ActionMoveEvent(int index, String actionJson) {
		this.index = index;
		this.actionJson = actionJson;
	}

	public final int getIndex() {
		return index;
	}

	public final String getActionJson() {
		return actionJson;
	}
}
