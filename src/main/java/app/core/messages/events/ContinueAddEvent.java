package app.core.messages.events;

/**
 * Posted after an unlock so the flow editor adds the held action. The app never unlocks, so only
 * tests post it.
 */
public class ContinueAddEvent {
}
