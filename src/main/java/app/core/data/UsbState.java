package app.core.data;

/**
 * The USB link as the USB thread last saw it, plus the poll rate the device sent in its hello line.
 */
public final class UsbState {

	private boolean connected;
	private boolean synced;
	private int pollRate;

	public final boolean isConnected() {
		return connected;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}

	public final boolean isSynced() {
		return synced;
	}

	public final void setSynced(boolean synced) {
		this.synced = synced;
	}

	public final int getPollRate() {
		return pollRate;
	}

	public final void setPollRate(int pollRate) {
		this.pollRate = pollRate;
	}
}
