package app.launcher;

import javafx.stage.Stage;

/**
 * The main window, set at start; windows centre on it (null before start).
 */
public final class ScreenInfo {

	public static Stage mainWindow;

	private ScreenInfo() {
	}
}
