package app.helpers;

/**
 * A dynamic-text tracker: the source text with variables, the button it fills and the last text sent.
 */
public final class Dialogs {

	private String source;
	private String targetId;
	private boolean forced;
	private String lastValue;
	private long lastUpdate;

	public final void setTarget(String source, String targetId) {
		this.source = source;
		this.targetId = targetId;
	}

	public final void setForced(boolean forced) {
		this.forced = forced;
	}

	public final boolean isForced() {
		return forced;
	}

	public final String getSource() {
		return source;
	}

	public final String getTargetId() {
		return targetId;
	}

	public final String getLastValue() {
		return lastValue;
	}

	public final void setLastValue(String lastValue) {
		this.lastValue = lastValue;
	}

	public final void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
