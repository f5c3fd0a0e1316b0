package app.integrations.streaming.obs.actions;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.core.state.ActionDispatcher;

/**
 * Waits until a plugin's state has the given value (any case), or the timeout has passed.
 * State-based: it starts a new level.
 */
public class PluginWaitAction extends ActionBase {

	public PluginWaitAction() {
		field("KEY_STATE_ID", "State id", "");
		field("KEY_VALUE", "Value", "");
		field("KEY_TIMEOUT", "Timeout (ms)", 10000);
	}

	@Override
	public final String getActionType() {
		return "PLUGIN_WAIT";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}

	@Override
	public final String getValueText() {
		return text("KEY_STATE_ID") + " = " + text("KEY_VALUE");
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		long end = System.currentTimeMillis() + number("KEY_TIMEOUT");
		while (!text("KEY_VALUE").equalsIgnoreCase(ActionDispatcher.getInstance().getState(text("KEY_STATE_ID"))) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
