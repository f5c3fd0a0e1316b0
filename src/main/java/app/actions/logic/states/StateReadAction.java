package app.actions.logic.states;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.core.state.ActionDispatcher;
import app.helpers.AppContext;

/**
 * Copies a state's current value into a value. State-based: it starts a new level in the list.
 */
public class StateReadAction extends ActionBase {

	public StateReadAction() {
		field("KEY_STATE_ID", "State id", "");
		field("KEY_VALUE_ID", "Into value id", "");
	}

	@Override
	public final String getActionType() {
		return "STATE_READ";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}

	@Override
	public final String getValueText() {
		return text("KEY_STATE_ID") + " -> " + text("KEY_VALUE_ID");
	}

	/** An unknown state leaves the value as it is. */
	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		String state = ActionDispatcher.getInstance().getState(text("KEY_STATE_ID"));
		if (state != null) {
			AppContext.getInstance().setValue(text("KEY_VALUE_ID"), state);
		}
	}
}
