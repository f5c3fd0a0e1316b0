package app.flows.model;

import app.core.data.actions.ActionBase;
import app.flows.repository.FlowSummary;

import java.util.ArrayList;

/**
 * An event flow: its actions run when its event action's trigger holds, at most once per
 * cooldown, in its queue lane (-1: not queued).
 */
public final class FlowDefinition extends FlowSummary {

	private final ActionBase eventAction;
	private final String eventName;
	private final long cooldown;
	private final int queueLane;

	public FlowDefinition(int id, String name, ArrayList<ActionBase> actions, ActionBase eventAction, String eventName, long cooldown, int queueLane) {
		super(id, name, actions);
		this.eventAction = eventAction;
		this.eventName = eventName;
		this.cooldown = cooldown;
		this.queueLane = queueLane;
	}

	/** The trigger; null when none was chosen. */
	public final ActionBase getEventAction() {
		return eventAction;
	}

	/** The chosen catalog entry as text, "category - label". */
	public final String getEventName() {
		return eventName;
	}

	public final long getCooldown() {
		return cooldown;
	}

	public final int getQueueLane() {
		return queueLane;
	}
}
