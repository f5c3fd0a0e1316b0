/*
 * Handles the middle text-alignment button. It stores 2 in the frame's vAlign, which SaveHandler
 * saves, and swaps style classes so that the middle button is the one of the three vertical
 * buttons shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignMiddleHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignMiddleHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignMiddleHandler handler = this;
        // A click when middle is already chosen does nothing, so the selected class is never added
        // a second time to the style class list, which accepts duplicates.
        if (frame.vAlign != 2) {
            handler.frame.alignTopButton.getStyleClass().remove("btnTextAlignTopSelected");
            handler.frame.alignTopButton.getStyleClass().add("btnTextAlignTop");
            handler.frame.alignMiddleButton.getStyleClass().remove("btnTextAlignMiddle");
            handler.frame.alignMiddleButton.getStyleClass().add("btnTextAlignMiddleSelected");
            handler.frame.alignBottomButton.getStyleClass().remove("btnTextAlignBottomSelected");
            handler.frame.alignBottomButton.getStyleClass().add("btnTextAlignBottom");
            handler.frame.vAlign = 2;
        }
    }
}
