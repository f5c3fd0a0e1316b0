/*
 * Loads the icon at imagePath and shows a 128-pixel preview, which is re-tinted from the unchanged
 * original whenever the colour picker changes. setImageOptions fills the option list and can
 * preset the picker from a stored tint. Saving tints the full-size image and writes it over the
 * file in the format named by its extension. It then swaps any tint option for the chosen colour
 * and passes the colour and options to the owner, which is cast to EvvoTecFrame.
 */
package app.dialogs.editor;

import app.core.commands.CommandHandler;
import app.dialogs.image.options.ImageOption;
import app.evvotec.EvvoTecFrame;
import app.frames.Messages;
import app.util.ColorUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Recolours an icon; saving overwrites it and hands the colour and options to the EvvoTecFrame.
 */
public final class ImageEditorDialog extends Stage {

	private final String imagePath;
	private final Stage owner;
	private final Image original;
	private final ImageView preview;
	private final ColorPicker basePicker = new ColorPicker(Color.WHITE);
	private final ListView<ImageOption> optionList = new ListView<>();

	/**
	 * a and b are unused extension slots; callers pass null.
	 */
	public ImageEditorDialog(String imagePath, Stage owner, Object a, Object b) {
		this.imagePath = imagePath;
		this.owner = owner;
		setTitle(Messages.getString("TouchObjectFrame.MenuItem_edit_icon"));
		original = new Image(new File(imagePath).toURI().toString());
		preview = new ImageView(original);
		// The fit size only affects the preview; save works on the full-size original.
		preview.setFitWidth(128.0);
		preview.setFitHeight(128.0);
		preview.setPreserveRatio(true);
		// Tints original rather than the preview's current image, so picking several colours in a
		// row does not stack them.
		basePicker.setOnAction(event -> preview.setImage(tint(original, basePicker.getValue())));
		Button save = new Button(Messages.getString("General.save"));
		save.setOnAction(event -> save());
		optionList.setPrefHeight(120.0);
		VBox root = new VBox(10.0, preview, new HBox(10.0, new Label(Messages.getString("ImageEditorDialog.base_color")), basePicker), optionList, save);
		root.setPadding(new Insets(20.0));
		setScene(new Scene(root));
	}

	/**
	 * Shows a copy of the options; a stored tint becomes the picker's colour.
	 */
	public final void setImageOptions(ArrayList<ImageOption> options) {
		optionList.getItems().setAll(options);
		for (ImageOption option : options) {
			if (option.name().equals("tint")) {
				// If several tint options are present, the last one sets the picker.
				basePicker.setValue(Color.web(option.value()));
			}
		}
	}

	private void save() {
		Color base = basePicker.getValue();
		BufferedImage tinted = SwingFXUtils.fromFXImage(tint(original, base), null);
		// The format is the text after the last dot, lower-cased, so "Icon.PNG" gives "png";
		// ImageIO uses it as the writer name.
		String format = imagePath.substring(imagePath.lastIndexOf('.') + 1).toLowerCase();
		if (!format.equals("png")) {
			// For any format other than png, the pixels are redrawn onto an opaque RGB image,
			// which drops the alpha channel that formats like JPEG cannot store.
			BufferedImage rgb = new BufferedImage(tinted.getWidth(), tinted.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(tinted, 0, 0, null);
			tinted = rgb;
		}
		try {
			ImageIO.write(tinted, format, new File(imagePath));
		} catch (IOException e) {
			// On failure the dialog stays open and the owner is not told of any change.
			CommandHandler.showError(e.getMessage());
			return;
		}
		ArrayList<ImageOption> options = new ArrayList<>(optionList.getItems());
		// Old tint entries are removed and the current colour is added, so the list handed on
		// holds exactly one tint.
		options.removeIf(option -> option.name().equals("tint"));
		options.add(new ImageOption("tint", ColorUtils.toHexString(base)));
		((EvvoTecFrame) owner).applyColorPalette(base, options);
		close();
	}

	/**
	 * Each pixel becomes the base colour scaled by the pixel's brightness, keeping its alpha.
	 */
	static Image tint(Image source, Color base) {
		int w = (int) source.getWidth();
		int h = (int) source.getHeight();
		WritableImage out = new WritableImage(w, h);
		PixelReader reader = source.getPixelReader();
		PixelWriter writer = out.getPixelWriter();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				Color c = reader.getColor(x, y);
				// The weights add up to 1, so brightness runs from 0 to 1: a white pixel becomes
				// the base colour and black stays black. A grey of 0.5 with base (1, 0.5, 0) gives
				// (0.5, 0.25, 0).
				double l = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
				writer.setColor(x, y, new Color(base.getRed() * l, base.getGreen() * l, base.getBlue() * l, c.getOpacity()));
			}
		}
		return out;
	}
}
