/*
 * Keeps settings in a Properties map that is loaded once from settings.properties in the data
 * folder, and rewrites the whole file after every put. One shared instance is created on first
 * use. Reads and writes synchronize on it, and after close() a put neither changes the map nor
 * touches the file.
 */
package app.util;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings file (settings.properties) in the data folder, written on each change. After
 * close() writes are dropped.
 */
public final class PrefsStore {

	private static PrefsStore instance;

	private final Properties props = new Properties();
	private final File file;
	private boolean closed;

	/**
	 * A missing file leaves the map empty; a read error is logged, not thrown.
	 */
	private PrefsStore(String fileName) {
		file = new File(AppPaths.getDataFolder(), fileName);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException ex) {
				AppLogger.getInstance().error("Settings", "Could not read " + file + ": " + ex.getMessage());
			}
		}
	}

	public static PrefsStore getInstance() {
		if (instance == null) {
			synchronized (PrefsStore.class) {
				if (instance == null) {
					instance = new PrefsStore("settings.properties");
				}
			}
		}
		return instance;
	}

	public static PrefsStore get() {
		return getInstance();
	}

	/**
	 * def is returned only when the key is absent.
	 */
	public final synchronized String getString(String key, String def) {
		return props.getProperty(key, def);
	}

	public final synchronized void putString(String key, String value) {
		if (!closed) {
			props.setProperty(key, value);
			save();
		}
	}

	/**
	 * The default goes through as text and is parsed back; a stored value that is not a number
	 * makes parseDouble throw NumberFormatException.
	 */
	public final double getDouble(String key, double def) {
		return Double.parseDouble(getString(key, String.valueOf(def)));
	}

	public final void putDouble(String key, double value) {
		putString(key, String.valueOf(value));
	}

	/** Writes the file out and drops every later write. */
	public final synchronized void close() {
		// Saves first so the last values reach the file; the flag then blocks every later put.
		save();
		closed = true;
	}

	/**
	 * Writes every key, not just the changed one; a failure is logged and the map keeps the new
	 * value.
	 */
	private void save() {
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException ex) {
			AppLogger.getInstance().error("Settings", "Could not write " + file + ": " + ex.getMessage());
		}
	}
}
