/*
 * Loads the UI texts once, in the static initializer, from the messages.properties resource, read
 * as UTF-8. get and getString both look up a key and return the key itself when it is absent.
 */
package app.frames;

import app.core.logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The user-visible texts from /messages.properties. A missing key returns the key itself.
 */
public final class Messages {

	private static final Properties TEXTS = new Properties();

	static {
		try (InputStream in = Messages.class.getResourceAsStream("/messages.properties")) {
			// If the resource is absent, TEXTS stays empty and every lookup returns its own key.
			if (in != null) {
				TEXTS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			AppLogger.getInstance().error("Messages", e.getMessage());
		}
	}

	private Messages() {
	}

	public static String get(String key) {
		return TEXTS.getProperty(key, key);
	}

	public static String getString(String key) {
		return get(key);
	}
}
