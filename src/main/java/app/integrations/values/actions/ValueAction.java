/*
 * Defines the VALUE action, which has two text fields: an id and a value. When an event reaches
 * it, it passes both texts to AppContext.setValue. That call stores the value and sends it on only
 * if it parses as a number.
 */
package app.integrations.values.actions;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.helpers.AppContext;

/**
 * Sets a value; a number goes to the device as cval=.
 */
public class ValueAction extends ActionBase {

	public ValueAction() {
		field("KEY_ID", "Value id", "");
		field("KEY_VALUE", "Value", "");
	}

	@Override
	public final String getActionType() {
		return "VALUE";
	}

	public final void setValue(String value) {
		set("KEY_VALUE", value);
	}

	@Override
	public final String getValueText() {
		// Shown as, for example, "speed = 12".
		return text("KEY_ID") + " = " + text("KEY_VALUE");
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		AppContext.getInstance().setValue(text("KEY_ID"), text("KEY_VALUE"));
	}
}
