package app.integrations.photoshop;

import app.integration.license.LicenseCheck;

/**
 * Gate of the Photoshop actions: ready only when licensed (never in the app) or set by a test.
 */
public final class SdkCheck {
	private static boolean ready;

	private SdkCheck() {
	}

	/** Reads the licence state; a value set by a test is kept. */
	public static void init() {
		ready = ready || LicenseCheck.isLicensed();
	}

	public static boolean isReady() {
		return ready;
	}

	/** For tests only. */
	public static void setForTest(boolean value) { ready = value; }
}
