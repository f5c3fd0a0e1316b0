package app.core.controls;

import javafx.scene.control.TextField;

/**
 * A text field in the standard style.
 */
public class TextInputField extends TextField {

	public TextInputField() {
		getStyleClass().add("StandardTextfield");
	}
}
