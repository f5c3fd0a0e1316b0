/*
 * Holds a state id and a value as two editor fields and, when run, hands both as text to
 * ActionDispatcher.setState, the same call CommandHandler makes for the device's state line.
 */
package app.actions.logic.states;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.core.state.ActionDispatcher;

/**
 * Sets a state, which starts the event flows waiting for it.
 */
public class StateValueAction extends ActionBase {

	public StateValueAction() {
		// Both fields have labels, so isEditable is true and the editor shows a text input for
		// each.
		field("KEY_STATE_ID", "State id", "");
		field("KEY_VALUE", "Value", "");
	}

	@Override
	public final String getActionType() {
		return "STATE_VALUE";
	}

	public final void setValue(String value) {
		set("KEY_VALUE", value);
	}

	@Override
	public final String getValueText() {
		// For example, id "light" with value "on" shows as "light = on".
		return text("KEY_STATE_ID") + " = " + text("KEY_VALUE");
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		// The fields are read at run time, so an edit made in the editor applies to the next run.
		ActionDispatcher.getInstance().setState(text("KEY_STATE_ID"), text("KEY_VALUE"));
	}
}
