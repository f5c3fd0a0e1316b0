package app.frames;

import app.core.data.actions.ActionBase;
import app.core.updater.ActionItem;

import java.util.ArrayList;

/**
 * Receives a saved flow. event is null for a template (mode 4); a queueLane of -1 means not queued.
 */
public interface FlowSaveListener {
	void save(int flowId, String name, ActionBase eventAction, ArrayList<ActionBase> actions, ActionItem event, long cooldownMs, int queueLane);
}
