package app.main;

import javafx.stage.Stage;

/**
 * The primary Stage, set at start.
 */
public final class MainWindow {

	public static Stage primaryStage;

	private MainWindow() {
	}
}
