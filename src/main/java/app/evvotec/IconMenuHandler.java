package app.evvotec;

import app.core.updater.ActionItem;

import java.awt.MouseInfo;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the text-option menu at the pointer's screen position. The chosen option's text is
 * appended to the caption by InsertTextOptionHandler.
 */
final class IconMenuHandler implements EventHandler<ActionEvent> {
	EvvoTecFrame frame;

	IconMenuHandler(EvvoTecFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void handle(ActionEvent event) {
		IconMenuHandler handler = this;
		ActionItem.buildContextMenu(new InsertTextOptionHandler(handler), true)
				.show(handler.frame.addTextButton.getScene().getWindow(), MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
	}
}
