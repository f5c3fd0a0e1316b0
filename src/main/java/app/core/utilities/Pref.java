/*
 * Every read goes through getString, which hands PrefsStore a fallback made from the system
 * property "app." + key or the built-in value. The typed getters parse that text, and every setter
 * stores text through setString. Some keys are built at call time from an id, a group or a label.
 * One lazily made instance holds the shared store.
 */
package app.core.utilities;

import app.util.PrefsStore;

/**
 * The app's settings, in settings.properties in the data folder. A key's default is the system
 * property "app." + key, else the built-in value.
 */
public final class Pref {

	private static Pref instance;

	/**
	 * Taken from PrefsStore when the single Pref is built, so every read and write here goes to
	 * that one store.
	 */
	private final PrefsStore store = PrefsStore.getInstance();

	private Pref() {
	}

	public static Pref getInstance() {
		if (instance == null) {
			synchronized (Pref.class) {
				if (instance == null) {
					instance = new Pref();
				}
			}
		}
		return instance;
	}

	public static Pref get() {
		return getInstance();
	}

	/**
	 * Example: with app.device.port=9000 set on the command line, getDevicePort passes "9000" as
	 * the fallback instead of "8001"; whether a stored value wins is up to the store.
	 */
	public final String getString(String key, String def) {
		return store.getString(key, System.getProperty("app." + key, def));
	}

	public final void setString(String key, String value) {
		store.putString(key, value);
	}

	/**
	 * The default is turned into text and parsed back, so a stored value must be a decimal int, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private int getInt(String key, int def) {
		return Integer.parseInt(getString(key, String.valueOf(def)));
	}

	/**
	 * Only "true", in any letter case, reads as true; any other text, such as "yes" or "1", reads
	 * as false.
	 */
	private boolean getBoolean(String key, boolean def) {
		return Boolean.parseBoolean(getString(key, String.valueOf(def)));
	}

	public final String getDeviceHost() {
		return getString("device.host", "localhost");
	}

	public final int getDevicePort() {
		return getInt("device.port", 8001);
	}

	public final int getServerPort() {
		return getInt("server.port", 8000);
	}

	public final int getUsbPort() {
		return getInt("usb.port", 8002);
	}

	public final String getConnectionType() {
		return getString("connection.type", "NETWORK");
	}

	public final void setConnectionType(String type) {
		setString("connection.type", type);
	}

	public final int getPollRate() {
		return getInt("poll.rate", 1);
	}

	public final void setPollRate(int rate) {
		setString("poll.rate", String.valueOf(rate));
	}

	public final String getUpdateBaseUrl() {
		return getString("update.url", "https://www.macro-board.example");
	}

	public final boolean isUpdatesEnabled() {
		return getBoolean("updates.enabled", true);
	}

	public final String getSeed() {
		return getString("seed", "");
	}

	public final void setSeed(String seed) {
		setString("seed", seed);
	}

	/**
	 * The key is "flag." plus the id, so id 3 reads "flag.3"; an unset key reads false.
	 */
	public final boolean getFlag(int id) {
		return getBoolean("flag." + id, false);
	}

	public final String getMachineTag() {
		return getString("machine.tag", "");
	}

	public final String getHiddenCategories() {
		return getString("hidden.categories", "");
	}

	public final void setHiddenCategories(String csv) {
		setString("hidden.categories", csv);
	}

	/**
	 * The key joins group and label, so group 2 and label "Audio" give "expanded.2.Audio";
	 * setExpanded writes the same key.
	 */
	public final boolean isExpanded(int group, String label) {
		return getBoolean("expanded." + group + "." + label, false);
	}

	public final void setExpanded(int group, String label, boolean expanded) {
		setString("expanded." + group + "." + label, String.valueOf(expanded));
	}

	public final String getLastImageDirectory() {
		return getString("last.image.dir", System.getProperty("user.home"));
	}

	public final void setLastImageDirectory(String dir) {
		setString("last.image.dir", dir);
	}

	public final String getTwitterToken() {
		return getString("twitter.token", "");
	}

	public final void setTwitterToken(String token) {
		setString("twitter.token", token);
	}

	public final String getTwitterTokenSecret() {
		return getString("twitter.token.secret", "");
	}

	public final void setTwitterTokenSecret(String secret) {
		setString("twitter.token.secret", secret);
	}

	public final String getTwitterScreenName() {
		return getString("twitter.screen.name", "");
	}

	public final void setTwitterScreenName(String name) {
		setString("twitter.screen.name", name);
	}
}
