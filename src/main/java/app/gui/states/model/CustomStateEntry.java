package app.gui.states.model;

import javafx.scene.control.Button;

/**
 * One custom state as a row of the state picker.
 */
public final class CustomStateEntry extends Button {

	private final CustomState state;

	public CustomStateEntry(final CustomState state, final String fillColor) {
		super(state.getName());
		this.state = state;
		setMaxWidth(Double.MAX_VALUE);
		setStyle("-fx-background-color: " + fillColor + "; -fx-text-fill: #ffffff; -fx-alignment: center-left;");
	}

	public final CustomState getState() {
		return state;
	}
}
