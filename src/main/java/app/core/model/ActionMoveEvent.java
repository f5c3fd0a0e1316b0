package app.core.model;

/**
 * One action copied from a list: its JSON. The row index it came from is not kept.
 */
public final class ActionMoveEvent {

	private final String actionJson;

	public ActionMoveEvent(int index, String actionJson) {
		this.actionJson = actionJson;
	}

	public final String getActionJson() {
		return actionJson;
	}
}
