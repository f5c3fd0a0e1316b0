package app.integrations.hue;

import app.integration.license.LicenseCheck;

/**
 * Gate of the Hue actions: open only when licensed (never in the app) or set by a test.
 */
public final class FeatureGate {
	private static boolean enabled;

	private FeatureGate() {
	}

	public static boolean isEnabled() {
		return enabled || LicenseCheck.isLicensed();
	}

	/** For tests only. */
	public static void setForTest(boolean value) { enabled = value; }
}
