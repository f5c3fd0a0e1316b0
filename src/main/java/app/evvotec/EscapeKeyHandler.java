/*
 * Hides the frame when Escape reaches the scene's key handler. Every key press that reaches this
 * handler is consumed, not only Escape, so none of them travels further.
 */
package app.evvotec;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class EscapeKeyHandler implements EventHandler<KeyEvent> {
    private EvvoTecFrame frame;

    EscapeKeyHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(KeyEvent keyEvent) {
        EscapeKeyHandler handler = this;
        if (keyEvent.getCode() == KeyCode.ESCAPE) {
            handler.frame.frame.hide();
        }
        keyEvent.consume();
    }
}
