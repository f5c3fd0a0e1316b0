package app.integration.features;

/**
 * Feature flags for the update seed. This build has none enabled.
 */
public final class FeatureFlags {
	private FeatureFlags() {
	}

	public static boolean isEnabled() {
		return false;
	}
}
