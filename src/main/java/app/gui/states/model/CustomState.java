package app.gui.states.model;

/**
 * A user-made state: its id (used by triggers and StateValueAction) and its shown name.
 */
public final class CustomState {

	private final String id;
	private final String name;

	public CustomState(final String id, final String name) {
		this.id = id;
		this.name = name;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}
}
