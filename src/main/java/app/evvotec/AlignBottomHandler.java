/*
 * Handles the bottom text-alignment button. It stores 3 in the frame's vAlign, which SaveHandler
 * saves, and swaps style classes so that the bottom button is the one of the three vertical
 * buttons shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignBottomHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignBottomHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignBottomHandler handler = this;
        // A click when bottom is already chosen does nothing, so the selected class is never added
        // a second time to the style class list, which accepts duplicates.
        if (frame.vAlign != 3) {
            handler.frame.alignTopButton.getStyleClass().remove("btnTextAlignTopSelected");
            handler.frame.alignTopButton.getStyleClass().add("btnTextAlignTop");
            handler.frame.alignMiddleButton.getStyleClass().remove("btnTextAlignMiddleSelected");
            handler.frame.alignMiddleButton.getStyleClass().add("btnTextAlignMiddle");
            handler.frame.alignBottomButton.getStyleClass().remove("btnTextAlignBottom");
            handler.frame.alignBottomButton.getStyleClass().add("btnTextAlignBottomSelected");
            handler.frame.vAlign = 3;
        }
    }
}
