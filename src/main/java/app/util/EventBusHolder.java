package app.util;

import com.google.common.eventbus.EventBus;

/**
 * The one event bus of the app; the three getters return the same bus.
 */
public final class EventBusHolder {

	private static final EventBus BUS = new EventBus();

	private EventBusHolder() {
	}

	public static EventBus getBus() {
		return BUS;
	}

	public static EventBus getInstance() {
		return BUS;
	}

	public static EventBus get() {
		return BUS;
	}
}
