/*
 * Classifies the running system by substring tests on the lower-cased os.name property, which is
 * read once when the class loads.
 */
package app.util;

import java.util.Locale;

/**
 * The operating system, from os.name.
 */
public final class OsCheck {

	/**
	 * A missing property gives an empty string, so every check then answers false.
	 */
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private OsCheck() {
	}

	public static boolean isWindows() {
		return OS.contains("win");
	}

	public static boolean isMac() {
		return OS.contains("mac");
	}

	public static boolean isLinux() {
		return OS.contains("linux");
	}
}
