/*
 * Reads custom states from custom_states.properties in the data folder, where each key is an id
 * and each value is the shown name. Nothing is cached: each getStates or getDisplayName call
 * reloads the file, so edits on disk show up on the next call.
 */
package app.gui.states;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;
import app.gui.states.model.CustomState;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The custom states, kept as id=name lines in the data folder's custom_states.properties.
 */
public final class CustomStateRegistry {

	private static CustomStateRegistry instance;

	private CustomStateRegistry() {
	}

	public static CustomStateRegistry getInstance() {
		if (instance == null) {
			synchronized (CustomStateRegistry.class) {
				if (instance == null) {
					instance = new CustomStateRegistry();
				}
			}
		}
		return instance;
	}

	private static File file() {
		return new File(AppPaths.getDataFolder(), "custom_states.properties");
	}

	private static Properties load() {
		final Properties props = new Properties();
		// A missing file gives empty properties, and so does a read error after it is logged. In
		// both cases getStates returns an empty list.
		if (file().isFile()) {
			try (Reader in = new FileReader(file())) {
				props.load(in);
			} catch (final IOException e) {
				AppLogger.getInstance().error("States", "Could not read custom states: " + e.getMessage());
			}
		}
		return props;
	}

	/**
	 * Sorted by name.
	 */
	public final List<CustomState> getStates() {
		final List<CustomState> states = new ArrayList<>();
		load().forEach((id, name) -> states.add(new CustomState((String) id, (String) name)));
		// Case is ignored, so "alpha" sorts before "Beta". The order coming out of the properties
		// is unspecified, which is why the list is sorted here.
		states.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return states;
	}

	/**
	 * The state's name, else the id itself.
	 */
	public final String getDisplayName(final String stateId) {
		// An id that is not in the file, for example "s7", is returned unchanged as "s7".
		return load().getProperty(stateId, stateId);
	}
}
