package app.integration.server;

/**
 * Online service state for the update seed. This build has no online service, so it is never online.
 */
public final class ServerState {
	private ServerState() {
	}

	/** Nothing to start: the online service is not part of this build. */
	public static void init() {
	}

	public static boolean isOnline() {
		return false;
	}
}
