/*
 * Opens the image editor on the current icon when the Edit icon button is pressed. This happens
 * only if iconFileName contains ".png" or ".jpg" and the DialogUtils prompt returns OK. The editor
 * gets the icon's path inside the images directory, the frame's image option list, and the frame
 * as owner.
 */
package app.evvotec;

import app.core.commands.CommandHandler;
import app.core.data.AppPaths;
import app.dialogs.DialogUtils;
import app.dialogs.editor.ImageEditorDialog;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class EditIconHandler implements EventHandler<ActionEvent> {
	private EvvoTecFrame frame;

	EditIconHandler(EvvoTecFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void handle(ActionEvent event) {
		EditIconHandler handler = this;
		// The name test runs first and && short-circuits, so a GIF icon never shows the prompt.
		if ((handler.frame.iconFileName.contains(".png") || handler.frame.iconFileName.contains(".jpg")) && DialogUtils.showDialog(2, CommandHandler.getCurrentStage(), true, true) == DialogUtils.OK) {
			ImageEditorDialog dlg = new ImageEditorDialog(AppPaths.getImagesDirectory() + File.separator + handler.frame.iconFileName, handler.frame.frame, null, null);
			dlg.setImageOptions(handler.frame.options);
			dlg.initOwner(handler.frame.frame);
			dlg.show();
		}
	}
}
