package app.integrations.streaming.obs.actions;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.plugins.PageRegistry;
import app.plugins.Plugin;

/**
 * Starts the named plugin (any case) when it is allowed. State-based: it starts a new level.
 */
public class PluginRunAction extends ActionBase {

	public PluginRunAction() {
		field("KEY_PLUGIN", "Plugin", "");
	}

	@Override
	public final String getActionType() {
		return "PLUGIN_RUN";
	}

	@Override
	public final boolean isStateBased() {
		return true;
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		for (Plugin p : PageRegistry.getInstance().getPlugins()) {
			if (p.getName().equalsIgnoreCase(text("KEY_PLUGIN")) && p.isAllowed()) {
				p.start();
			}
		}
	}
}
