package app.core.updater.events;

/**
 * Posted once per button of a loaded page whose text holds variables.
 */
public final class PageHasUpdaterEvent {

	private final String source;
	private final String targetId;
	private final boolean forced;

	public PageHasUpdaterEvent(String source, String targetId, boolean forced) {
		this.source = source;
		this.targetId = targetId;
		this.forced = forced;
	}

	public final String getSource() {
		return source;
	}

	public final String getTargetId() {
		return targetId;
	}

	public final boolean isForced() {
		return forced;
	}
}
