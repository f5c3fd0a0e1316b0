/*
 * Prints tagged log lines to standard error through one shared instance. Every method ends in
 * log(tag, msg), which writes "[tag] message".
 */
package app.core.logging;

/**
 * Writes "[tag] message" lines to standard error.
 */
public final class AppLogger {

	private static AppLogger instance;

	private AppLogger() {
	}

	public static AppLogger getInstance() {
		if (instance == null) {
			synchronized (AppLogger.class) {
				if (instance == null) {
					instance = new AppLogger();
				}
			}
		}
		return instance;
	}

	public static AppLogger get() {
		return getInstance();
	}

	public final void log(String tag, String msg) {
		System.err.println("[" + tag + "] " + msg);
	}

	public final void log(String msg) {
		log("App", msg);
	}

	public final void info(String tag, String msg) {
		log(tag, msg);
	}

	public final void info(String msg) {
		log("Info", msg);
	}

	public final void warn(String tag, String msg) {
		// warn and error keep the caller's tag and put the level before the message:
		// error("Pages", "x") prints "[Pages] ERROR x".
		log(tag, "WARN " + msg);
	}

	public final void error(String tag, String msg) {
		log(tag, "ERROR " + msg);
	}
}
