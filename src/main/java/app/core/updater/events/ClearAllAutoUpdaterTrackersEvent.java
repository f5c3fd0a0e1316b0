package app.core.updater.events;

/**
 * Posted when a page is loaded: every dynamic-text tracker of the previous page is dropped.
 */
public final class ClearAllAutoUpdaterTrackersEvent {
}
