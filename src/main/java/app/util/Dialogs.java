package app.util;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

/**
 * A plain information dialog.
 */
public final class Dialogs {

	private Dialogs() {
	}

	/** Shows the text in an information alert on the FX thread. */
	public static void showMessage(String text) {
		Runnable show = () -> {
			Alert alert = new Alert(Alert.AlertType.INFORMATION, text, ButtonType.OK);
			alert.setHeaderText(null);
			alert.show();
		};
		if (Platform.isFxApplicationThread()) {
			show.run();
		} else {
			Platform.runLater(show);
		}
	}
}
