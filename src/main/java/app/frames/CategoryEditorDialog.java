/*
 * Builds a plain window that lists the given categories as check boxes and, when OK is pressed,
 * reports the hidden ones to a callback.
 */
package app.frames;

import app.core.model.CategoryVisibility;
import app.core.theme.ThemeManager;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * One check box per category; ticking edits the entry's visibility in place. OK hands the hidden
 * names on as CSV, for example "Media,OBS".
 */
public class CategoryEditorDialog extends Stage {

	public CategoryEditorDialog(Stage owner, ArrayList<CategoryVisibility> cats, Consumer<String> onConfirm) {
		setTitle(Messages.getString("CategoryEditorDialog.title"));
		VBox box = new VBox(8);
		box.setPadding(new Insets(15));
		box.getStyleClass().add("baseStage");
		box.setStyle(ThemeManager.getInstance().getStyle());
		Label title = new Label(Messages.getString("CategoryEditorDialog.title"));
		title.getStyleClass().add("whiteLabel");
		box.getChildren().add(title);
		for (CategoryVisibility cat : cats) {
			CheckBox check = new CheckBox(cat.getName());
			check.getStyleClass().add("whiteLabel");
			check.setSelected(cat.isVisible());
			// Changes reach the shared entries at once, even if the window is then closed without
			// OK.
			check.selectedProperty().addListener((o, was, now) -> cat.setVisible(now));
			box.getChildren().add(check);
		}
		Button ok = new Button(Messages.getString("CategoryEditorDialog.confirm"));
		ok.getStyleClass().add("StandardButtonDarker");
		// Enter triggers OK as well.
		ok.setDefaultButton(true);
		ok.setOnAction(e -> {
			// The names follow the order of the given list; with nothing hidden, the callback gets
			// an empty string.
			onConfirm.accept(cats.stream().filter(c -> !c.isVisible()).map(CategoryVisibility::getName).collect(Collectors.joining(",")));
			close();
		});
		box.getChildren().add(ok);
		Scene scene = new Scene(box);
		// The stylesheet is added to the scene so that the style classes set above take effect.
		scene.getStylesheets().add("frames.css");
		setScene(scene);
	}
}
