package app.integrations.twitch;

import app.integration.license.LicenseCheck;

/**
 * Gate of the Twitch actions: open only when licensed (never in the app) or set by a test.
 */
public final class ModuleGate {
	private static boolean enabled;

	private ModuleGate() {
	}

	public static boolean isEnabled() {
		return enabled || LicenseCheck.isLicensed();
	}

	/** For tests only. */
	public static void setForTest(boolean value) { enabled = value; }
}
