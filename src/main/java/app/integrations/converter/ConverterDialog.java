/*
 * Shows a form of four text fields, each with its prompt taken from Messages, and a Save button.
 * Save parses the factor first. Only a valid number leads to a ConverterItem with a fresh random
 * UUID and the trimmed texts, which ConverterStore adds. Then owner.reload runs and the dialog
 * hides.
 */
package app.integrations.converter;

import app.frames.Messages;
import app.settings.ui.SettingsFrame;

import java.util.UUID;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/** Asks for a new converter; Save stores it and refreshes the owner's list. The caller shows it. */
public class ConverterDialog extends Stage {

	public ConverterDialog(SettingsFrame owner) {
		TextField name = field("ConverterDialog.name");
		TextField from = field("ConverterDialog.from_unit");
		TextField to = field("ConverterDialog.to_unit");
		TextField factor = field("ConverterDialog.factor");
		Button save = new Button(Messages.getString("ConverterDialog.save"));
		save.getStyleClass().add("StandardButtonDarker");
		save.setOnAction(e -> {
			double f;
			try {
				f = Double.parseDouble(factor.getText().trim());
			} catch (NumberFormatException ex) {
				factor.requestFocus();
				return;
			}
			// Name and units may be empty, because only the factor is checked.
			ConverterStore.add(new ConverterItem(UUID.randomUUID().toString(), name.getText().trim(), from.getText().trim(), to.getText().trim(), f));
			owner.reload();
			hide();
		});
		VBox box = new VBox(8, name, from, to, factor, save);
		box.setStyle("-fx-padding: 12;");
		setTitle(Messages.getString("ConverterDialog.title"));
		Scene scene = new Scene(box, 320, 220);
		// Requires /frames.css on the classpath, since the stylesheet is added by the URL this
		// lookup returns.
		scene.getStylesheets().add(getClass().getResource("/frames.css").toExternalForm());
		setScene(scene);
	}

	private static TextField field(String key) {
		TextField f = new TextField();
		f.setPromptText(Messages.getString(key));
		f.getStyleClass().add("StandardTextfield");
		return f;
	}
}
