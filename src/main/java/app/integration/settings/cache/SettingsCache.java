package app.integration.settings.cache;

/**
 * Cached remote settings for the update seed. This build has no such cache, so it is never valid.
 */
public final class SettingsCache {
	private SettingsCache() {
	}

	/** Nothing to load: the cache is not part of this build. */
	public static void load() {
	}

	public static boolean isValid() {
		return false;
	}
}
