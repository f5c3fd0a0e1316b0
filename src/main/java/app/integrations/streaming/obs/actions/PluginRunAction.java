package app.integrations.streaming.obs.actions;

import app.core.data.actions.ActionBase;

/**
 * A state-based plugin action: it starts a new level in the list.
 */
public class PluginRunAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "PLUGIN_RUN";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}
}
