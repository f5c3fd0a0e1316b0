/*
 * Opens a new IconPackFrame, given the frame, each time the icon pack item of ChangeImageHandler's
 * menu is chosen.
 */
package app.evvotec;

import app.frames.IconPackFrame;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class OpenIconPackHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    OpenIconPackHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        new IconPackFrame(frame).show();
    }
}
