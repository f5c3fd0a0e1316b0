package app.integrations.streaming.obs.actions;

import app.core.data.actions.ActionBase;

/**
 * A state-based plugin action: it starts a new level in the list.
 */
public class PluginWaitAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "PLUGIN_WAIT";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}
}
