package app.integration.device;

/**
 * Device readiness for the update seed. This build has no such device link, so it is never ready.
 */
public final class DeviceState {
	private DeviceState() {
	}

	/** Nothing to prepare: the device link is not part of this build. */
	public static void prepare() {
	}

	public static boolean isReady() {
		return false;
	}
}
