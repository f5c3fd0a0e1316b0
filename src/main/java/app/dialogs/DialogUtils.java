package app.dialogs;

import app.dialogs.presets.DialogPresets;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Message and question dialogs on the FX thread. Type 2 is a yes/no question, any other type a
 * message with OK.
 */
public final class DialogUtils {

	public static final int NEGATIVE = 0;
	public static final int POSITIVE = 1;
	public static final int OK = POSITIVE;

	private DialogUtils() {
	}

	/**
	 * Shows the preset dialog with this id over owner.
	 */
	public static int showDialog(int id, Stage owner, boolean blocking, boolean modal) {
		DialogConfig config = DialogPresets.standardGeneric(id);
		config.owner = owner;
		return show(id, config, blocking, modal);
	}

	/**
	 * Returns POSITIVE for yes or OK. A non-blocking dialog returns NEGATIVE at once.
	 */
	public static int show(int type, DialogConfig config, boolean blocking, boolean modal) {
		Alert alert = type == 2 ? new Alert(AlertType.CONFIRMATION, config.message, ButtonType.YES, ButtonType.NO)
				: new Alert(AlertType.INFORMATION, config.message, ButtonType.OK);
		alert.setTitle(config.title);
		alert.setHeaderText(null);
		if (config.owner != null) {
			alert.initOwner(config.owner);
		}
		alert.initModality(modal ? Modality.APPLICATION_MODAL : Modality.NONE);
		if (!blocking) {
			alert.show();
			return NEGATIVE;
		}
		ButtonType answer = alert.showAndWait().orElse(ButtonType.NO);
		return answer == ButtonType.YES || answer == ButtonType.OK ? POSITIVE : NEGATIVE;
	}
}
