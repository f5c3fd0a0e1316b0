package app.actions.logic.states;

import app.core.data.actions.ActionBase;

/**
 * A state-based action: it starts a new level in the list.
 */
public class StateReadAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "STATE_READ";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}
}
