/*
 * Handles the top text-alignment button. It stores 1 in the frame's vAlign, which SaveHandler
 * saves, and swaps style classes so that the top button is the one of the three vertical buttons
 * shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignTopHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignTopHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignTopHandler handler = this;
        // A click when top is already chosen does nothing, so the selected class is never added a
        // second time to the style class list, which accepts duplicates.
        if (frame.vAlign != 1) {
            handler.frame.alignTopButton.getStyleClass().remove("btnTextAlignTop");
            handler.frame.alignTopButton.getStyleClass().add("btnTextAlignTopSelected");
            handler.frame.alignMiddleButton.getStyleClass().remove("btnTextAlignMiddleSelected");
            handler.frame.alignMiddleButton.getStyleClass().add("btnTextAlignMiddle");
            handler.frame.alignBottomButton.getStyleClass().remove("btnTextAlignBottomSelected");
            handler.frame.alignBottomButton.getStyleClass().add("btnTextAlignBottom");
            handler.frame.vAlign = 1;
        }
    }
}
