package app.integration.profile;

/**
 * Profile state for the update seed. This build has no profiles.
 */
public final class ProfileState {
	private ProfileState() {
	}

	public static boolean hasProfile() {
		return false;
	}
}
