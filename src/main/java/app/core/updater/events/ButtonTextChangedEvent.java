package app.core.updater.events;

/**
 * Posted when a button's dynamic text or look was sent with a new value; the main window then
 * redraws.
 */
public final class ButtonTextChangedEvent {
}
