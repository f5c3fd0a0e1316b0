package app.frames;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * A stage with a minimum size and a title bar that drags the window.
 */
public class BaseStage extends Stage {

	private double dragX;
	private double dragY;

	public BaseStage() {
	}

	/** The size the window can never be made smaller than. */
	public final void setMinimumSize(double w, double h) {
		setMinWidth(w);
		setMinHeight(h);
	}

	public final void setTitleBar(Node bar) {
		bar.setOnMousePressed(e -> {
			dragX = e.getScreenX() - getX();
			dragY = e.getScreenY() - getY();
		});
		bar.setOnMouseDragged(e -> {
			if (!isMaximized()) {
				setX(e.getScreenX() - dragX);
				setY(e.getScreenY() - dragY);
			}
		});
	}

	public final void setWindowSize(double w, double h) {
		setWidth(w);
		setHeight(h);
	}
}
