package app.integration.hardware;

/**
 * Hardware facts for the update seed. The mouse integration is not part of this build.
 */
public final class HardwareInfo {
	private HardwareInfo() {
	}

	public static boolean hasMouse() {
		return false;
	}
}
