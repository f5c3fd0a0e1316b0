package app.integrations.streaming.obs;

import app.integration.license.LicenseCheck;

/**
 * Gate of the OBS actions: available only when licensed (never in the app) or set by a test.
 */
public final class VersionCheck {
	private static boolean available;

	private VersionCheck() {
	}

	/** Reads the licence state; a value set by a test is kept. */
	public static void init() {
		available = available || LicenseCheck.isLicensed();
	}

	public static boolean isAvailable() {
		return available;
	}

	/** For tests only. */
	public static void setForTest(boolean value) { available = value; }
}
