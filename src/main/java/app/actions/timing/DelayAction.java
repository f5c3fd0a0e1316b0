/*
 * Pauses the thread that runs the actions for the stored number of milliseconds, so the actions
 * after this one start later; CommandHandler runs actions on their own thread, not the FX thread.
 */
package app.actions.timing;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;

/**
 * Waits the given number of milliseconds before the next action runs.
 */
public class DelayAction extends ActionBase {

	public DelayAction() {
		field("KEY_DELAY", "Delay (ms)", 1000);
	}

	@Override
	public final String getActionType() {
		return "DELAY";
	}

	public final void setDelay(int ms) {
		set("KEY_DELAY", ms);
	}

	@Override
	public final String getValueText() {
		return number("KEY_DELAY") + " ms";
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		try {
			Thread.sleep(number("KEY_DELAY"));
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so code further up the same thread can still see that
			// the wait was cut short.
			Thread.currentThread().interrupt();
		}
	}
}
