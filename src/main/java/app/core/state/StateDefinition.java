package app.core.state;

/**
 * What ActionDispatcher knows about a state id: the built-in state it belongs to.
 */
public final class StateDefinition {

	private final StateIds type;

	public StateDefinition(final StateIds type) {
		this.type = type;
	}

	public final StateIds getType() {
		return type;
	}
}
