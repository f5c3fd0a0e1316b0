package app.plugins;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;
import app.core.utilities.Pref;
import app.integration.license.LicenseCheck;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One folder in the plugins folder, described by its plugin.json:
 * {"name", "command": [argv; "{port}" becomes the server port], "states": [{"id", "name"}], "needsUpgrade"}.
 */
public final class Plugin {

	private final File folder;
	private final String name;
	private final List<String> command = new ArrayList<>();
	private final Map<String, String> states = new LinkedHashMap<>();
	private final boolean needsUpgrade;
	private Process process;

	private Plugin(final File folder, final JSONObject json) {
		this.folder = folder;
		this.name = json.optString("name", folder.getName());
		this.needsUpgrade = json.optBoolean("needsUpgrade", false);
		final JSONArray argv = json.optJSONArray("command");
		for (int i = 0; argv != null && i < argv.length(); i++) {
			command.add(argv.getString(i));
		}
		final JSONArray list = json.optJSONArray("states");
		for (int i = 0; list != null && i < list.length(); i++) {
			final JSONObject state = list.getJSONObject(i);
			states.put(state.getString("id"), state.optString("name", state.getString("id")));
		}
	}

	/**
	 * Every folder with a readable descriptor, by name.
	 */
	public static List<Plugin> loadAll() {
		final List<Plugin> plugins = new ArrayList<>();
		final File[] dirs = new File(AppPaths.getPluginsFolder()).listFiles(File::isDirectory);
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			final File descriptor = new File(dirs[i], "plugin.json");
			try {
				if (descriptor.isFile()) {
					plugins.add(new Plugin(dirs[i], new JSONObject(Files.readString(descriptor.toPath()))));
				}
			} catch (final IOException | JSONException e) {
				AppLogger.getInstance().error("Plugins", descriptor + ": " + e.getMessage());
			}
		}
		plugins.sort(Comparator.comparing(Plugin::getName, String.CASE_INSENSITIVE_ORDER));
		return plugins;
	}

	public final String getName() {
		return name;
	}

	/**
	 * State id to shown name, in descriptor order.
	 */
	public final Map<String, String> getStates() {
		return states;
	}

	public final boolean needsUpgrade() {
		return needsUpgrade;
	}

	public final boolean isAllowed() {
		return Boolean.parseBoolean(Pref.getInstance().getString("plugin.allowed." + name, "false"));
	}

	public final void setAllowed(final boolean allowed) {
		Pref.getInstance().setString("plugin.allowed." + name, String.valueOf(allowed));
	}

	/**
	 * Runs the command in the plugin's folder; a no-op while it runs, and for a plugin that needs
	 * the upgrade while there is no licence.
	 */
	public final synchronized void start() {
		if (isRunning() || (needsUpgrade && !LicenseCheck.isLicensed())) {
			return;
		}
		final String port = String.valueOf(Pref.getInstance().getServerPort());
		try {
			process = new ProcessBuilder(command.stream().map(arg -> arg.replace("{port}", port)).toList()).directory(folder).inheritIO().start();
		} catch (final IOException e) {
			AppLogger.getInstance().error("Plugins", "Could not start " + name + ": " + e.getMessage());
		}
	}

	public final synchronized void stop() {
		if (isRunning()) {
			process.destroy();
		}
	}

	final synchronized void kill() {
		if (isRunning()) {
			process.destroyForcibly();
		}
	}

	public final synchronized boolean isRunning() {
		return process != null && process.isAlive();
	}

	/**
	 * Stops it, revokes it and deletes its folder, so the registry no longer lists it.
	 */
	public final void remove() {
		stop();
		setAllowed(false);
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (final IOException e) {
			AppLogger.getInstance().error("Plugins", "Could not remove " + name + ": " + e.getMessage());
		}
	}
}
