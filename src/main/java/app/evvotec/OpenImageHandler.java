/*
 * Runs the frame's chooseImage when the file item of ChangeImageHandler's menu is chosen; that
 * method shows the file chooser and copies the picked image.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class OpenImageHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    OpenImageHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        frame.chooseImage();
    }
}
