/*
 * Copies the background colour picker's current value into the gradient colour picker, so the next
 * save stores equal bgColor and gradientColor values.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SyncColorsHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    SyncColorsHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        frame.gradientColorPicker.setValue(frame.bgColorPicker.getValue());
    }
}
