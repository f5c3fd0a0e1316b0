/*
 * Shows the menu from ActionItem.buildContextMenu at the mouse pointer's screen position when the
 * caption's + button is pressed. A chosen entry goes to InsertTextOptionHandler, which appends it
 * to the caption.
 */
package app.evvotec;

import app.core.updater.ActionItem;

import java.awt.MouseInfo;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AddTextMenuHandler implements EventHandler<ActionEvent> {
	/**
	 * Package-private because InsertTextOptionHandler reaches the caption area through this field.
	 */
	EvvoTecFrame frame;

	AddTextMenuHandler(EvvoTecFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void handle(ActionEvent event) {
		ActionItem.buildContextMenu(new InsertTextOptionHandler(this), true)
				.show(frame.addTextButton.getScene().getWindow(), MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
	}
}
