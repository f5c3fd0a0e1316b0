package app.integration.license;

/**
 * Licence state. The app is never licensed here; nothing unlocks.
 */
public final class LicenseCheck {
	private LicenseCheck() {
	}

	public static boolean isLicensed() {
		return false;
	}
}
