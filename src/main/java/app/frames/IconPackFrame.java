/*
 * Builds a window-modal picker of image thumbnails from the icon packs folder. The constructor
 * asks findImages for the files and turns each one into a 64-pixel button. A click calls
 * setIconFile on the owner, cast to EvvoTecFrame, and then closes the window. When there are no
 * images, a label that names the folder fills the pane instead.
 */
package app.frames;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;
import app.core.theme.ThemeManager;
import app.evvotec.EvvoTecFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Thumbnails of every image in the icon packs folder and its sub-folders. A click hands the file
 * to the owning EvvoTecFrame and closes.
 */
public final class IconPackFrame extends Stage {

	public IconPackFrame(Stage owner) {
		initOwner(owner);
		initModality(Modality.WINDOW_MODAL);
		setTitle(Messages.getString("TouchObjectFrame.MenuItem_from_icon_pack"));

		FlowPane icons = new FlowPane(8.0, 8.0);
		icons.setPadding(new Insets(10.0));
		for (File file : findImages()) {
			// The image is scaled to fit 64 by 64 with its ratio kept and smooth filtering. It
			// loads in the background, so the window opens without waiting for the files.
			ImageView view = new ImageView(new Image(file.toURI().toString(), 64, 64, true, true, true));
			Button pick = new Button("", view);
			pick.getStyleClass().add("StandardButtonDarker");
			pick.setTooltip(new Tooltip(file.getName()));
			pick.setOnAction(event -> {
				((EvvoTecFrame) owner).setIconFile(file);
				close();
			});
			icons.getChildren().add(pick);
		}
		// This check runs after the loop, so the label appears only when findImages gave no files,
		// which includes a listing that failed.
		if (icons.getChildren().isEmpty()) {
			Label empty = new Label(Messages.getString("IconPackFrame.empty") + " " + AppPaths.getIconPacksFolder());
			empty.getStyleClass().add("StandardLabel");
			icons.getChildren().add(empty);
		}
		ScrollPane scroll = new ScrollPane(icons);
		scroll.setFitToWidth(true);
		scroll.getStylesheets().add("frames.css");
		scroll.setStyle(ThemeManager.getInstance().getStyle());
		setScene(new Scene(scroll, 560, 420));
	}

	/**
	 * The png, jpg and gif files under the icon packs folder, sorted by path.
	 */
	static List<File> findImages() {
		// Files.walk descends into every sub-folder. The try-with-resources closes the walk's
		// stream once the list is collected.
		try (Stream<Path> paths = Files.walk(Paths.get(AppPaths.getIconPacksFolder()))) {
			// Matching is done on the lowercased whole path, so case is ignored: "a.PNG" matches
			// but "a.jpeg" does not. sorted() orders the Path values by their natural order.
			return paths.filter(p -> p.toString().toLowerCase().matches(".*\\.(png|jpg|gif)$")).sorted().map(Path::toFile).collect(Collectors.toList());
		} catch (IOException e) {
			// A missing or unreadable folder ends here. The error is logged, and the empty list
			// leads to the empty label.
			AppLogger.getInstance().error("Icon Pack", "Cannot list icon packs: " + e.getMessage());
			return List.of();
		}
	}
}
