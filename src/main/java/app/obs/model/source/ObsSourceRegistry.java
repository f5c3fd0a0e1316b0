package app.obs.model.source;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sources the OBS link reported, by key. With no link it is empty and not connected.
 */
public final class ObsSourceRegistry {

	private static ObsSourceRegistry instance;

	private final Map<String, ObsSource> sources = new ConcurrentHashMap<>();

	private ObsSourceRegistry() {
	}

	public static ObsSourceRegistry getInstance() {
		if (instance == null) {
			synchronized (ObsSourceRegistry.class) {
				if (instance == null) {
					instance = new ObsSourceRegistry();
				}
			}
		}
		return instance;
	}

	public static void ensureLoaded() {
		getInstance();
	}

	public static boolean isConnected() {
		return !getInstance().sources.isEmpty();
	}

	public final ObsSource findSource(final String key) {
		return sources.get(key);
	}
}
