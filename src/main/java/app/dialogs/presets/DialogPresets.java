package app.dialogs.presets;

import app.dialogs.DialogConfig;
import app.frames.Messages;

/**
 * Ready-made dialog configurations.
 */
public final class DialogPresets {

	private DialogPresets() {
	}

	/**
	 * A new config each call. A code other than -1 takes its message from "Dialog.message_<code>".
	 */
	public static DialogConfig standardGeneric(int code) {
		DialogConfig config = new DialogConfig();
		config.code = code;
		config.title = Messages.getString("Dialog.title");
		if (code != -1) {
			config.message = Messages.getString("Dialog.message_" + code);
		}
		return config;
	}
}
