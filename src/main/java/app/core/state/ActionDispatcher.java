package app.core.state;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.flows.model.FlowDefinition;
import app.flows.repository.FlowRepository;
import app.logic.stateaction.StateAwarenessChangeAction;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the current states and starts the event flows whose state trigger matches a new value.
 * Flows of one queue lane run one after another; lane -1 runs each flow on a thread of its own.
 */
public final class ActionDispatcher {

	private static ActionDispatcher instance;

	private final Map<String, String> states = new ConcurrentHashMap<>();
	private final Map<Integer, Long> lastStarts = new ConcurrentHashMap<>();
	private final Map<Integer, ExecutorService> lanes = new ConcurrentHashMap<>();

	private ActionDispatcher() {
	}

	public static ActionDispatcher getInstance() {
		if (instance == null) {
			synchronized (ActionDispatcher.class) {
				if (instance == null) {
					instance = new ActionDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Called for each action of a page being sent. Nothing is kept: the event flows are read from
	 * FlowRepository when a state changes.
	 */
	public final void register(final ActionBase action) {
	}

	/**
	 * The built-in state an id belongs to (OBS visibility ids start with its prefix), else null.
	 */
	public final StateDefinition find(final String stateId) {
		for (final StateIds type : StateIds.values()) {
			if (type.id.equalsIgnoreCase(stateId) || type == StateIds.OBS_SOURCE_VISIBILITY && stateId != null && stateId.toLowerCase().startsWith(type.id)) {
				return new StateDefinition(type);
			}
		}
		return null;
	}

	public final String getState(final String id) {
		return states.get(id);
	}

	public final Map<String, String> getStates() {
		return Collections.unmodifiableMap(states);
	}

	/**
	 * Stores the value, then starts every event flow whose trigger names this id and holds for it.
	 */
	public final void setState(final String id, final String value) {
		states.put(id, value);
		for (final FlowDefinition flow : FlowRepository.getInstance().getEventFlows()) {
			if (flow.getEventAction() instanceof StateAwarenessChangeAction trigger && trigger.getStateId().equalsIgnoreCase(id) && matches(trigger, value)) {
				start(flow);
			}
		}
	}

	/**
	 * Compare option 0 equals, 1 not equals, 2 higher, 3 lower; notEqual inverts the result.
	 */
	private static boolean matches(final StateAwarenessChangeAction trigger, final String value) {
		final int c = compare(value, trigger.getState());
		final boolean hit = switch (trigger.getCompareOption()) {
			case 1 -> c != 0;
			case 2 -> c > 0;
			case 3 -> c < 0;
			default -> c == 0;
		};
		return hit != trigger.isNotEqual();
	}

	/**
	 * Numbers compare as numbers when both parse, other text ignoring case.
	 */
	private static int compare(final String a, final String b) {
		try {
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		} catch (final NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/**
	 * Skipped within the flow's cooldown of its last start.
	 */
	private synchronized void start(final FlowDefinition flow) {
		final long now = System.currentTimeMillis();
		final Long last = lastStarts.get(flow.getId());
		if (last != null && now - last < flow.getCooldown()) {
			return;
		}
		lastStarts.put(flow.getId(), now);
		final Runnable run = () -> {
			for (final ActionBase action : flow.getActions()) {
				action.onEvent(new LogicEvent());
			}
		};
		if (flow.getQueueLane() == -1) {
			daemon(run).start();
		} else {
			lanes.computeIfAbsent(flow.getQueueLane(), lane -> Executors.newSingleThreadExecutor(ActionDispatcher::daemon)).execute(run);
		}
	}

	private static Thread daemon(final Runnable run) {
		final Thread thread = new Thread(run, "event-flow");
		thread.setDaemon(true);
		return thread;
	}
}
