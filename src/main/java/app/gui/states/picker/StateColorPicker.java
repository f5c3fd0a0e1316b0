/*
 * An undecorated window that lists each custom state from CustomStateRegistry as a
 * CustomStateEntry button, drawn in valueFillColor on a fillColor background. fill runs once, from
 * the constructor, so states added later appear only in a new picker. A click passes its entry to
 * onSelected and, in pick mode, closes the window.
 */
package app.gui.states.picker;

import app.gui.states.CustomStateRegistry;
import app.gui.states.model.CustomState;
import app.gui.states.model.CustomStateEntry;

import java.util.function.Consumer;

import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Lists the custom states in colour. A pick calls onSelected; in pick
 * mode the window then closes. It also closes when it loses focus.
 */
public final class StateColorPicker extends Stage {

	private final VBox list = new VBox(4);
	private final String valueFillColor;
	private final boolean pickMode;
	private final Consumer<CustomStateEntry> onSelected;

	public StateColorPicker(final int width, final int height, final String fillColor, final String valueFillColor, final boolean pickMode, final Consumer<CustomStateEntry> onSelected) {
		this.valueFillColor = valueFillColor;
		this.pickMode = pickMode;
		this.onSelected = onSelected;
		initStyle(StageStyle.UNDECORATED);
		final ScrollPane scroll = new ScrollPane(list);
		scroll.setFitToWidth(true);
		// -fx-background colours the ScrollPane's viewport and -fx-background-color colours its
		// frame, so both are set to keep the list on fillColor.
		scroll.setStyle("-fx-background: " + fillColor + "; -fx-background-color: " + fillColor + ";");
		final BorderPane root = new BorderPane(scroll);
		root.setStyle("-fx-background-color: " + fillColor + "; -fx-padding: 6;");
		setScene(new Scene(root, width, height));
		// Closing on focus loss means a click elsewhere dismisses the picker without calling
		// onSelected.
		focusedProperty().addListener((obs, was, now) -> {
			if (!now) {
				close();
			}
		});
		fill();
	}

	private void fill() {
		// Clearing first keeps the rows from doubling if fill runs again.
		list.getChildren().clear();
		for (final CustomState state : CustomStateRegistry.getInstance().getStates()) {
			final CustomStateEntry entry = new CustomStateEntry(state, valueFillColor);
			entry.setOnAction(event -> {
				onSelected.accept(entry);
				if (pickMode) {
					close();
				}
			});
			list.getChildren().add(entry);
		}
	}
}
