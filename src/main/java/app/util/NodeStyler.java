package app.util;

import app.frames.Messages;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Shared building blocks of the undecorated windows: root frame, title bar, button bars and fixed
 * sizes.
 */
public class NodeStyler {

	/** The variant is the menu look asked for; every variant currently styles alike. */
	public NodeStyler(int variant) {
	}

	/** Gives an undecorated window's root a visible edge. */
	public static void setupRoot(StackPane root, Stage stage) {
		root.setBorder(new Border(new BorderStroke(Color.web("#555555"), BorderStrokeStyle.SOLID, null, new BorderWidths(1))));
	}

	public static void applyTo(StackPane root, Stage stage) {
		setupRoot(root, stage);
	}

	/** A bar with the title on the left; callers add their own controls on the right. */
	public static BorderPane createTitleBar(Stage stage, String title) {
		BorderPane bar = new BorderPane();
		bar.getStyleClass().add("generalTitleBar");
		Label label = new Label(title);
		label.getStyleClass().add("generalTitleBarText");
		bar.setLeft(label);
		return bar;
	}

	/** Save and Cancel; Cancel hides the stage. */
	public static Node createBottomBar(Stage stage, EventHandler<ActionEvent> save) {
		return buttonBar(save, event -> stage.hide());
	}

	public static Node buttonBar(EventHandler<ActionEvent> save, EventHandler<ActionEvent> cancel) {
		Button saveButton = new Button(Messages.getString("General.save"));
		saveButton.getStyleClass().add("StandardButtonDarker");
		saveButton.setDefaultButton(true);
		saveButton.setOnAction(save);
		Button cancelButton = new Button(Messages.getString("General.cancel"));
		cancelButton.getStyleClass().add("StandardButtonDarker");
		cancelButton.setOnAction(cancel);
		HBox bar = new HBox(10, cancelButton, saveButton);
		bar.setAlignment(Pos.CENTER_RIGHT);
		bar.setPadding(new Insets(10, 20, 10, 20));
		return bar;
	}

	/** Min, pref and max width; 0 hides the region. */
	public static void setWidth(Region r, double w) {
		r.setMinWidth(w);
		r.setPrefWidth(w);
		r.setMaxWidth(w);
		r.setVisible(w > 0);
	}

	/** Min, pref and max height; 0 hides the region. */
	public static void setHeight(Region r, double h) {
		r.setMinHeight(h);
		r.setPrefHeight(h);
		r.setMaxHeight(h);
		r.setVisible(h > 0);
	}

	public static void setFixedWidth(Region r, double w) {
		setWidth(r, w);
	}

	public static void setFixedHeight(Region r, double h) {
		setHeight(r, h);
	}

	public static void setFixedSize(Region r, double w, double h) {
		setWidth(r, w);
		setHeight(r, h);
	}
}
