package app.core.utilities;

import app.core.theme.ThemeManager;

import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Composes one tall image from a banner, labelled fields, headings, images and a footer. Use on
 * the FX thread.
 */
public final class SnapshotWriter {

	private final VBox body = new VBox(4);
	private Image footer;

	public SnapshotWriter() {
		body.setPadding(new Insets(10));
		body.setStyle("-fx-background-color: #2a2a2a;");
	}

	public final SnapshotWriter withBanner(Image banner) {
		body.getChildren().add(0, new ImageView(banner));
		return this;
	}

	public final void addField(String label, String value) {
		addText(label + " " + (value == null ? "" : value), "-fx-text-fill: #ffffff; -fx-font-size: 14px;");
	}

	public final void setFooter(Image footer) {
		this.footer = footer;
	}

	public final void addHeading(String text) {
		addText(text, "-fx-text-fill: #ffffff; -fx-font-size: 20px; -fx-font-weight: bold;");
	}

	public final void addSubheading(String text) {
		addText(text, "-fx-text-fill: #cccccc; -fx-font-size: 16px;");
	}

	public final void addImage(WritableImage image) {
		addImage(image, 0);
	}

	/** The image is drawn indent pixels in from the left. */
	public final void addImage(WritableImage image, int indent) {
		ImageView view = new ImageView(image);
		VBox.setMargin(view, new Insets(0, 0, 0, indent));
		body.getChildren().add(view);
	}

	public final void addSpacing(int height) {
		Region gap = new Region();
		gap.setMinHeight(height);
		body.getChildren().add(gap);
	}

	/** The composed image, with the footer last. */
	public final WritableImage build() {
		if (footer != null) {
			body.getChildren().add(new ImageView(footer));
		}
		return captureNode(body);
	}

	/** Lays out a scene-less node in a temporary styled scene and snapshots it. */
	public static WritableImage captureNode(Node node) {
		Group root = new Group(node);
		root.setStyle(ThemeManager.getInstance().getStyle());
		new Scene(root).getStylesheets().add("frames.css");
		root.applyCss();
		root.layout();
		SnapshotParameters sp = new SnapshotParameters();
		sp.setFill(Color.web("#2a2a2a"));
		return node.snapshot(sp, null);
	}

	private void addText(String text, String style) {
		Label label = new Label(text);
		label.setStyle(style);
		body.getChildren().add(label);
	}
}
