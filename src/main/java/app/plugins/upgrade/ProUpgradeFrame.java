/*
 * Builds a small window owned by the given stage, holding wrapped explanatory text and a button
 * that opens the upgrade page through FieldUtils.openUrl. Callers show it themselves.
 */
package app.plugins.upgrade;

import app.frames.Messages;
import app.util.FieldUtils;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Explains the upgrade and opens the upgrade page in the browser. It never
 * unlocks anything.
 */
public class ProUpgradeFrame extends Stage {
	public ProUpgradeFrame(Stage owner) {
		// JavaFX accepts initOwner only before the stage is first shown.
		initOwner(owner);
		setTitle(Messages.getString("ProUpgrade.title"));
		Label text = new Label(Messages.getString("ProUpgrade.text"));
		text.setWrapText(true);
		Button open = new Button(Messages.getString("ProUpgrade.open_page_btn"));
		open.setOnAction(e -> FieldUtils.openUrl("https://www.macro-board.example/upgrade"));
		VBox box = new VBox(12, text, open);
		box.setPadding(new Insets(16));
		setScene(new Scene(box, 360, 160));
	}
}
