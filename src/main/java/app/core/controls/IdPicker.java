/*
 * A rounded, clickable label that shows a picked id and hands itself to a callback when clicked.
 * setColors only stores the two fill strings; refresh writes them into the inline CSS of the row
 * and the label. So a colour change shows only after refresh is called.
 */
package app.core.controls;

import java.util.function.Consumer;

import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * A coloured clickable label showing a picked id; a click hands the picker to onClick.
 */
public final class IdPicker extends HBox {

	private final Label label = new Label();
	private String valueFill = "#555555";
	private String backgroundFill = "transparent";

	public IdPicker(final Consumer<IdPicker> onClick) {
		getChildren().add(label);
		setCursor(Cursor.HAND);
		// Passes this picker, so one handler can serve several pickers and tell which one was
		// clicked.
		setOnMouseClicked(event -> onClick.accept(this));
		refresh();
	}

	public final void setColors(final String valueFill, final String backgroundFill) {
		this.valueFill = valueFill;
		this.backgroundFill = backgroundFill;
	}

	public final void setValueText(final String text) {
		label.setText(text);
	}

	/**
	 * Applies the colours set last.
	 */
	public final void refresh() {
		setStyle("-fx-background-color: " + backgroundFill + "; -fx-alignment: center-left;");
		// The text stays white whatever the fill; the padding is 4 above and below, 10 left and
		// right.
		label.setStyle("-fx-background-color: " + valueFill + "; -fx-background-radius: 10; -fx-padding: 4 10 4 10; -fx-text-fill: #ffffff;");
	}

	public final Label getLabel() {
		return label;
	}
}
