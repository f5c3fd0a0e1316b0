package app.core.net.events;

/**
 * Posted on the event bus when the USB link is made or lost; AppPaths.usb holds the new state.
 */
public final class ConnectionChangedEvent {
}
